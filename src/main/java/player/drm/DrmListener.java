/*
 * Turns a DrmConfig into a DefaultDrmSessionManager. create sends licence requests over HTTP to
 * the config's licenseUrl, adding every request property as a key-request header, and uses the
 * platform's media DRM for the config's uuid scheme.
 */
package player.drm;

import android.content.Context;

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.util.Map;

import hu.sydator.commons.widgets.exowrapper.ExoPlayerView;

/**
 * Builds the DRM session manager of a player from its DrmConfig; the config is read when the
 * player is prepared.
 */
public class DrmListener extends ExoPlayerView.DrmSessionManagerFactory {
    public final DrmConfig drmConfig;

    public DrmListener(DrmConfig drmConfig) {
        this.drmConfig = drmConfig;
    }

    @Override
    public DrmSessionManager create(Context context) {
        // The config's fields are read here at each call, not kept from the constructor, so
        // changes made to the shared DrmConfig before create are honoured.
        HttpMediaDrmCallback callback = new HttpMediaDrmCallback(drmConfig.licenseUrl, new DefaultHttpDataSource.Factory());
        // Every entry is added, so a property removed from the map before create is not sent.
        for (Map.Entry<String, String> property : drmConfig.requestProperties.entrySet()) {
            callback.setKeyRequestProperty(property.getKey(), property.getValue());
        }
        return new DefaultDrmSessionManager.Builder()
            .setUuidAndExoMediaDrmProvider(drmConfig.uuid, FrameworkMediaDrm.DEFAULT_PROVIDER)
            .build(callback);
    }
}
