/*
 * Places module views in a ModuleView, both measuring their size and computing their position.
 * calculateLayoutParams divides the available width, or height when the host is not vertical,
 * between a number of columns. calculateBounds then places each child relative to the bounds of
 * the child before it. Consecutive children share a row, or a column in horizontal mode, only
 * while they use this same layout instance. Spacing, margin, padding and column count all come
 * from dimension or integer resource ids, and an id of 0 counts as zero pixels.
 */
package app.modules.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import app.network.request.DeviceUtils;

import app.modules.Module;
import app.modules.ResourceIds;

import hu.sydator.commons.widgets.modular.ModuleLayoutManager;
import hu.sydator.commons.widgets.modular.ModuleView;

import lib.common.ui.widget.module.layout.ModuleLayout;

/**
 * Layout handler that supports margins, padding, spacings, number of columns/rows.
 */
public class SpacingLayout implements ModuleLayout {
	
	/**
	 * A positive value overrides columnsResId. With neither set, one column is used.
	 */
	public int columns = 0;
	
	public int startMarginResId;
	public int endMarginResId;
	public int startPaddingResId;
	public int endPaddingResId;
	public int hSpacingResId;
	public int vSpacingResId;
	public int columnsResId;
	
	/**
	 * Fixes only the size along the cross axis and leaves the other dimension null.
	 */
	public ModuleLayoutManager.LayoutSize calculateLayoutParams(View child, int index, ModuleView.LayoutHost target) {
		// Calculate the size of the module.

		Context context = child.getContext();
		
		final Module m = (Module) child.getTag(ResourceIds.module);

		Integer width = null, height = null;
		// The column count must be at least 1, or the division below fails.
		int columns = this.columns > 0 ? this.columns : (columnsResId > 0 ? context.getResources().getInteger(columnsResId) : 1);
		int totalColumnSpacing = (columns - 1) * getDimensionPx(context, target.isVertical() ? hSpacingResId : vSpacingResId);
		
		if (target.isVertical()) {
			int horizontalSpacing = getDimensionPx(context, startMarginResId) + getStartPadding(context);
			// Example: width 1000, 3 columns, 10px spacing, 16px start margin and 8px start
			// padding gives (1000 - 20 - 24) / 3 = 318, with the remainder dropped by integer
			// division.
			width = (target.getWidth() - totalColumnSpacing - horizontalSpacing) / columns;
		} else {
			int verticalSpacing = getDimensionPx(context, endMarginResId) + getEndPadding(context);
			height = (target.getHeight() - totalColumnSpacing - verticalSpacing) / columns;
		}
		
		return new ModuleLayoutManager.LayoutSize(width, height);
	}
	
	public Rect calculateBounds(View child, int index, SparseArray<Rect> existingLayouts, SparseArray<ModuleLayoutManager.LayoutInfo> layouts, ModuleView.LayoutHost target) {
		// Calculate the location of the module within the recyclerview.

		Context context = child.getContext();

		int w = child.getMeasuredWidth();
		int h = child.getMeasuredHeight();

		final int hSpacing = getDimensionPx(context, hSpacingResId);
		final int vSpacing = getDimensionPx(context, vSpacingResId);

		// The cast assumes the previous child's layout is also a SpacingLayout.
		SpacingLayout prev = (SpacingLayout) (index == 0 ? null : layouts.get(index - 1));
		final int prevVSpacing = prev != null ? prev.getEndPadding(context) : 0;
		final int prevHSpacing = prev != null ? prev.getStartPadding(context) : 0;

		final int hMargin = getDimensionPx(context, startMarginResId);
		final int vMargin = getDimensionPx(context, endMarginResId);

		final int hPadding = getStartPadding(context);
		final int vPadding = getEndPadding(context);

		final boolean isRtl = DeviceUtils.isRtl(child);

		// When target.isVertical() is false, the horizontal branch runs whatever the text direction.
		if (!target.isVertical() || isRtl) {
			if (target.isVertical()) {
				// Vertical, RTL
				Rect prevBounds = index == 0 ? new Rect(0, 0, 0, target.getExtraPaddingStart()) : existingLayouts.get(index - 1);

				// Compares instances, not contents: an equal but separate SpacingLayout starts a
				// new row.
				if (prev == this) {
					// Try to place on the same row as the previous module.
					int left = prevBounds.left - hSpacing - w
							, top = prevBounds.top
							, right = left + w
							, bottom = top + h;

					// Wrap if there is no space.
					if (prevBounds.left - hPadding < w) {
						// Wrapping moves to the right edge, inset by the margin, on a new line
						// below the previous child.
						left = target.getWidth() - hMargin - w;
						right = left + w;
						top = prevBounds.bottom + vSpacing;
						bottom = prevBounds.bottom + h + vSpacing;
					}
					
					return new Rect(left, top, right, bottom);
				} else {
					int left = target.getWidth() - hMargin - w;
					int right = left + w;
					int top = prevBounds.bottom + prevVSpacing + vMargin;
					int bottom = prevBounds.bottom + prevVSpacing + vMargin + h;
					
					return new Rect(left, top, right, bottom);
				}
			} else {
				// Horizontal
				Rect prevBounds = index == 0 ? new Rect(0, 0, target.getExtraPaddingStart(), 0) : existingLayouts.get(index - 1);

				// Horizontal mode stacks a group's children down a column, then moves right to a
				// new column.
				if (prev == this) {
					// Try to place in the same column as the previous module.
					int left = prevBounds.left
							, top = prevBounds.bottom + vSpacing
							, right = left + w
							, bottom = top + h;

					// Wrap if there is no space.
					if (target.getHeight() - prevBounds.bottom - vPadding < h) {
						left = prevBounds.right + hSpacing;
						right = left + w;
						top = vMargin;
						bottom = top + h;
					}
					
					return new Rect(left, top, right, bottom);
				} else {
					// A new group starts to the right of the previous child, offset by this margin
					// plus the previous layout's start padding.
					int left = prevBounds.right + hMargin + prevHSpacing;
					int right = left + w;
					int top = vMargin;
					int bottom = top + h;
					
					return new Rect(left, top, right, bottom);
				}
			}
		} else {
			// Vertical, LTR
			Rect prevBounds = index == 0 ? new Rect(0, 0, 0, target.getExtraPaddingStart()) : existingLayouts.get(index - 1);

			if (prev == this) {
				// Try to place on the same row as the previous module.
				int left = prevBounds.right + hSpacing
						, top = prevBounds.top
						, right = left + w
						, bottom = top + h;

				// Wrap if there is no space.
				if (target.getWidth() - prevBounds.right - hPadding < w) {
					left = hMargin;
					right = left + w;
					top = prevBounds.bottom + vSpacing;
					bottom = prevBounds.bottom + h + vSpacing;
				}
				
				return new Rect(left, top, right, bottom);
			} else {
				int left = hMargin;
				int right = left + w;
				// A new group skips the previous layout's end padding and its own margin before
				// starting its first row.
				int top = prevBounds.bottom + prevVSpacing + vMargin;
				int bottom = prevBounds.bottom + prevVSpacing + vMargin + h;
				
				return new Rect(left, top, right, bottom);
			}
		}
	}

	public final int getDimensionPx(Context context, int resId) {
		// A resource id of 0 means the value is unset and gives 0 without touching Resources.
		return resId != 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	/**
	 * Not final, unlike getDimensionPx, so a subclass can supply padding some other way.
	 * calculateBounds also calls it on the previous child's layout.
	 */
	public int getStartPadding(Context context) {
		return getDimensionPx(context, startPaddingResId);
	}

	public int getEndPadding(Context context) {
		return getDimensionPx(context, endPaddingResId);
	}

}
