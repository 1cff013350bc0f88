/*
 * Base FrameLayout for items on the details page. It holds the collection listener and colour
 * theme that subclasses assign, and it scales a video's watched position against the player's
 * maximum progress resource.
 */
package au.net.rentatia.iviewinternational.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.models.LocalVideoInfo;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;

import app.player.collection.CollectionMarker;

abstract public class DetailsBaseItem extends FrameLayout {

    public CollectionMarker listener;
    public ControlColorTheme colorTheme;

    public DetailsBaseItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calculates playback progress scaled to the player's maximum progress value.
     * @param localVideo LocalVideoInfo
     * @return scaled progress, 0 if the duration is unknown
     */
    public int calculateProgress(LocalVideoInfo localVideo) {
        // A zero or negative duration returns 0, which also keeps the division below from dividing
        // by zero.
        if (localVideo.getDuration() > 0) {
            int maxProgress = getResources().getInteger(R.integer.maxProgressInPlayer);
            // The product is computed as a long so that progress times maxProgress cannot overflow
            // an int. For example, progress 30, duration 120 and max 1000 give 30 * 1000 / 120 =
            // 250.
            return (int) ((long) localVideo.getProgress() * maxProgress / localVideo.getDuration());
        }
        return 0;
    }
}
