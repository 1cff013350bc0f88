/*
 * Sets each row's offsets from its adapter view type. All seven margins are resolved to pixels
 * once in the constructor, so later resource changes do not reach an existing decoration. Row
 * types 0, 1 and 3 get their own margins, and every other type gets the full series margins.
 */
package app.view.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of the show detail list by row type of EpisodeListAdapter: the top view gets a bottom
 * margin, the highlight block top and bottom margins, and the episode and extra rows the series
 * dividers on every side (the extras title only at the sides).
 */
public class SeriesItemDecoration extends RecyclerView.ItemDecoration {
    public final int seriesLeft;
    public final int seriesRight;
    public final int topViewBottom;
    public final int latestEpisodeTop;
    public final int latestEpisodeBottom;
    public final int seriesTop;
    public final int seriesBottom;

    public SeriesItemDecoration(Context context, @DimenRes int seriesLeft, @DimenRes int seriesRight,
                                @DimenRes int topViewBottom, @DimenRes int latestEpisodeTop,
                                @DimenRes int latestEpisodeBottom, @DimenRes int seriesTop,
                                @DimenRes int seriesBottom) {
        // The values are stored in pixels, not as resource ids, so getItemOffsets reads no
        // resources.
        this.seriesLeft = context.getResources().getDimensionPixelSize(seriesLeft);
        this.seriesRight = context.getResources().getDimensionPixelSize(seriesRight);
        this.topViewBottom = context.getResources().getDimensionPixelSize(topViewBottom);
        this.latestEpisodeTop = context.getResources().getDimensionPixelSize(latestEpisodeTop);
        this.latestEpisodeBottom = context.getResources().getDimensionPixelSize(latestEpisodeBottom);
        this.seriesTop = context.getResources().getDimensionPixelSize(seriesTop);
        this.seriesBottom = context.getResources().getDimensionPixelSize(seriesBottom);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With no adapter the view type cannot be looked up, and a view being removed has no
        // position, so both keep the offsets RecyclerView passed in.
        if (position == RecyclerView.NO_POSITION || parent.getAdapter() == null) {
            return;
        }
        // outRect.set writes all four sides, so any side not named for a type is set to zero.
        switch (parent.getAdapter().getItemViewType(position)) {
            case 0:
                // The top view has no side margin, so it spans the full width.
                outRect.set(0, 0, 0, topViewBottom);
                break;
            case 1:
                outRect.set(0, latestEpisodeTop, 0, latestEpisodeBottom);
                break;
            case 3:
                // This row type gets only the side margins, with nothing above or below it.
                outRect.set(seriesLeft, 0, seriesRight, 0);
                break;
            default:
                // Any view type other than 0, 1 and 3 gets all four series margins.
                outRect.set(seriesLeft, seriesTop, seriesRight, seriesBottom);
                break;
        }
    }
}
