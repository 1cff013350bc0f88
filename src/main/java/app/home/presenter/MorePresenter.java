/*
 * Builds the menu of the "more" page and shows it in the fragment. loadPage reads the page from
 * the data cache and passes its entry ids to loadMenuItems. loadMenuItems uses cached menu items
 * only when every id resolves; otherwise it fetches them through AccedoControlService and writes
 * the results back to the cache. showMenu then inflates one row per item, coloring text and icons
 * from the profile's color theme, and on tablets renders the selected text item as HTML. Load
 * failures go to the error handler with a Retry action that repeats the failed load.
 */
package app.home.presenter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import app.cms.AccedoControlService;
import app.error.AppError;
import app.player.dialog.DialogPresenter;
import app.presenter.BasePresenter;
import app.presenter.ResourceResolver;
import app.storage.Datastore;
import app.common.dialog.DialogButton;
import app.view.MoreView;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;
import au.net.rentatia.iviewinternational.models.control.ControlMenuData;
import au.net.rentatia.iviewinternational.models.control.ControlPageData;
import au.net.rentatia.iviewinternational.storage.VideoInfoLocalStorage;
import au.net.rentatia.iviewinternational.views.fragments.MoreFragment;

import java.util.ArrayList;
import java.util.List;

public class MorePresenter extends BasePresenter<MoreView> {
	public VideoInfoLocalStorage videoStorage;
	public String pageId;
	@NonNull public ResourceResolver resources;
	/**
	 * Last list passed to showMenu; a row's tag is its index into this list.
	 */
	public List<ControlMenuData> menuItems;

	public MorePresenter(@NonNull MoreView view, @NonNull Datastore dataStore, VideoInfoLocalStorage storage, ResourceResolver resolver) {
		super(view, dataStore);
		this.videoStorage = storage;
		this.resources = resolver;
	}

	public void loadPage(@NonNull final String pageId) {
		this.pageId = pageId;

		// A missing page or a page with null entries both end in the error report below.
		ControlPageData data = dataCache.get(pageId, ControlPageData.class, Datastore.StorageMode.AUTO);
		if(data != null && data.getEntries() != null) {
			loadMenuItems(data.getEntries());
		} else {
			// Retry calls loadPage again with the same id; Cancel carries no action.
			errorHandler.report(new AppError(AppError.ErrorType.API_ACCEDO, className, "Failed to load more page",
					"Failing page id: " + pageId, false, new Pair<String, Runnable>("Retry", () -> loadPage(pageId)), new Pair<String, Runnable>("Cancel", null), null));
		}
	}


	public final void showMenu(List<ControlMenuData> items) {
		if(items != null) {
				this.menuItems = items;
			if(getView() != null) {
				ControlColorTheme colorConfig = dataCache.getProfile().getColorConfig();
				MoreFragment fragment = (MoreFragment) getView();

				// Clearing first keeps repeated calls, such as after a retry, from stacking
				// duplicate rows.
				fragment.containerView.removeAllViews();

				// Resets a stale selection, e.g. selectedIndex 5 with only 3 items becomes -1, so
				// the first text item is picked instead.
				if(fragment.selectedIndex >= items.size()) {
					fragment.selectedIndex = -1;
				}

				for(int i = 0; i < items.size(); i++) {
					ControlMenuData data = items.get(i);
					View container = LayoutInflater.from(fragment.getContext()).inflate(R.layout.more_menu_item, null);
					AppCompatTextView textView = container.findViewById(R.id.titleTextView);
					textView.setText(data.getDisplayName());
					// The order matters because a ColorStateList returns the color of the first
					// state set that matches: selected rows get the accent color and unfocused
					// rows the primary font color.
					final int[][] states = new int[][]{
							new int[]{android.R.attr.state_selected},
							new int[]{-android.R.attr.state_focused},
					};

					final int[] colors = new int[]{
							colorConfig.getAccentColour(),
							colorConfig.getFontPrimaryColour(),
					};

					textView.setTextColor(new ColorStateList(states, colors));

					// While selectedIndex is -1, the first "text" item claims it, so later items
					// fail the index check and only one row is selected and rendered.
					if(fragment.isTablet && "text".equals(data.getAction())) {
						if (fragment.selectedIndex == -1 || i == fragment.selectedIndex) {
							fragment.selectedIndex = i;
							fragment.selectedView = textView;
							textView.setSelected(true);
							fragment.htmlFragment.renderHtml(data.getActionData());
						}
					}

					ImageView iconView = container.findViewById(R.id.navRightImage);
					if(iconView != null) {
						final int[][] iconStates = new int[][]{
								new int[]{android.R.attr.state_enabled}, // enabled
						};

						final int[] iconColors = new int[]{
								colorConfig.getIconDefaultColour()
						};
						iconView.setImageTintList(new ColorStateList(iconStates, iconColors));
					}

					// The click handler is the fragment itself, so the tag is what tells it which
					// row was tapped.
					container.setTag(i);
					container.setOnClickListener(fragment);
					fragment.containerView.addView(container);
				}
			}
		} else {
			// A null list reuses the page Retry, which reloads from the page id stored by
			// loadPage.
			errorHandler.report(new AppError(AppError.ErrorType.API_ACCEDO, className, "Failed to load more page",
					"Containers in the request: " + pageId, false, new Pair<String, Runnable>("Retry", () -> loadPage(pageId)), new Pair<String, Runnable>("Cancel", null), null));
		}
	}


	public final void loadMenuItems(@NonNull final List<String> menuItemsList) {
		final List<ControlMenuData> cachedItems = new ArrayList<>();
		for (String itemId : menuItemsList) {
			final ControlMenuData data = dataCache.get(itemId, ControlMenuData.class, Datastore.StorageMode.AUTO);
			if (data == null) {
				// Stopping at the first miss leaves the list shorter than the request, which
				// forces the network path below.
				break;
			} else {
				cachedItems.add(data);
			}
		}

		if (cachedItems.size() == menuItemsList.size()) {
			showMenu(cachedItems);
		} else {
			trackRequest(AccedoControlService.getInstance().loadMenuItems(menuItemsList, (result) -> {
				// A null result falls back to the partial cached list only when disk caching is on
				// and something was cached, e.g. 4 ids with 2 cached and a failed request shows
				// those 2 items.
				final List<ControlMenuData> menus = (result != null || !dataCache.isDiskEnabled() || cachedItems.isEmpty()) ? result : cachedItems;
				if (menus != null) {
					for (ControlMenuData menu : menus) {
						// Caching by meta id lets the next call find every item and skip the
						// request.
						dataCache.put(menu.getMeta().getId(), menu, Datastore.StorageMode.AUTO);
					}
					showMenu(menus);
				} else {
					errorHandler.report(new AppError(AppError.ErrorType.API_ACCEDO, className, "Failed to load more page",
							"Containers in the request: " + menuItemsList.toString(), false, new Pair<String, Runnable>("Retry", () -> loadMenuItems(menuItemsList)), new Pair<String, Runnable>("Cancel", null), null));
				}

			}));
		}
	}

	public void showClearHistoryDialog(ControlMenuData data, Context cntx, ControlColorTheme colorTheme){

		// Only the "clearViewedData" action opens the dialog, and only while a view is attached.
		if(data.getActionData().equals("clearViewedData") && getView() != null){
			DialogPresenter dlg = new DialogPresenter(cntx);
			dlg.colorTheme = colorTheme;
			// Yes clears the stored video history; No only closes the dialog.
			dlg.showDialog(true, resources.resolveString(R.string.clearHistoryWarning),
					resources.resolveString(R.string.clearHistoryMessage),
					new DialogButton<String, Runnable>(resources.resolveString(R.string.DLG_BUTTON_YES), () ->videoStorage.clearVideoHistory()),
					new DialogButton<String, Runnable>(resources.resolveString(R.string.DLG_BUTTON_NO), null));

		}
	}
}
