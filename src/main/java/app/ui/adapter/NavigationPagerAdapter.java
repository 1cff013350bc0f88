/*
 * Supplies one fragment per navigation tab to a pager that saves fragment state. getItem finds the
 * item for a position in the map and picks a fragment from the page state and then the page type
 * alias. Maintenance state wins over any type; the carousel, grid, custom and details types each
 * get their own fragment. All non-maintenance fragments it creates are stored back on the item
 * through setView. Anything unmatched or missing yields a blank Fragment.
 */
package app.ui.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import au.net.rentatia.iviewinternational.models.NavigationItem;
import au.net.rentatia.iviewinternational.views.fragments.GridFragment;
import au.net.rentatia.iviewinternational.views.fragments.MaintenanceFragment;
import au.net.rentatia.iviewinternational.views.fragments.MoreFragment;
import au.net.rentatia.iviewinternational.views.fragments.PageFragment;
import au.net.rentatia.iviewinternational.views.fragments.ShowDetailFragment;

import java.util.Map;

public final class NavigationPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Keys are positions, and getCount uses the map size, so the keys should run from 0 to size-1;
     * with keys {0, 1, 3}, position 2 finds null and gets the blank fallback.
     */
    public Map<Integer, NavigationItem> items;

    public NavigationPagerAdapter(@NonNull FragmentManager fm, @NonNull Map<Integer, NavigationItem> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Nullable
    @Override
    public Fragment getItem(int position) {
        if (position < items.size()) {
            NavigationItem navigationItem = items.get(position);

            if (navigationItem != null && navigationItem.getPageData() != null) {
                String pageState = navigationItem.getPageData().getState();
                // The literal comes first in the comparison, so a null state simply fails to
                // match.
                if ("maintenance".equals(pageState)) {
                    String pageId = navigationItem.getMenuItem().getPageId();
                    Fragment fragment = new MaintenanceFragment();
                    Bundle args = new Bundle();
                    // The bundle keys are literal strings; each receiving fragment must read the
                    // same key strings.
                    args.putString("MaintenanceFragment.BUNDLE_MORE_ID", pageId);
                    fragment.setArguments(args);
                    return fragment;
                }
                // The type alias is only checked when the page is not in maintenance.
                String pageType = navigationItem.getPageData().getMeta().getTypeAlias();
                if ("page-carousels".equals(pageType)) {
                    String pageId = navigationItem.getMenuItem().getPageId();
                    String menuId = navigationItem.getMenuItem().getMeta().getId();
                    PageFragment fragment = new PageFragment();
                    Bundle args = new Bundle();
                    args.putString("MVPBaseFragment.BUNDLE_PAGE_ID", pageId);
                    args.putString("MVPBaseFragment.BUNDLE_MENU_ID", menuId);
                    fragment.setArguments(args);
                    // The created fragment is also stored on the navigation item, unlike the
                    // maintenance and fallback fragments.
                    navigationItem.setView(fragment);
                    return fragment;
                } else if ("page-grid".equals(pageType)) {
                    GridFragment fragment = GridFragment.newInstance(navigationItem.getPageData().getCollection(), navigationItem.getPageData().getDisplayName(), false, true);
                    navigationItem.setView(fragment);
                    return fragment;
                } else if ("page-custom".equals(pageType)) {
                    String pageId = navigationItem.getMenuItem().getPageId();
                    MoreFragment fragment = new MoreFragment();
                    Bundle args = new Bundle();
                    args.putString("MoreFragment.BUNDLE_MORE_ID", pageId);
                    fragment.setArguments(args);
                    navigationItem.setView(fragment);
                    return fragment;
                } else if ("page-details".equals(pageType)) {
                    ShowDetailFragment fragment = ShowDetailFragment.newInstance(navigationItem.getPageData().getShowHref(), false);
                    navigationItem.setView(fragment);
                    return fragment;
                }
            }
        }
        // Reached for a missing item or page data, an unknown type alias, or a position outside
        // the map.
        return new Fragment();
    }
}
