/*
 * Tests NavigationActivity's bottom navigation. Menu entries become tabs with icons, the profile
 * picks the landing tab, and disabled or failing pages are handled. Switching tabs pops pushed
 * screens and keeps a history that back walks through, and this survives recreation. Tabs carry
 * descriptions, and deep links open shows. The package-level static helpers are shared with the
 * other test classes. texts() walks visible views to read or find text, page() and shows() build
 * on it, and tap() climbs to a clickable ancestor. last() and pushed() read the fragment manager,
 * and edit() rewrites a served data file before launch.
 */
package au.net.rentatia.iviewinternational;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.net.rentatia.iviewinternational.views.activities.DeepLinkBridgeActivity;
import au.net.rentatia.iviewinternational.views.activities.NavigationActivity;
import au.net.rentatia.iviewinternational.views.activities.PlayerActivity;
import au.net.rentatia.iviewinternational.views.fragments.*;


import app.presenter.BasePresenter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class MainScreenTest extends AppTestBase {

    /**
     * Show descriptions that appear only on each show's detail screen, so finding one proves that
     * screen is open.
     */
    static final String NIGHT = "What grows, hunts and hides in a city garden after dark.";
    static final String HARBOUR = "A small harbour town and the families who keep its lights burning.";

    static NavigationActivity main(AppDriver app) {
        NavigationActivity main = app.launchToMain();
        // Tabs are built from the menu after launch, so callers wait up to 15 s for the first
        // item.
        assertTrue(app.runUntil(() -> main.bottomNavigationView.getMenu().size() > 0, 15000));
        return main;
    }

    static void tab(AppDriver app, NavigationActivity main, int position) {
        ((ViewGroup) main.bottomNavigationView.getChildAt(0)).getChildAt(position).performClick();
        app.runUntil(() -> true, 0);
    }

    /** The shown fragments: the pushed screen, or the selected tab's page. */
    static List<View> shownViews(NavigationActivity main) {
        List<View> views = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // isMenuVisible filters out hidden tab fragments, so only the pushed screen or the
            // selected page is read.
            if (f.isMenuVisible() && f.getView() != null && f.getView().isShown()) {
                views.add(f.getView());
            }
        }
        return views;
    }

    static String page(NavigationActivity main) {
        StringBuilder sb = new StringBuilder();
        shownViews(main).forEach(v -> texts(v, sb, null));
        return sb.toString();
    }

    static boolean shows(AppDriver app, NavigationActivity main, String text) {
        return app.runUntil(() -> page(main).contains(text), 10000);
    }

    /** Appends the visible texts under view; returns the first view showing find, if given. */
    static View texts(View view, StringBuilder sb, String find) {
        // A hidden view adds nothing, and neither do its children.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A match is returned before it is appended, so sb doesn't hold the found text; empty
            // TextViews are skipped entirely.
            if (((TextView) view).getText().toString().equals(find)) {
                return view;
            }
            sb.append(((TextView) view).getText()).append('\n');
        }
        // Depth-first; the first match ends the whole walk.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = texts(((ViewGroup) view).getChildAt(i), sb, find);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the shown card or row holding this text. */
    static void tap(AppDriver app, NavigationActivity main, String text) {
        View view = null;
        for (View root : shownViews(main)) {
            // Keeps the first match across all shown roots; later roots are only searched while
            // nothing has been found.
            view = view != null ? view : texts(root, new StringBuilder(), text);
        }
        assertNotNull("no " + text + " on " + page(main), view);
        // Text views usually lack a listener, so the walk goes up to the card or row that handles
        // the click.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.runUntil(() -> true, 0);
    }

    /** The newest fragment of this type. */
    static <T> T last(NavigationActivity main, Class<T> type) {
        Object found = null;
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            // Keeps overwriting, so the result is the last matching fragment in getFragments
            // order, or null when none matches.
            found = type.isInstance(f) ? f : found;
        }
        return type.cast(found);
    }

    static int pushed(NavigationActivity main) {
        return main.getSupportFragmentManager().getBackStackEntryCount();
    }

    static void edit(Path data, String file, String from, String to) {
        try {
            String text = new String(Files.readAllBytes(data.resolve(file)), "UTF-8");
            // Asserting that the text is present makes an edit that would change nothing fail the
            // test; replace changes every occurrence.
            assertTrue(file, text.contains(from));
            Files.write(data.resolve(file), text.replace(from, to).getBytes("UTF-8"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private void back(NavigationActivity main) {
        main.onBackPressed();
        app.runUntil(() -> true, 0);
    }

    private static String tabs(NavigationActivity main, boolean descriptions) {
        Menu menu = main.bottomNavigationView.getMenu();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            // Each tab is read as its title, or its content description when descriptions is true,
            // followed by a semicolon; every tab must have an icon.
            sb.append(descriptions ? menu.getItem(i).getContentDescription() : menu.getItem(i).getTitle()).append(';');
            assertNotNull(menu.getItem(i).getIcon());
        }
        return sb.toString();
    }

    @Test
    public void menuEntriesBecomeTabsWithIconsEachPageByItsTypeLandingTabSelected() {
        NavigationActivity main = main(app);

        // Five tabs, with item ids equal to positions; each page's fragment class follows its page
        // type.
        assertEquals("Home;Browse;Featured;Live;More;", tabs(main, false));
        assertTrue(stubs.content.getRequests().contains("GET /images/icon-more.png"));
        assertEquals(0, main.bottomNavigationView.getSelectedItemId());
        assertTrue(shows(app, main, "Popular"));
        assertEquals(List.of(PageFragment.class, GridFragment.class, ShowDetailFragment.class, MaintenanceFragment.class, MoreFragment.class),
                main.getSupportFragmentManager().getFragments().stream().map(Object::getClass)
                        .filter(c -> c.getName().startsWith("au.")).collect(Collectors.toList()));
    }

    @Test
    public void landingTabIsTheProfilesLandingMenuItem() {
        // Pointing the profile's landing entry at menu-more makes tab 4 the selected one at
        // launch.
        edit(changeData(stubs.control), "profile.json", "\"menu-home\"", "\"menu-more\"");
        NavigationActivity main = main(app);

        assertEquals(4, main.bottomNavigationView.getSelectedItemId());
        assertTrue(shows(app, main, "Clear recently viewed"));
    }

    @Test
    public void disabledPageIsLeftOut() {
        // Changing active to disabled drops Featured, so position 2 is now Live.
        edit(changeData(stubs.control), "entries/page-featured.json", "\"active\"", "\"disabled\"");
        NavigationActivity main = main(app);

        assertEquals("Home;Browse;Live;More;", tabs(main, false));
        tab(app, main, 2);
        assertTrue(shows(app, main, "Live streams are down"));
    }

    @Test
    public void pageThatFailsToLoadDoesNotStopTheOthers() throws IOException {
        // A page whose entry file is missing still gets a tab but shows no text, while the other
        // pages load as usual.
        Files.delete(changeData(stubs.control).resolve("entries/page-featured.json"));
        NavigationActivity main = main(app);

        assertEquals("Home;Browse;Featured;Live;More;", tabs(main, false));
        assertTrue(shows(app, main, "Popular"));
        tab(app, main, 1);
        assertTrue(shows(app, main, "Harbour Lights"));
        tab(app, main, 2);
        assertEquals("", page(main));
    }

    @Test
    public void switchingTabPopsPushedScreensRecordsHistoryAndRefreshesThePage() {
        NavigationActivity main = main(app);
        assertTrue(shows(app, main, "Popular"));
        tap(app, main, "Night Garden");
        assertEquals(1, pushed(main));

        // Switching tabs pops the pushed show. Coming back to Browse later fetches collection 104
        // again, and back returns to the previous tab, More.
        tab(app, main, 1);
        assertEquals(0, pushed(main));
        assertTrue(shows(app, main, "Harbour Lights"));
        int before = stubs.content.getRequests().size();
        tab(app, main, 4);
        tab(app, main, 1);
        assertTrue(app.runUntil(() -> stubs.content.getRequests().subList(before, stubs.content.getRequests().size())
                .contains("GET /collection/104"), 10000));
        back(main);
        assertEquals(4, main.bottomNavigationView.getSelectedItemId());
    }

    @Test
    public void backPopsOnePushedScreenThenGoesToThePreviousTab() {
        NavigationActivity main = main(app);
        tab(app, main, 1);
        assertTrue(shows(app, main, "Night Garden"));
        tap(app, main, "Night Garden");
        assertTrue(shows(app, main, NIGHT));
        assertEquals(View.VISIBLE, main.toolBarBackButton.getVisibility());

        back(main);
        assertEquals(0, pushed(main));
        assertEquals(View.GONE, main.toolBarBackButton.getVisibility());
        assertEquals(1, main.bottomNavigationView.getSelectedItemId());
        back(main);
        assertEquals(0, main.bottomNavigationView.getSelectedItemId());
        assertFalse(main.isFinishing());
    }

    @Test
    public void backWithEmptyHistorySendsQuitAndClosesTheApp() {
        NavigationActivity main = main(app);
        back(main);

        assertTrue(main.isFinishing());
        assertTrue(app.runUntil(() -> stubs.control.getEventTypes().contains("QUIT"), 10000));
    }

    @Test
    public void showingTheTabAlreadyShownRefreshesItsPage() {
        NavigationActivity main = main(app);
        assertTrue(shows(app, main, "Popular"));
        int before = stubs.content.getRequests().size();

        // Showing the already selected tab fetches its page data again.
        main.getPresenter().showItem(0, true);
        assertTrue(app.runUntil(() -> stubs.content.getRequests().subList(before, stubs.content.getRequests().size())
                .contains("GET /collection/103"), 10000));
    }

    @Test
    public void currentTabAndHistorySurviveRecreation() {
        NavigationActivity main = main(app);
        tab(app, main, 4);
        tab(app, main, 1);
        BasePresenter<?> grid = (BasePresenter<?>) last(main, GridFragment.class).getPresenter();

        // After recreation the selected tab and the history survive, while the retained grid page
        // gets a new presenter.
        main.recreate();
        NavigationActivity again = app.waitFor(NavigationActivity.class);
        assertTrue(again != main && app.runUntil(() -> again.bottomNavigationView.getMenu().size() == 5, 10000));
        assertEquals(1, again.bottomNavigationView.getSelectedItemId());
        // The retained page has a new presenter; the one before is released.
        assertTrue(grid != last(again, GridFragment.class).getPresenter() && grid.getView() == null);
        back(again);
        assertEquals(4, again.bottomNavigationView.getSelectedItemId());
    }

    @Test
    public void tabsAreDescribedWithTitlePositionCountAndSelection() {
        NavigationActivity main = main(app);
        // Descriptions take the form "title, tab n of total", with ", selected" on the current
        // tab.
        assertTrue(tabs(main, true).startsWith("Home, tab 1 of 5, selected;Browse, tab 2 of 5;"));

        tab(app, main, 1);
        assertTrue(tabs(main, true).startsWith("Home, tab 1 of 5;Browse, tab 2 of 5, selected;"));
    }

    @Test
    public void deepLinkThroughSplashAndConsentOrANewIntentOpensTheShowOnTopAndPlay1Plays() {
        // The link goes through the bridge activity, the launch message and consent; a later
        // intent with play=1 pushes the show and starts the player.
        app.start(new Intent(Intent.ACTION_VIEW, Uri.parse("intiview://show/harbour-lights"))
                .setClassName(RuntimeEnvironment.getApplication(), DeepLinkBridgeActivity.class.getName()));
        app.passLaunchMessageAndConsent();
        NavigationActivity main = app.waitFor(NavigationActivity.class);
        assertTrue(shows(app, main, HARBOUR));

        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("intiview://show/night-garden?play=1")));
        assertTrue(shows(app, main, NIGHT));
        assertEquals(1, pushed(main));
        app.waitFor(PlayerActivity.class);
    }
}
