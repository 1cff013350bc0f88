/*
 * Makes this ExoPlayer wrapper view use a MediaSourceBuilder, tied to this view, as its player
 * helper. The four constructors only pass their arguments to the matching superclass constructors.
 */
package au.net.rentatia.iviewinternational.ui;

import android.content.Context;
import android.util.AttributeSet;

import app.player.ads.MediaSourceBuilder;

import hu.sydator.commons.widgets.exowrapper.ExoPlayerView;

public class AbcExoPlayerView extends ExoPlayerView {

    public AbcExoPlayerView(Context context) {
        super(context);
    }

    public AbcExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbcExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbcExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Final, so subclasses cannot replace the helper. Each call builds a new MediaSourceBuilder
     * around this view; nothing is cached here.
     */
    @Override
    public final MediaSourceBuilder createPlayerHelper() {
        return new MediaSourceBuilder(this);
    }
}
