/*
 * Holds one player view's DRM settings; DrmListener reads uuid, licenseUrl and requestProperties
 * at each create call, so later changes count until then.
 */
package player.drm;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import hu.sydator.commons.widgets.exowrapper.ExoPlayerView;

/**
 * DRM settings of one player view: the scheme, the licence server and the properties sent with
 * each key request.
 */
public class DrmConfig {
    public UUID uuid;
    public final Map<String, String> requestProperties = new HashMap<>();
    public String licenseUrl;
    public final ExoPlayerView playerView;

    public DrmConfig(ExoPlayerView playerView) {
        this.playerView = playerView;
    }
}
