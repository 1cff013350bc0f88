/*
 * Drives the main screen's tabs against local stub servers to check the grid, More, HTML and
 * maintenance pages. The tests reach the screen through helpers imported from MainScreenTest. Some
 * first rewrite a stub data file with edit, under the path returned by changeData, before the
 * screen opens, so the page loads the changed response. Browser launches are read back from
 * Robolectric's record of started activities. Watch history is seeded and checked through
 * VideoInfoLocalStorage.
 */
package au.net.rentatia.iviewinternational;

import static au.net.rentatia.iviewinternational.MainScreenTest.NIGHT;
import static au.net.rentatia.iviewinternational.MainScreenTest.edit;
import static au.net.rentatia.iviewinternational.MainScreenTest.last;
import static au.net.rentatia.iviewinternational.MainScreenTest.main;
import static au.net.rentatia.iviewinternational.MainScreenTest.page;
import static au.net.rentatia.iviewinternational.MainScreenTest.pushed;
import static au.net.rentatia.iviewinternational.MainScreenTest.shows;
import static au.net.rentatia.iviewinternational.MainScreenTest.tab;
import static au.net.rentatia.iviewinternational.MainScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import au.net.rentatia.iviewinternational.storage.VideoInfoLocalStorage;
import au.net.rentatia.iviewinternational.views.activities.NavigationActivity;
import au.net.rentatia.iviewinternational.views.fragments.GridFragment;
import au.net.rentatia.iviewinternational.views.fragments.HtmlFragment;

import app.storage.Datastore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class PagesTest extends AppTestBase {

    /**
     * Text of the About entry in the stub data; seeing it means the About page is open.
     */
    private static final String ABOUT = "A test build served by local stub servers.";

    /**
     * Returns the data URI of the next activity the app started, which is how an opened link is
     * seen. Each call consumes one recorded intent, and if none was started, the call throws a
     * NullPointerException.
     */
    private static String browsed() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    /**
     * Opens the main screen and switches to the given tab. Unless shown appears, it fails with the
     * page text as its message; otherwise it returns the activity for later steps.
     */
    private NavigationActivity tabOf(int position, String shown) {
        NavigationActivity main = main(app);
        tab(app, main, position);
        assertTrue(page(main), shows(app, main, shown));
        return main;
    }

    /**
     * Columns are read as the span count of the grid's GridLayoutManager; the cast fails if the
     * grid uses any other layout manager.
     */
    private static int columns(GridFragment grid) {
        return ((GridLayoutManager) grid.recyclerView.getLayoutManager()).getSpanCount();
    }

    @Test
    public void gridRootTabShowsTheCardsInTwoColumnsWithoutDescriptionAndOpensAShow() {
        NavigationActivity main = tabOf(1, "Night Garden");
        GridFragment grid = last(main, GridFragment.class);

        assertEquals("Browse", grid.titleTextView.getText().toString());
        assertEquals(View.GONE, grid.descriptionTextView.getVisibility());
        // The root grid is expected to have an empty web link, not just a hidden one.
        assertEquals("", grid.webLinkTextView.getText().toString());
        assertEquals(2, columns(grid));
        // Exactly one item decoration is expected, so adding another decoration breaks this test.
        assertEquals(1, grid.recyclerView.getItemDecorationCount());

        tap(app, main, "Night Garden");
        assertTrue(shows(app, main, NIGHT));
        // Opening a show pushes one page above the tabs, and the tab pager is hidden while that
        // page is shown.
        assertEquals(1, pushed(main));
        assertEquals(View.GONE, main.viewPager.getVisibility());
    }

    @Test
    public void gridWebLinkOfAnHttpLinkOpensTheBrowser() {
        // Replaces the collection's relative link with an absolute http link; the title text that
        // follows anchors the replacement to the right occurrence.
        edit(changeData(stubs.content), "collections/104.json", "\"/collection/104\",\n    \"title\": \"All of", "\"http://127.0.0.1/all\",\n    \"title\": \"All of");
        NavigationActivity main = tabOf(1, "All of All shows");

        last(main, GridFragment.class).webLinkTextView.performClick();
        assertEquals("http://127.0.0.1/all", browsed());
    }

    /**
     * The qualifier makes Robolectric run as a large screen of at least 600dp smallest width,
     * where the grid has four columns.
     */
    @Test
    @Config(qualifiers = "sw600dp-large")
    public void gridOnTabletsHasFourColumns() {
        assertEquals(4, columns(last(tabOf(1, "Night Garden"), GridFragment.class)));
    }

    @Test
    public void gridFailureAsksToRetryAndRetryLoadsAgain() throws IOException {
        // Moving the collection file aside makes the grid's load fail; moving it back before Retry
        // lets the second load succeed.
        Path data = changeData(stubs.content);
        Files.move(data.resolve("collections/104.json"), data.resolve("104.json"));
        NavigationActivity main = main(app);
        tab(app, main, 1);
        app.waitForDialog();
        // Cancel on screen is taken as the sign that the error dialog opened.
        assertTrue(app.screen().contains("Cancel"));

        Files.move(data.resolve("104.json"), data.resolve("collections/104.json"));
        app.click("Retry");
        assertTrue(shows(app, main, "Night Garden"));
    }

    @Test
    public void morePageListsItsEntriesWithTheVersionAndOpensTextAsAPage() {
        // The page text joins the entries and the version line with newlines.
        NavigationActivity main = tabOf(4, "About\nClear recently viewed\nVersion 1.0.3 (61)");

        tap(app, main, "About");
        assertTrue(shows(app, main, ABOUT));
        assertEquals(1, pushed(main));
    }

    @Test
    @Config(qualifiers = "sw600dp-large")
    public void moreTextEntryShowsInTheSidePaneOnTablets() {
        // On a tablet, the About text shows as soon as the tab opens, with no tap and nothing
        // pushed.
        assertEquals(0, pushed(tabOf(4, ABOUT)));
    }

    @Test
    public void htmlPageHasWorkingLinksInTheThemeColours() {
        // Swaps the version paragraph in the About HTML for a link, so there is a URLSpan to
        // click.
        edit(changeData(stubs.control), "entries/more-about.json", "<p>Version 1.0.3 (61).</p>", "<p><a href='http://127.0.0.1/help'>Help</a></p>");
        NavigationActivity main = tabOf(4, "About");
        tap(app, main, "About");
        assertTrue(shows(app, main, ABOUT));

        HtmlFragment html = last(main, HtmlFragment.class);
        assertTrue(html.htmlTextView.getMovementMethod() instanceof LinkMovementMethod);
        // The text colour must be opaque white, 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF, html.htmlTextView.getCurrentTextColor());
        ((Spanned) html.htmlTextView.getText()).getSpans(0, html.htmlTextView.length(), URLSpan.class)[0].onClick(html.htmlTextView);
        assertEquals("http://127.0.0.1/help", browsed());
    }

    @Test
    public void clearingTheWatchHistoryAfterYesRemovesTheRecentlyViewedRow() {
        // Seeds one watched episode, so the home tab shows a Recently viewed row.
        VideoInfoLocalStorage.getInstance().saveVideoWithLimitedCapacity("HLS01E01", 1320000);
        NavigationActivity main = main(app);
        assertTrue(shows(app, main, "Recently viewed"));
        tab(app, main, 4);
        assertTrue(shows(app, main, "Clear recently viewed"));

        tap(app, main, "Clear recently viewed");
        app.waitForDialog();
        app.click("Yes");
        // Yes empties the storage at once; the home tab is then opened again to confirm that the
        // row is gone.
        assertTrue(VideoInfoLocalStorage.getInstance().readAll().isEmpty());
        tab(app, main, 0);
        assertTrue(shows(app, main, "Popular"));
        // Popular is awaited first, so the page has loaded before the absence of the row is
        // checked.
        assertFalse(page(main).contains("Recently viewed"));
    }

    @Test
    public void clearingTheWatchHistoryDeclinedKeepsIt() {
        VideoInfoLocalStorage.getInstance().saveVideoWithLimitedCapacity("HLS01E01", 1320000);
        NavigationActivity main = tabOf(4, "Clear recently viewed");

        tap(app, main, "Clear recently viewed");
        app.waitForDialog();
        app.click("No");
        // No leaves the one seeded entry in place.
        assertEquals(1, VideoInfoLocalStorage.getInstance().readAll().size());
    }

    @Test
    public void maintenancePageShowsItsMessage() {
        // The tabOf assertion is the whole test: tab 3 must show the maintenance text.
        tabOf(3, "Live streams are down for maintenance. Please try again later.");
    }

    @Test
    public void maintenancePageNoLongerCachedShowsTheErrorDialog() {
        NavigationActivity main = tabOf(3, "Live streams are down");
        // Removing the cached page-live entry from the in-memory datastore and recreating the
        // activity forces a fresh load, which the test expects to end in the error dialog.
        Datastore.memory.remove("page-live");

        main.recreate();
        app.waitForDialog();
        assertTrue(app.screen().contains("Cancel"));
    }
}
