/*
 * Lays out RecyclerView items one after another along one axis, vertical or horizontal, using a
 * scroll offset it tracks itself. Each item's bounds come from the ModuleLayout stored as a tag on
 * its view, computed by calculateBounds from the rectangles already known; they are cached in
 * itemRects, with layout info in itemInfos, and each adapter change clears both caches so the next
 * pass rebuilds them. layoutItems is the core pass, called from onLayoutChildren and scrollBy: it
 * walks items from position 0 until one lies beyond the buffered viewport, attaches those in
 * range, estimates totalExtent and applies any pending scroll position. Horizontal right-to-left
 * layouts are mirrored in layoutItem and scrollBy.
 */
package hu.sydator.commons.widgets.modular;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.Checkable;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.modules.Module;
import app.modules.ResourceIds;
import app.modules.adapter.ModuleAdapter;
import app.network.request.DeviceUtils;
import lib.common.ui.widget.module.layout.ModuleLayout;

import java.util.ArrayList;

/**
 * A layout manager that handles module layout in a recyclerview
 */
public class ModuleLayoutManager extends RecyclerView.LayoutManager implements ModuleView.LayoutHost {

    /**
     * Sizes returned by calculateLayoutParams; a null dimension leaves that layout param as it is
     * in obtainItemView.
     */
    public static class LayoutSize {
        public final Integer width;
        public final Integer height;

        public LayoutSize(Integer width, Integer height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Type of the layout tag on item views; every use casts it to ModuleLayout.
     */
    public interface LayoutInfo {
    }

    public int extraPaddingStart;
    /**
     * Added after the last item's end when layoutItems knows every item's rectangle;
     * extraPaddingStart is only exposed to the host and saved with the state.
     */
    public int extraPaddingEnd;
    public boolean vertical = true;
    /**
     * Pixels on each side of the viewport that still count as visible in compareToViewport, so
     * items just off screen are laid out too.
     */
    public int bufferSize;
    /**
     * Scroll range along the layout axis: exact once every item has a rectangle, otherwise
     * estimated from the items measured so far. onMeasure also uses it as the size when that axis
     * is not EXACTLY.
     */
    public int totalExtent = 0;
    /**
     * Both visible indexes are recomputed on each layoutItems pass; first is one past the last
     * item lying wholly before the buffered viewport, last is the last item overlapping it.
     */
    public int firstVisibleIndex;
    public int lastVisibleIndex;
    /**
     * Pixels scrolled from the content start along the axis; item rectangles are in content
     * coordinates, and layoutItem subtracts this value.
     */
    public int scrollOffset = 0;
    /**
     * Item to bring to the viewport start on the next layoutItems pass, or null for none; while it
     * is set, the pass keeps computing rectangles up to this index.
     */
    public Integer pendingScrollPosition;
    /**
     * When true, the pending scroll goes through smoothScrollBy instead of setting scrollOffset
     * directly; it is reset once the scroll is applied.
     */
    public boolean smoothScrolling = false;
    /**
     * Rotation at construction, saved so that a restore under a different rotation uses the first
     * visible index instead of a pixel offset.
     */
    public int displayRotation;
    /**
     * Positions inserted since the last real layout; with an item animator each one starts at the
     * previous item's rectangle so it animates in. onLayoutChildren clears the list unless the
     * pass is a pre-layout with an animator.
     */
    public ArrayList<Integer> pendingIndexes = new ArrayList<>();
    public ModuleView moduleView;
    public ModuleView.ScrollListener scrollListener;

    /**
     * Bounds for each adapter position in content coordinates, filled in order from position 0; a
     * missing entry means the item has not been measured yet.
     */
    public SparseArray<Rect> itemRects = new SparseArray<>();
    public SparseArray<LayoutInfo> itemInfos = new SparseArray<>();

    /**
     * Construct a new Layout Manager
     *
     * @param view The recyclerview view this layout manager belongs to
     * @param vertical if the LayoutManager layouts the items vertically
     * @param extraPaddingStart The size of the start padding in pixels
     * @param extraPaddingEnd The size of the end padding in pixels
     * @param bufferSize The number of extra pixels to be loaded at the start and end of the visible viewport
     */
    public ModuleLayoutManager(ModuleView view, boolean vertical, int extraPaddingStart, int extraPaddingEnd, int bufferSize) {
        this.moduleView = view;
        this.vertical = vertical;
        this.extraPaddingStart = extraPaddingStart;
        this.extraPaddingEnd = extraPaddingEnd;
        this.bufferSize = bufferSize;
        // Must come after the moduleView assignment, since getDisplayRotation reads its context.
        this.displayRotation = getDisplayRotation();
    }

    @Override
    public int getExtraPaddingStart() {
        return extraPaddingStart;
    }

    public void setExtraPaddingStart(int paddingStart) {
        this.extraPaddingStart = paddingStart;
    }

    @Override
    public boolean isVertical() {
        return vertical;
    }

    public void setExtraPaddingEnd(int paddingEnd) {
        this.extraPaddingEnd = paddingEnd;
    }

    @Override
    public boolean canScrollHorizontally() {
        return !vertical;
    }

    @Override
    public boolean canScrollVertically() {
        return vertical;
    }

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
        super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        // Besides the default adjacent positions, registers every item not yet measured, using the
        // same distance estimate as the initial prefetch.
        collectInitialPrefetchPositions(state.getItemCount(), layoutPrefetchRegistry);
    }

    @Override
    public void collectInitialPrefetchPositions(int adapterItemCount, LayoutPrefetchRegistry layoutPrefetchRegistry) {
        super.collectInitialPrefetchPositions(adapterItemCount, layoutPrefetchRegistry);
        // Average pixels per item from the current extent, and 0 for an empty adapter to avoid
        // dividing by zero. For example, totalExtent 2000 over 10 items gives 200, so item 4 is
        // estimated at 800 and, with scrollOffset 300, registered at distance 500.
        int averageEstExtent = adapterItemCount != 0 ? totalExtent / adapterItemCount : 0;

        for(int i = 0; i < adapterItemCount; i++) {
            if(itemRects.get(i) == null) {
                int estPos = averageEstExtent * i;
                layoutPrefetchRegistry.addPosition(i, Math.max(0, estPos - scrollOffset));
            }
        }
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getWidth();
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        // A mirrored layout counts the offset from the far end: totalExtent 1000, viewport 300 and
        // scrollOffset 100 report 600.
        return isReversedLayout() ? totalExtent - scrollOffset - getViewportSize() : scrollOffset;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return totalExtent;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return totalExtent;
    }

    public int getFirstVisibleIndex() {
        return firstVisibleIndex;
    }

    public int getLastVisibleIndex() {
        return lastVisibleIndex;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public int getTotalExtent() {
        return totalExtent;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // The cross axis matches the parent and the scrolling axis wraps its content.
        RecyclerView.LayoutParams params = vertical ? new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                : new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT);
        // setLayoutDirection on margin layout params exists only from API 17.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.setLayoutDirection(getLayoutDirection());
        }
        return params;
    }

    public final int getDisplayRotation() {
        WindowManager wm = (WindowManager) moduleView.getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getRotation();
    }

    public int getViewportSize() {
        return vertical ? getHeight() : getWidth();
    }

    public final boolean hasItemAnimator() {
        return  moduleView.getItemAnimator() != null;
    }

    public final boolean isReversedLayout() {
        // Only horizontal layouts mirror, and only when DeviceUtils.isRtl reports true for the
        // list.
        return !isVertical() && DeviceUtils.isRtl(moduleView);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        // Cached positions refer to the old adapter, so the offset and both caches start over.
        scrollOffset = 0;
        itemRects.clear();
        itemInfos.clear();
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Detach the modules of the attached views
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only views still bound to an adapter position have their module told to detach.
            if (getViewHolderInfo(child).getAdapterPosition() != RecyclerView.NO_POSITION) {
                getModuleInfo(child).onDetach();
            }
        }
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);
        // Shifts pending indexes at or after the insertion point by itemCount, then records the
        // new positions; for example, pending [3] with 2 items added at 1 becomes [5, 1, 2].
        for (int i = 0; i < pendingIndexes.size(); i++) {
            if (pendingIndexes.get(i) >= positionStart) {
                pendingIndexes.set(i, pendingIndexes.get(i) + itemCount);
            }
        }
        for (int i = positionStart; i < positionStart + itemCount; i++) {
            pendingIndexes.add(i);
        }
        // Positions after the insert have moved, so every cached rectangle is dropped and rebuilt
        // from position 0.
        itemRects.clear();
        itemInfos.clear();
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
        // As with every change callback, both caches are emptied so the next pass recalculates all
        // bounds.
        itemRects.clear();
        itemInfos.clear();
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        super.onItemsMoved(recyclerView, from, to, itemCount);
        itemRects.clear();
        itemInfos.clear();
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsRemoved(recyclerView, positionStart, itemCount);
        itemRects.clear();
        itemInfos.clear();
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsUpdated(recyclerView, positionStart, itemCount);
        itemRects.clear();
        itemInfos.clear();
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount, Object payload) {
        super.onItemsUpdated(recyclerView, positionStart, itemCount, payload);
        itemRects.clear();
        itemInfos.clear();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All views are scrapped first; layoutItems takes them back by adapter position and
        // recycles the ones it does not place.
        detachAndScrapAttachedViews(recycler);
        layoutItems(recycler, state, 0);

        // A pre-layout with an animator still needs the pending indexes for the real pass that
        // follows, so they are kept until then.
        if (!state.isPreLayout() || !hasItemAnimator()) {
            pendingIndexes.clear();
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // When the scrolling axis is not fixed, the view takes totalExtent from the previous pass
        // as its size on that axis, so a vertical list with a wrap-content height becomes as tall
        // as its content.
        if (isVertical() && View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.EXACTLY) {
            setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), getTotalExtent());
        } else if (!isVertical() && View.MeasureSpec.getMode(widthSpec) != View.MeasureSpec.EXACTLY) {
            setMeasuredDimension(getTotalExtent(), View.MeasureSpec.getSize(heightSpec));
        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle that onSaveInstanceState builds.
        Bundle bundle = (Bundle) state;
        extraPaddingStart = bundle.getInt("extraPaddingStart");
        extraPaddingEnd = bundle.getInt("extraPaddingEnd");
        // A pixel offset is restored only under the same rotation; otherwise the saved first
        // visible index becomes a pending scroll position for the next layoutItems pass.
        if (bundle.getInt("displayRotation") == getDisplayRotation()) {
            int scroll = bundle.getInt("scroll");
            setScrollOffset(scroll);
        } else {
            int firstVisibleIndex = bundle.getInt("firstVisibleIndex");
            setPendingScrollPosition(firstVisibleIndex);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putInt("displayRotation", displayRotation);
        bundle.putInt("scroll", getScrollOffset());
        bundle.putInt("firstVisibleIndex", getFirstVisibleIndex());
        bundle.putInt("extraPaddingStart", extraPaddingStart);
        bundle.putInt("extraPaddingEnd", extraPaddingEnd);
        return bundle;
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {

        // The incoming rectangle is replaced, so the whole child is used no matter what part was
        // requested.
        rect = new Rect(0, 0, child.getWidth(), child.getHeight());

        if (vertical) {

            // Half the free space around the child, for example (1000 - 400) / 2 = 300; growing
            // the rect by this on both sides asks the parent to center the child. The top growth
            // is capped by the child's content-coordinate top, so the rect never reaches above the
            // content start.
            int spaceOffset = (getHeight() - child.getHeight()) / 2;
            // Top, place in middle of screen or top, dont show margin above element
            rect.top -= Math.min(spaceOffset, child.getTop() + scrollOffset);

            // Bottom, place in middle of content end of viewport / screen this element is larger that viewport or half the screen
            int spaceAtBottom = Math.min((spaceOffset), (totalExtent - (child.getBottom() + scrollOffset)));
            // The bottom growth is capped by the content left after the child, so near the end the
            // rect stops at totalExtent instead of centering.
            rect.bottom += spaceAtBottom;
        } else {
            // Same as the vertical case, using left and right along the horizontal axis.
            int spaceOffset = (getWidth() - child.getWidth()) / 2;
            // Start, place in middle of screen or start, dont show margin before element
            rect.left -= Math.min(spaceOffset, child.getLeft() + scrollOffset);

            // End, place in middle of content end of viewport / screen this element is larger that viewport or half the screen
            int spaceAtEnd = Math.min((spaceOffset), (totalExtent - (child.getRight() + scrollOffset)));
            rect.right += spaceAtEnd;
        }

        return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
    }

    /**
     * Returns how much of the request counts as consumed, in the view's own direction;
     * RecyclerView treats any shortfall as reaching an edge.
     */
    public final int scrollBy(int amount, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Do not scroll if we are animating, we should stay at the current location
        if (moduleView.isAnimating()) {
            // Reporting the full amount as consumed means RecyclerView sees no edge while the
            // offset stays put.
            moduleView.stopScroll();
            return amount;
        }

        if (isReversedLayout()) {
            // Converts the request to content direction for mirrored layouts; both values are
            // flipped back before returning.
            amount *= -1;
        }

        // Keeps scrollOffset within 0 to totalExtent minus the viewport; when the content fits,
        // the offset is pulled back to 0. For example, extent 1000, viewport 400, offset 550 and
        // amount 100 give 650 > 600, so only 50 is applied.
        int extraSpace = totalExtent > getViewportSize() ? amount : -scrollOffset;
        if (totalExtent > getViewportSize()) {
            if (scrollOffset + amount < 0) {
                extraSpace = -scrollOffset;
            } else if (scrollOffset + amount > totalExtent - getViewportSize()) {
                extraSpace = totalExtent - getViewportSize() - scrollOffset;
            }
        }

        scrollOffset += extraSpace;

        // Relayout at the new offset attaches items entering the buffered viewport and recycles
        // those leaving it.
        layoutItems(recycler, state, 0);

        // The listener hears only of moves toward the content end.
        if (scrollListener != null && extraSpace > 0) {
            scrollListener.onScrolled();
        }

        if (isReversedLayout()) {
            amount *= -1;
            extraSpace *= -1;
        }

        // The return value decides the over-scroll glow: ALWAYS reports the clamped delta so the
        // edge shows. IF_CONTENT_SCROLLS does the same only when content exceeds the viewport, and
        // otherwise falls through to NEVER, which reports the whole request so no edge is seen.
        switch (moduleView.getOverScrollMode()) {
            case View.OVER_SCROLL_ALWAYS:
                return extraSpace;
            case View.OVER_SCROLL_IF_CONTENT_SCROLLS:
                if (totalExtent > getViewportSize()) {
                    return extraSpace;
                }
            case View.OVER_SCROLL_NEVER:
                return amount;
        }
        return extraSpace;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public void scrollToPosition(int position) {
        // Held for the next layoutItems pass; the data set change triggers that layout and clears
        // the cached rectangles.
        pendingScrollPosition = position;
        moduleView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        pendingScrollPosition = position;
        // The next pass turns the pending position into a smoothScrollBy call instead of a jump.
        smoothScrolling = true;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void setPendingScrollPosition(int position) {
        pendingScrollPosition = position;
    }

    public void setScrollListener(ModuleView.ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Converts a content-coordinate rectangle to a child position by subtracting the scroll along
     * the axis. When mirrored, left and right flip across the viewport and the scroll is negated:
     * viewport 1000, rect 100 to 300 and scroll 50 give 700 to 900, then 750 to 950.
     */
    public final void layoutItem(View view, Rect layout) {
        int left = layout.left;
        int top = layout.top;
        int right = layout.right;
        int bottom = layout.bottom;
        int currentScroll = scrollOffset;

        if (isReversedLayout()) {
            int currentSize = getViewportSize();
            right = currentSize - layout.left;
            left = currentSize - layout.right;
            currentScroll = -currentScroll;
        }

        left -= (vertical) ? 0 : currentScroll;
        top -= (vertical) ? currentScroll : 0;
        right -= (vertical) ? 0 : currentScroll;
        bottom -= (vertical) ? currentScroll : 0;
        layoutDecorated(view, left, top, right, bottom);
    }

    /**
     * One layout pass; layoutAttempts counts the recursive retries below, so size corrections take
     * at most two extra passes.
     */
    public final void layoutItems(RecyclerView.Recycler recycler, RecyclerView.State state, int layoutAttempts) {

        // Cache current adapter positions to views
        SparseArray<View> cachedViews = new SparseArray<>(getChildCount());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Views with no adapter position are not keyed, so this pass neither reuses nor
            // recycles them.
            if (getViewHolderInfo(child).getAdapterPosition() != RecyclerView.NO_POSITION) {
                cachedViews.put(getViewHolderInfo(child).getAdapterPosition(), child);
            }
        }

        // Clamp the pending scroll position to the item range
        if (pendingScrollPosition != null) {
            // For example, 12 with 10 items becomes 9, and any value with zero items becomes 0
            // through the outer max.
            pendingScrollPosition = Math.max(0, Math.min(pendingScrollPosition, state.getItemCount() - 1));
        }

        // oldRects holds positions before the change and decides visibility and pre-layout, while
        // newRects holds positions after it; they diverge only while an item animator is set.
        SparseArray<Rect> oldRects = itemRects.clone();
        SparseArray<Rect> newRects = itemRects.clone();

        int itemExtent = 0;
        firstVisibleIndex = 0;
        lastVisibleIndex = 0;

        int i;
        for (i = 0; i < state.getItemCount(); i++) {
            View child;
            boolean inViewport;
            Rect oldLayout = oldRects.get(i);
            Rect newLayout = newRects.get(i);
            View cachedView = cachedViews.get(i);

            // View has not been layed out
            if (oldLayout == null) {

                // Dont use the cached view because we are creating a new layout
                if (cachedView != null) {
                    cachedViews.remove(i);
                    detachAndScrapView(cachedView, recycler);
                }

                // We will need to measure the view, bind it and get the layout info to
                // calculate the layout.
                child = obtainItemView(i, recycler);
                // The layout tag must be a ModuleLayout, since every calculateBounds call casts
                // it.
                LayoutInfo compositeInfo = getLayoutInfo(child);
                itemInfos.put(i, compositeInfo);

                // Will sometimes try to make up positions for view so animations can work
                if (hasItemAnimator() && pendingIndexes.contains(i)) {

                    // An inserted item starts at the previous item's rectangle, or an empty rect
                    // at position 0, and the animator moves it to the bounds computed from
                    // newRects.
                    oldLayout = i == 0 ? new Rect() : oldRects.get(i - 1);

                    newLayout = ((ModuleLayout) compositeInfo).calculateBounds(child, i, newRects, itemInfos, this);
                    newRects.put(i, newLayout);
                    oldRects.put(i, oldLayout);
                } else if (hasItemAnimator() && ((RecyclerView.LayoutParams) child.getLayoutParams()).isItemRemoved()) {

                    // We don't want this view to affect any of the layouts so we calculate rect as if we we are not
                    // in the list
                    Rect calculatedRect = ((ModuleLayout) compositeInfo).calculateBounds(child, i, newRects, itemInfos, this);
                    oldLayout = calculatedRect;

                    // Just give a fake current position
                    oldRects.put(i, i == 0 ? new Rect() : oldRects.get(i - 1));
                    // For a removed item, both layouts take the same computed bounds, while
                    // oldRects records the previous item's rectangle, or an empty rect at position
                    // 0, under this index.
                    newRects.put(i, calculatedRect);
                    newLayout = calculatedRect;
                } else {

                    // Calculate Rect relative from previous
                    oldLayout = ((ModuleLayout) compositeInfo).calculateBounds(child, i, oldRects, itemInfos, this);
                    // Without an animator nothing transitions, so one calculateBounds call serves
                    // as both layouts.
                    if (hasItemAnimator()) {
                        newLayout = ((ModuleLayout) compositeInfo).calculateBounds(child, i, newRects, itemInfos, this);
                    } else {
                        newLayout = oldLayout;
                    }

                    oldRects.put(i, oldLayout);
                    newRects.put(i, newLayout);
                }

                // Determine if we should add the view to the layout or not
                inViewport = isInViewport(oldLayout);

                // A new view's visibility is judged on its old layout; a view out of range goes
                // straight back to the recycler, but its rectangle stays in the caches.
                if (!inViewport) {
                    removeAndRecycleView(child, recycler);
                } else {
                    addAndLayoutView(child, newLayout);
                }
            } else {

                // Layout previously created view for these bounds
                inViewport = isInViewport(oldLayout);
                // When the rectangle is known but out of range, the cached view stays in
                // cachedViews and is recycled at the end of the pass.
                if (inViewport) {

                    // Cached view was not bound, add a new one from recycler
                    if (cachedView == null) {
                        cachedView = obtainItemView(i, recycler);
                        addAndLayoutView(cachedView, oldLayout);
                    } else {
                        layoutItem(cachedView, oldLayout);
                        // Detaching and then attaching moves the view to the end of the child
                        // list, so the children stay in position order.
                        detachView(cachedView);
                        attachView(cachedView);
                        // Taking the view out of the cache marks it as used, so the cleanup loop
                        // leaves it alone.
                        cachedViews.remove(i);
                    }
                }
            }

            // Determines first / last position we need to bind
            int viewportCompare;
            // A pre-layout compares old positions and a real pass compares new ones, matching the
            // set stored after the loop.
            if (state.isPreLayout()) {
                viewportCompare = compareToViewport(oldLayout);
            } else {
                viewportCompare = compareToViewport(newLayout);
            }

            // Before viewport, move first position offset
            if (viewportCompare < 0) {
                // For example, items 0 to 2 wholly before the viewport leave firstVisibleIndex at
                // 3.
                firstVisibleIndex = i + 1;
            } else if (viewportCompare == 0) {
                lastVisibleIndex = i;
            }

            // Past the viewport, stop calculating new rectangles
            if (viewportCompare > 0 && (pendingScrollPosition == null || pendingScrollPosition <= i)) {
                break;
            }

            // Sums the old-layout sizes of the visited items, but not the one that ended the loop;
            // the extent estimate below averages this sum.
            itemExtent += (vertical ? oldLayout.bottom - oldLayout.top : oldLayout.right - oldLayout.left);
        }

        // Store the calculated rectangles
        if(state.isPreLayout()) {
            itemRects = oldRects.clone();
        } else {
            itemRects = newRects.clone();
        }

        int calculatedExtent = 0;
        int previousExtent = totalExtent;
        // Estimate height based on previously calculated heights
        if(itemRects.size() == 0) {
            totalExtent = calculatedExtent;
        } else if (state.getItemCount() == itemRects.size()) {

            // The last view's bounds give us the scroll range
            Context context = moduleView.getContext();
            LayoutInfo lastLayoutInfo = itemInfos.get(state.getItemCount() - 1);
            Rect lastRect = itemRects.get(state.getItemCount() - 1);
            int lastViewPosition = vertical ? lastRect.bottom : lastRect.right;

            calculatedExtent = lastViewPosition + extraPaddingEnd;

            // Adds the last item's end padding when vertical but its start padding when
            // horizontal.
            calculatedExtent += vertical ? ((ModuleLayout) lastLayoutInfo).getEndPadding(context) : ((ModuleLayout) lastLayoutInfo).getStartPadding(context);

            // If we layed out every view in the list than this is the total extents
            totalExtent = calculatedExtent;
        } else {
            // Estimates from the rectangle at the highest cached position plus the average visited
            // size times the number of items without a rectangle; for example, bottom 1200 with
            // itemExtent 1200 over 6 rects gives 200 each, and 14 more items give 1200 + 2800 =
            // 4000.
            Rect visibleRect = itemRects.valueAt(itemRects.size() - 1);
            int currentScrollPosition = vertical ? visibleRect.bottom : visibleRect.right;

            // Will ball park the actual size based on the size of items measured so far
            int size = state.getItemCount() - itemRects.size();
            totalExtent = currentScrollPosition + (itemExtent / itemRects.size() * size);
        }

        // A change in extent changes the scroll range, so the listener is told.
        if (totalExtent != previousExtent && scrollListener != null) {
            scrollListener.onScrolled();
        }

        // The pending scroll applies only once the target's rectangle exists; until then it stays
        // set for a later pass.
        if (pendingScrollPosition != null && itemRects.get(pendingScrollPosition) != null) {
            Rect scrollRect = itemRects.get(pendingScrollPosition);
            int additionalScroll = vertical ? scrollRect.top : scrollRect.left;
            // The target is its start plus one pixel; for example, a top of 800 gives 801, so a
            // smooth scroll from offset 300 moves by 501.
            additionalScroll += 1;

            if (smoothScrolling) {
                if (vertical) {
                    moduleView.smoothScrollBy(0, additionalScroll - scrollOffset);
                } else {
                    moduleView.smoothScrollBy(additionalScroll - scrollOffset, 0);
                }
            } else {
                scrollOffset = additionalScroll;
            }
            // Cleared after it is applied, so each request fires once.
            pendingScrollPosition = null;
            smoothScrolling = false;
        }

        // Remove all cached views that were not used in this layout pass
        for (i = 0; i < cachedViews.size(); i++) {
            // Each view left in the cache was not placed this pass, so it returns to the recycler.
            removeAndRecycleView(cachedViews.valueAt(i), recycler);
        }

        // Only recalculate while the layout attempt count is below two
        if (layoutAttempts < 2) {

            // Size changed between measurements, update scroll position
            boolean totalExtentChangedAboutViewport = (previousExtent > getViewportSize() && totalExtent <= getViewportSize())
                    || (previousExtent <= getViewportSize() && totalExtent > getViewportSize())
                    || (totalExtent < getViewportSize() && previousExtent != totalExtent);


            // The flag is true when the extent crosses the viewport size in either direction, or
            // changes while smaller than the viewport, for example 900 to 1100 with a viewport of
            // 1000. Outside pre-layout this empties the cache so the retry re-measures from
            // position 0.
            if (!state.isPreLayout() && totalExtentChangedAboutViewport) {

                // Clear data and recalculate the layouts
                itemRects.clear();
            }

            // If the content now fits, the scroll returns to 0 (extent 800, viewport 1000, offset
            // 150 scrolls by -150). If the offset is past the end, it is pulled back (extent 3000,
            // viewport 1000, offset 2400 scrolls by -400). Each retry raises layoutAttempts.
            if (totalExtent <= getViewportSize() && scrollOffset > 0) {
                scrollLayout(recycler, state, -scrollOffset, layoutAttempts + 1);
            } else if (scrollOffset > totalExtent - getViewportSize() && totalExtent - getViewportSize() >= 0) {
                scrollLayout(recycler, state, totalExtent - getViewportSize() - scrollOffset, layoutAttempts + 1);
            } else if(!state.isPreLayout() && totalExtentChangedAboutViewport) {
                // Otherwise the pass repeats only when the cache was cleared above.
                layoutItems(recycler, state, layoutAttempts + 1);
            }
        }
    }

    /**
     * Shifts scrollOffset by delta; a real pass then lays out again, while a pre-layout only adds
     * views for items before firstVisibleIndex that the shifted viewport now shows.
     */
    public final void scrollLayout(RecyclerView.Recycler recycler, RecyclerView.State state, int delta, int layoutAttempts) {
        if (!state.isPreLayout()) {
            scrollOffset += delta;
            layoutItems(recycler, state, layoutAttempts);
        } else {
            SparseArray<View> currentViews = new SparseArray<>(getChildCount());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Keyed by pre-change position, matching the old rectangles in itemRects during
                // pre-layout.
                currentViews.put(getViewHolderInfo(child).getOldPosition(), child);

            }

            // Apply scroll to the layout
            scrollOffset += delta;

            for(int i = 0; i < firstVisibleIndex; i++) {
                Rect rect = itemRects.get(i);
                View existingView = currentViews.get(i);

                // View was not removed and should be shown
                boolean existingViewBound = existingView != null && getViewHolderInfo(existingView).getAdapterPosition() == RecyclerView.NO_POSITION;
                boolean newViewVisible = rect != null && compareToViewport(rect) == 0;

                // A view is added only when the item's rectangle overlaps the shifted viewport and
                // no view sits at that old position with an adapter position of NO_POSITION.
                if (!existingViewBound && newViewVisible) {
                    View newView = obtainItemView(i, recycler);
                    addAndLayoutView(newView, rect);
                    if (vertical) {
                        // layoutItem already subtracted the shifted offset, so moving by delta
                        // puts the view where it sits at the offset before the scroll.
                        newView.offsetTopAndBottom(delta);
                    } else {
                        newView.offsetLeftAndRight(delta);
                    }
                }
            }
        }
    }

    /**
     * Each item view carries its layout info, view holder and module as tags under ResourceIds
     * keys; these getters cast them, so a tag of another type throws ClassCastException.
     */
    public final LayoutInfo getLayoutInfo(View child) {
        return (LayoutInfo) child.getTag(ResourceIds.modulelayout);
    }

    public final ModuleAdapter.ModuleViewHolder getViewHolderInfo(View child) {
        return (ModuleAdapter.ModuleViewHolder) child.getTag(ResourceIds.viewholder);
    }

    public final Module getModuleInfo(View child) {
        return  (Module) child.getTag(ResourceIds.module);
    }

    public final View obtainItemView(int position, RecyclerView.Recycler recycler) {
        View view = recycler.getViewForPosition(position);
        // The item takes the list's layout direction, so its content mirrors along with the
        // layout.
        ViewCompat.setLayoutDirection(view, ViewCompat.getLayoutDirection(moduleView));
        ModuleLayout info = (ModuleLayout) getLayoutInfo(view);

        // A null dimension keeps that layout param as it is.
        LayoutSize size = info.calculateLayoutParams(view, position, this);

        if (size.width != null){
            view.getLayoutParams().width = size.width;
        }
        if (size.height != null) {
            view.getLayoutParams().height = size.height;
        }

        // Measures after the sizes are applied, so the measured size reflects them.
        measureChildWithMargins(view, 0, 0);

        if (view instanceof Checkable) {
            // Checkable items take their checked and selected state from moduleView for their
            // module.
            boolean checked = moduleView.isChecked(getModuleInfo(view));
            ((Checkable) view).setChecked(checked);
            view.setSelected(checked);
        }

        // Makes items clickable when a module click listener is set, so clicks reach it.
        if(!view.isClickable() && moduleView.getOnModuleClickListener() != null) {
            view.setClickable(true);
        }
        return view;
    }

    public final void addAndLayoutView(View child, Rect rect) {
        // Add module to layout and position it
        addView(child);
        layoutItem(child, rect);

        // The bound tag must already hold a Boolean; when it is true, the module is stopped and
        // the tag reset to false.
        if ((boolean) child.getTag(ResourceIds.bound)) {
            Module module = getModuleInfo(child);
            getViewHolderInfo(child);
            module.onStop();
            child.setTag(ResourceIds.bound, false);
        }
    }

    public final boolean isInViewport(Rect rect) {
        return compareToViewport(rect) == 0;
    }

    /**
     * Returns -1 when the rect ends before the viewport start minus bufferSize, 1 when it starts
     * after the viewport end plus bufferSize, and 0 otherwise. For example, with offset 500,
     * viewport 1000 and buffer 200, a rect from 100 to 250 gives -1, one from 1800 to 2000 gives
     * 1, and one ending exactly at 300 gives 0.
     */
    public final int compareToViewport(Rect rect) {
        int top = vertical ? rect.top : rect.left;
        int bottom =  vertical ? rect.bottom : rect.right;
        if (bottom < scrollOffset - bufferSize) {
            return -1;
        } else if (top > scrollOffset + getViewportSize() + bufferSize) {
            return 1;
        }
        return 0;
    }

    public void setScrollOffset(int scrollOffset) {
        // Not clamped here; an offset past the end is pulled back by the retry in the next
        // layoutItems pass.
        this.scrollOffset = scrollOffset;
    }

    @Override public boolean supportsPredictiveItemAnimations() {
        // Turns on RecyclerView's pre-layout pass, which layoutItems and scrollLayout handle
        // through state.isPreLayout().
        return true;
    }
}
