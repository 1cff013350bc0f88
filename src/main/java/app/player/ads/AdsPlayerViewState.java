/*
 * Playback source for the player view that also keeps the MediaSourceBuilder it belongs to.
 */
package app.player.ads;

import hu.sydator.commons.widgets.exowrapper.ExoPlayerView;

public class AdsPlayerViewState extends ExoPlayerView.PlaybackSource {
    public final MediaSourceBuilder owner;
    public AdsPlayerViewState(MediaSourceBuilder owner, int sourceIndex) {
        super(sourceIndex);
        this.owner = owner;
    }
}
