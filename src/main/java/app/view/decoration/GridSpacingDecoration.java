/*
 * Gives each cell in a fixed-column grid its margins from four dimension resources that are
 * resolved to pixels once. Edge cells get the outer margin, and inner edges get half the spacing
 * each, so two neighbours add up to the full gap. Each item is assumed to take one span, and
 * spanCount must be positive.
 */
package app.view.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a grid: the outer margins around the edge cells and the in-between spacing split
 * between neighbouring cells.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int mostVertical;
    public final int mostHorizontal;
    public final int inBetweenVertical;
    public final int inBetweenHorizontal;
    public final int spanCount;

    public GridSpacingDecoration(Context context, @DimenRes int mostVertical, @DimenRes int mostHorizontal,
                                 @DimenRes int inBetweenVertical, @DimenRes int inBetweenHorizontal, int spanCount) {
        this.mostVertical = context.getResources().getDimensionPixelSize(mostVertical);
        this.mostHorizontal = context.getResources().getDimensionPixelSize(mostHorizontal);
        this.inBetweenVertical = context.getResources().getDimensionPixelSize(inBetweenVertical);
        this.inBetweenHorizontal = context.getResources().getDimensionPixelSize(inBetweenHorizontal);
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view that is being removed has no adapter position and gets no offsets.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        int itemCount = state.getItemCount();
        // This is the first position in the last row, even when that row is short: with 7 items
        // and 3 columns it is 6, with 8 items it is still 6.
        int lastRowStart = itemCount - 1 - ((itemCount - 1) % spanCount);

        // The halves use integer division, so a spacing of 5 pixels gives 2 on each side of the
        // gap.
        outRect.left = column == 0 ? mostHorizontal : inBetweenHorizontal / 2;
        outRect.right = column == spanCount - 1 ? mostHorizontal : inBetweenHorizontal / 2;
        // Only the first spanCount positions touch the top edge, for example positions 0 to 2 when
        // there are 3 columns.
        outRect.top = position < spanCount ? mostVertical : inBetweenVertical / 2;
        outRect.bottom = position >= lastRowStart ? mostVertical : inBetweenVertical / 2;
    }
}
