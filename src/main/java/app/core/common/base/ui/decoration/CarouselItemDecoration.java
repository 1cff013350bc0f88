/*
 * Sets only left and right item offsets: the first item gets the leading margin, every other item
 * the gap, and the last item also gets a trailing margin. All three dimension resources are
 * resolved to pixels once, at construction.
 */
package app.core.common.base.ui.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a horizontal row: a margin before the first item, after the last one and between
 * items.
 */
public class CarouselItemDecoration extends RecyclerView.ItemDecoration {
    public final int mostLeft;
    public final int mostRight;
    public final int inBetween;

    public CarouselItemDecoration(Context context, @DimenRes int mostLeft, @DimenRes int mostRight, @DimenRes int inBetween) {
        this.mostLeft = context.getResources().getDimensionPixelSize(mostLeft);
        this.mostRight = context.getResources().getDimensionPixelSize(mostRight);
        this.inBetween = context.getResources().getDimensionPixelSize(inBetween);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view without an adapter position gets no offsets from here; the rect keeps whatever
        // RecyclerView passed in.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        outRect.left = position == 0 ? mostLeft : inBetween;
        // With three items, item 0 gets mostLeft on its left, items 1 and 2 get inBetween, and
        // only item 2 gets mostRight; a single item gets both edge margins.
        outRect.right = position == state.getItemCount() - 1 ? mostRight : 0;
    }
}
