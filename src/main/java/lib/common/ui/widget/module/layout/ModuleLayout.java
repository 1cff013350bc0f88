/*
 * Lets ModuleLayoutManager size and place a module. It first asks for the child's layout size,
 * then, once the child is measured, for its bounds. The bounds build on the rects and layouts
 * already placed for earlier indexes, which are kept in SparseArrays keyed by index.
 */
package lib.common.ui.widget.module.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import hu.sydator.commons.widgets.modular.ModuleLayoutManager;
import hu.sydator.commons.widgets.modular.ModuleView;

/**
 * How a module is sized and placed by ModuleLayoutManager.
 */
public interface ModuleLayout extends ModuleLayoutManager.LayoutInfo {

	/**
	 * Size of the module's view; a null dimension keeps the view's own layout param.
	 */
	ModuleLayoutManager.LayoutSize calculateLayoutParams(View child, int index, ModuleView.LayoutHost target);

	/**
	 * Bounds of the measured module in content coordinates, from the bounds and layouts of the
	 * modules before it.
	 */
	Rect calculateBounds(View child, int index, SparseArray<Rect> existingLayouts, SparseArray<ModuleLayoutManager.LayoutInfo> layouts, ModuleView.LayoutHost target);

	/**
	 * The padding is taken from a Context, so it can come from resources.
	 */
	int getStartPadding(Context context);

	int getEndPadding(Context context);
}
