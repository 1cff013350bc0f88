/*
 * Works out a video view's width and height from the space it is offered, the video's aspect ratio
 * and the scale type. The owning view calls measure during its own measuring, and setAspectRatio
 * forces a new layout so measure runs again with the new values.
 */
package lib.player.commons.widgets.exo.aspect;

import android.view.View;

import hu.sydator.commons.widgets.exowrapper.ExoPlayerView;

/**
 * Measures a video view so the video keeps its aspect ratio: FIT_CENTER fits it inside the given
 * space, CENTER_CROP covers the space, and FIT_XY fills it.
 */
public class AspectAwareDelegate {
    public final View view;
    public float aspectRatio = 0f;
    public ExoPlayerView.ScaleType scaleType = ExoPlayerView.ScaleType.FIT_CENTER;

    public AspectAwareDelegate(View view) {
        this.view = view;
    }

    public void setAspectRatio(float aspectRatio, ExoPlayerView.ScaleType scaleType) {
        this.aspectRatio = aspectRatio;
        this.scaleType = scaleType;
        view.requestLayout();
    }

    /**
     * Returns {width, height}, or null when the given specs are to be used unchanged (no ratio yet,
     * FIT_XY, or no space).
     */
    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes are read; the measure spec modes are ignored.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (aspectRatio <= 0 || scaleType == ExoPlayerView.ScaleType.FIT_XY || width == 0 || height == 0) {
            return null;
        }
        // wider means the offered space is wider than the video.
        boolean wider = (float) width / height > aspectRatio;
        // FIT_CENTER shrinks the longer side; CENTER_CROP grows the shorter one.
        if (wider == (scaleType == ExoPlayerView.ScaleType.FIT_CENTER)) {
            // For 1920x1080 space and a ratio of 1.5, FIT_CENTER takes this branch and gives
            // 1620x1080, while CENTER_CROP takes the else branch and gives 1920x1280.
            width = (int) (height * aspectRatio);
        } else {
            height = (int) (width / aspectRatio);
        }
        return new int[]{width, height};
    }
}
