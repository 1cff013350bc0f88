/*
 * Drives the main navigation tabs. loadNavigation builds a static map of items keyed 0..n-1 from
 * cached menu items and fetches any missing pages. loadIcons then loads each item's first icon
 * with Glide and calls rebuildMenu once every item has finished. rebuildMenu drops disabled pages,
 * renumbers the rest, shows them and selects the restored, landing or first tab. The history stack
 * of earlier tab ids drives navigateBack, and is saved to and restored from the instance-state
 * bundle with currentItemId. Because history is created only in applyInitialTheme, that method has
 * to run before any tab selection or back navigation.
 */
package app.home.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cms.AccedoControlService;
import app.network.request.DrawableTarget;
import app.presenter.BasePresenter;
import app.storage.Datastore;
import app.view.NavigationView;
import app.view.PageView;

import au.net.rentatia.iviewinternational.models.NavigationItem;
import au.net.rentatia.iviewinternational.models.control.ControlIconData;
import au.net.rentatia.iviewinternational.models.control.ControlMenuData;
import au.net.rentatia.iviewinternational.models.control.ControlPageData;
import au.net.rentatia.iviewinternational.views.activities.NavigationActivity;
import au.net.rentatia.iviewinternational.views.fragments.ShowDetailFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

public class NavigationPresenter extends BasePresenter<NavigationView> {

	/**
	 * Static, so a later presenter reuses a non-empty map; rebuildMenu relies on its keys staying
	 * contiguous from 0.
	 */
	public static LinkedHashMap<Integer, NavigationItem> navigationItems;
	public Stack<Integer> history;
	public int currentItemId = -1;
	/**
	 * Tab id read from saved state, or -1 when there was none.
	 */
	public int restoredItemId = -1;

	/**
	 * Constructor
	 *
	 * @param view      The activity view for the presenter
	 * @param dataStore The data store object
	 */
	public NavigationPresenter(@NonNull NavigationView view, @NonNull Datastore dataStore) {
		super(view, dataStore);
	}

	public final void loadIcons() {
		// Each item decrements the counter exactly once (skipped, failed or loaded), so
		// rebuildMenu runs once, e.g. 3 items with one lacking an icon go 3 to 2 at once and reach
		// 0 after both loads. An empty map never triggers a rebuild.
		final AtomicInteger counter = new AtomicInteger(navigationItems.size());
		for (Map.Entry<Integer, NavigationItem> entry : navigationItems.entrySet()) {
			final int id = entry.getKey();

			List<ControlIconData> icons = entry.getValue().getMenuItem().getIcon();
			// Items with no icon, or any item while no profile is loaded, still count down so the
			// rebuild is not blocked.
			if (icons.size() > 0 && dataCache.getProfile() != null) {
				String url = icons.get(0).getFileUrl();
				Context ctx = (Context) getView();
				RequestListener<Drawable> listener = new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
						if (counter.decrementAndGet() == 0) {
							rebuildMenu();
						}
						// Returning true tells Glide the event is handled, so the target is not
						// notified.
						return true;
					}

					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
						// id is captured per entry, so each icon lands on its own item however the
						// loads finish.
						setMenuIcon(id, resource);
						if (counter.decrementAndGet() == 0) {
							rebuildMenu();
						}
						return true;
					}
				};
				Glide.with(ctx).asDrawable().listener(listener).load(url).into(new DrawableTarget());
			} else {
				if (counter.decrementAndGet() == 0) {
					rebuildMenu();
				}
			}
		}
	}

	public void loadNavigation() {
		// An existing map is only flagged for refresh, so showItem reloads each page on its next
		// selection without refetching the menu.
		if (navigationItems != null && navigationItems.size() > 0) {
			for (NavigationItem item : navigationItems.values()) {
				item.setRequireRefresh(true);
			}
			rebuildMenu();
		} else {
			List<ControlMenuData> items = dataCache.getMenuItems(Datastore.StorageMode.AUTO);
			// Nothing happens without cached menu items or an attached view.
			if (items != null && items.size() > 0 && getView() != null) {
				final List<String> missingPageIds = new ArrayList<>();
				final List<ControlPageData> cachedPages = new ArrayList<>();
				navigationItems = new LinkedHashMap<>();

				int id = 0;
				for (ControlMenuData data : items) {
					final NavigationItem navigationItem = new NavigationItem(data);
					ControlPageData pageData = dataCache.get(data.getPageId(), ControlPageData.class, Datastore.StorageMode.AUTO);
					if (pageData == null) {
						missingPageIds.add(data.getPageId());
					} else {
						// This list holds pages already found in cache. It
						// serves as the offline fallback.
						cachedPages.add(pageData);
					}
					// Page data may be null here until the request below fills it in.
					navigationItem.setPageData(pageData);
					navigationItems.put(id++, navigationItem);
				}
				if (missingPageIds.isEmpty()) {
					loadIcons();
				} else {
					trackRequest(AccedoControlService.getInstance().loadPages(missingPageIds, (result) -> {
						// Same fallback as in the more page: a failed request with disk caching on
						// reuses pages already cached.
						final List<ControlPageData> pages = (result != null || !dataCache.isDiskEnabled() || cachedPages.isEmpty()) ? result : cachedPages;
						if (pages != null) {
							for (ControlPageData page : pages) {
								dataCache.put(page.getMeta().getId(), page, Datastore.StorageMode.AUTO);
								for (NavigationItem item : navigationItems.values()) {
									// Only the first item with a matching page id receives the
									// page.
									if (item.getMenuItem().getPageId().equals(page.getMeta().getId())) {
										item.setPageData(page);
										break;
									}
								}
							}
						}
						// Icons load even when no pages arrived, so the menu is still built.
						loadIcons();
					}));
				}
			}
		}
	}

	public final void rebuildMenu() {
		if (getView() != null) {
			// Filter out disabled items before display
			final LinkedHashMap<Integer, NavigationItem> filtered = new LinkedHashMap<>();
			int id = 0;
			// Reads by key 0..size-1 and renumbers kept items, e.g. keys 0,1,2 with 1 disabled
			// become 0,1; items without page data are kept.
			for (int j = 0; j < navigationItems.size(); j++) {
				if (navigationItems.get(j).getPageData() == null || !"disabled".equals(navigationItems.get(j).getPageData().getState())) {
					filtered.put(id++, navigationItems.get(j));
				}
			}
			navigationItems = filtered;
			getView().showNavigationItems(navigationItems);

			// A restored id is used only if it still exists after filtering.
			if (restoredItemId > -1 && restoredItemId < navigationItems.size()) {
				currentItemId = restoredItemId;
			} else {
				final String menuId = dataCache.getProfile() != null ? dataCache.getProfile().getLandingMenuItemId() : null;
				for (Map.Entry<Integer, NavigationItem> item : navigationItems.entrySet()) {
					if (item.getValue().getMenuItem().getMeta().getId().equals(menuId)) {
						currentItemId = item.getKey();
						break;
					}
				}
				if (currentItemId == -1) {
					currentItemId = 0;
				}
			}
			showItem(currentItemId, true);
		}
	}

	public synchronized void navigateBack() {
		if (getView() == null) {
			return;
		}

		if (getView().popBackStack()) {
			return;
		}

		// With no tab history left, back quits the service and exits the view.
		if (history.empty()) {
			AccedoControlService.getInstance().quit();
			getView().exit();
		} else {
			currentItemId = history.pop();
			// Returning to an earlier tab does not force a page reload.
			showItem(currentItemId, false);
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		outState.putInt("current_item_id", currentItemId);
		outState.putSerializable("history", history);
	}

	public boolean onMenuItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id != currentItemId) {
			// Skips pushing the current tab when it is already on top, so the history holds no
			// repeated neighbors.
			if (history.size() <= 0 || history.peek() != currentItemId) {
				history.push(currentItemId);
			}
			if (getView() != null) {
				getView().navigateBack();
			}
			currentItemId = item.getItemId();
			showItem(currentItemId, true);
		}
		return false;
	}

	@Override
	public void applyInitialTheme(Bundle inState) {
		if (inState != null) {
			restoredItemId = inState.getInt("current_item_id", -1);
			final Object objHistory = inState.getSerializable("history");
			// The type check ignores a missing or foreign saved value, and the null check below
			// then creates an empty stack.
			if (objHistory instanceof Stack) {
				history = (Stack<Integer>) objHistory;
			}
		}
		if (history == null) {
			history = new Stack<>();
		}

		super.applyInitialTheme(inState);
	}

	public final void setMenuIcon(int index, Drawable image) {
		NavigationItem item = navigationItems.get(index);
		if (item != null) {
			item.setMenuIcon(image);
		}
	}

	public final void showItem(final int index, boolean forceRefresh) {
		if (getView() != null) {
			final NavigationItem item = navigationItems.get(index);
			Runnable onSelect = null;
			// A refresh happens when forced, flagged by loadNavigation, or while the item's view
			// is still loading; otherwise the tab is selected with no callback.
			if (item != null && (forceRefresh || item.isRequireRefresh() || (item.getView() != null && item.getView().isLoading()))) {
				item.setRequireRefresh(false);
				// The callback hides the loading state and passes the item's page data to a
				// PageView.
				onSelect = () -> {
					if (item.getView() != null) {
						item.getView().showLoading(false);
						if (item.getView() instanceof PageView) {
							((PageView) item.getView()).setPageData(item.getPageData());
						}
					}
				};
			}
			getView().selectTab(index, onSelect);
		}
	}

	@Override
	public void handleUri(Uri mUri) {
		getView().navigateBack();
		String url = mUri.toString().replace("intiview:/", "");
		((NavigationActivity) getView()).showFragment(ShowDetailFragment.newInstance(url, true));
	}
}
