/*
 * Main screen: bottom-navigation tabs over a swipe view pager, with extra fragments stacked in
 * containerLayout above it. Applying the theme asks the presenter to load navigation;
 * showNavigationItems then builds the menu and the pager adapter from the map. showFragment hides
 * the pager and pushes a fragment; navigateBack clears the whole stack and popBackStack pops one,
 * and both show the pager again. A back-stack listener keeps the toolbar back button visible only
 * while the stack is not empty.
 */
package au.net.rentatia.iviewinternational.views.activities;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.models.NavigationItem;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;
import au.net.rentatia.iviewinternational.mvp.MVPBaseActivity;
import au.net.rentatia.iviewinternational.ui.SwipeCancelableViewPager;

import app.ui.adapter.NavigationPagerAdapter;
import app.home.presenter.NavigationPresenter;
import app.view.NavigationView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Map;

public class NavigationActivity extends MVPBaseActivity<NavigationView, NavigationPresenter> implements NavigationView {
    public Toolbar toolBar;

    public AppCompatImageView toolBarBackButton;

    public BottomNavigationView bottomNavigationView;

    public SwipeCancelableViewPager viewPager;

    @NonNull
    @Override
    public NavigationPresenter createPresenter() {
        return new NavigationPresenter(this, getDataCache());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_navigation;
    }

    @Override
    public boolean usesCast() {
        return true;
    }

    @Override
    public boolean hasCastControls() {
        return true;
    }

    @Override
    public void applyTheme(ControlColorTheme theme) {
        super.applyTheme(theme);

        if (theme != null) {
            // The checked state gets the accent colour and every other state the default icon
            // colour; the first matching state wins.
            final int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_checked}
            };

            final int[] colours = new int[]{
                    theme.getAccentColour(),
                    theme.getIconDefaultColour()
            };

            toolBar.setBackgroundColor(theme.getNavbarBkg());
            this.bottomNavigationView.setItemTextColor(new ColorStateList(states, colours));
            this.bottomNavigationView.setItemIconTintList(new ColorStateList(states, colours));
        }

        // Loads navigation even when theme is null.
        getPresenter().loadNavigation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Runs after every back-stack change so the toolbar back button tracks the stack depth.
        getSupportFragmentManager().addOnBackStackChangedListener(this::updateBackButtonVisibility);
    }

    @Override
    public void onBackPressed() {
        // System back goes to the presenter instead of closing the activity.
        getPresenter().navigateBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBackButtonVisibility();
    }

    public void onToolbarBackPressed(View v) {
        onBackPressed();
    }

    public void updateBackButtonVisibility() {
        // Skipped while finishing, when the views may be going away.
        if (!isFinishing()) {
            toolBarBackButton.setVisibility(getSupportFragmentManager().getBackStackEntryCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showNavigationItems(@NonNull Map<Integer, NavigationItem> navigationItems) {
        setLoading(false);
        final Menu menu = bottomNavigationView.getMenu();

        for (Map.Entry<Integer, NavigationItem> entry : navigationItems.entrySet()) {
            // The map key is both item id and sort order. selectTab passes one index as both item
            // id and pager position, so the two line up when keys equal positions.
            MenuItem item = menu.add(Menu.NONE, entry.getKey(), entry.getKey(), entry.getValue().getMenuItem().getDisplayName());
            item.setIcon(entry.getValue().getMenuIcon());
            item.setOnMenuItemClickListener(menuItem -> {
                updateTabDescriptions(menu, menuItem);
                getPresenter().onMenuItemSelected(menuItem);
                // Returning false leaves the click unconsumed, so the bottom navigation still runs
                // its own selection handling.
                return false;
            });
        }

        // With no item given, the checked item gets the selected wording.
        updateTabDescriptions(menu, null);

        NavigationPagerAdapter adapter = new NavigationPagerAdapter(getSupportFragmentManager(), navigationItems);
        viewPager.setAdapter(adapter);
    }

    public void updateTabDescriptions(@NonNull Menu menu, @Nullable MenuItem selectedItem) {
        int menuSize = menu.size();
        for (int menuItemIndex = 0; menuItemIndex < menuSize; ++menuItemIndex) {
            MenuItem menuItem = menu.getItem(menuItemIndex);
            // Position is 1-based: the second of four tabs gives 2 and 4 to the format string.
            if (menuItem.equals(selectedItem) || (menuItem.isChecked() && (selectedItem == null))) {
                // Set selected description
                MenuItemCompat.setContentDescription(menuItem, getResources().getString(R.string.accessibilityTabFormatSelected,
                        menuItem.getTitle().toString(),
                        menuItemIndex + 1,
                        menuSize
                ));
            } else {
                // Set unselected description
                MenuItemCompat.setContentDescription(menuItem, getResources().getString(R.string.accessibilityTabFormatUnselected,
                        menuItem.getTitle().toString(),
                        menuItemIndex + 1,
                        menuSize
                ));
            }
        }
    }

    public void showFragment(Fragment fragment) {
        viewPager.setVisibility(View.GONE);
        // Tagged with the fragment's simple class name; addToBackStack lets back remove it.
        getSupportFragmentManager().beginTransaction().add(R.id.containerLayout, fragment, fragment.getClass().getSimpleName()).addToBackStack(null).commit();
    }

    @Override
    public boolean navigateBack() {
        // The pager is shown again even when there is nothing to pop.
        viewPager.setVisibility(View.VISIBLE);

        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            // With a null name and the inclusive flag, every back-stack entry is popped.
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return true;
        }

        return false;
    }

    @Override
    public boolean popBackStack() {
        viewPager.setVisibility(View.VISIBLE);

        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
            return true;
        }

        return false;
    }

    @Override
    public void exit() {
        // Quitting removes the whole task, as the splash screen does.
        finishAndRemoveTask();
    }

    @Override
    public void selectTab(int index, Runnable after) {
        bottomNavigationView.setSelectedItemId(index);

        // Drops a listener from an earlier call whose action has not run, so only the latest
        // action runs.
        viewPager.clearOnPageChangeListeners();
        if (ViewCompat.isLaidOut(viewPager) && viewPager.getCurrentItem() == index) {
            // The page is already shown, so no scroll event comes: the callback runs now. Before
            // the pager's first layout it still comes, from that layout.
            if (after != null) {
                after.run();
            }
            return;
        }
        viewPager.addOnPageChangeListener(new PageScrollRunnableListener(after));
        // Switches without animation; the pager still reports a scroll, which runs the action.
        viewPager.setCurrentItem(index, false);
    }

    /**
     * Runs its action on the first onPageScrolled and then nulls it, so later scroll events do
     * nothing until the next selectTab clears the listener.
     */
    public class PageScrollRunnableListener extends ViewPager.SimpleOnPageChangeListener {
        public Runnable scrollAction;

        public PageScrollRunnableListener(Runnable action) {
            this.scrollAction = action;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            if (scrollAction != null) {
                scrollAction.run();
                scrollAction = null;
            }
        }
    }

}
