/*
 * Lets a presenter drive the main screen: fill the tabs from navigation items, switch tabs with an
 * optional follow-up, pop pushed screens, and leave. Both back methods return false when there is
 * nothing to pop, so a caller can fall back to exit.
 */
package app.view;

import androidx.annotation.NonNull;

import app.presenter.PageView;

import au.net.rentatia.iviewinternational.models.NavigationItem;

import java.util.Map;

/**
 * The main screen with one tab per navigation item and a stack of pushed screens over them.
 */
public interface NavigationView extends PageView {

    void showNavigationItems(@NonNull Map<Integer, NavigationItem> navigationItems);

    /**
     * Pops the top pushed screen; false when there was none.
     */
    boolean popBackStack();

    /**
     * Pops every pushed screen; false when there was none.
     */
    boolean navigateBack();

    /**
     * Shows the tab at index and runs after (when not null) once the pager has moved to it.
     */
    void selectTab(int index, Runnable after);

    void exit();
}
