/*
 * Drives the home page and checks which slots its container holds, how the hero and row cards
 * react to taps and tablet arrows, and which content requests the page makes. rows() polls the
 * newest PageFragment's containerView and labels each child, waiting until the expected number of
 * slots has settled. Tests change the served data with changeData and edit before launching, so
 * the change is in place when the page loads. They set requestsBefore just before launching, so
 * requests() sees only the calls made by that launch. The screen helpers come from MainScreenTest.
 */
package au.net.rentatia.iviewinternational;

import static au.net.rentatia.iviewinternational.MainScreenTest.NIGHT;
import static au.net.rentatia.iviewinternational.MainScreenTest.edit;
import static au.net.rentatia.iviewinternational.MainScreenTest.main;
import static au.net.rentatia.iviewinternational.MainScreenTest.pushed;
import static au.net.rentatia.iviewinternational.MainScreenTest.shows;
import static au.net.rentatia.iviewinternational.MainScreenTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import au.net.rentatia.iviewinternational.models.LocalVideoInfo;
import au.net.rentatia.iviewinternational.storage.VideoInfoLocalStorage;
import au.net.rentatia.iviewinternational.ui.HeroCarouselViewPager;
import au.net.rentatia.iviewinternational.ui.StandardHorizontalCarousel;
import au.net.rentatia.iviewinternational.views.activities.NavigationActivity;
import au.net.rentatia.iviewinternational.views.activities.PrivacyActivity;
import au.net.rentatia.iviewinternational.views.fragments.PageFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class CarouselsPageTest extends AppTestBase {

    /**
     * Index into the content request log where this test's requests begin; tests that don't set it
     * leave it at 0, so requests() then returns the whole log.
     */
    private int requestsBefore;

    /**
     * Returns the last PageFragment in the fragment manager's list, so the lookup still finds the
     * home page after other pages are added.
     */
    private static PageFragment home(NavigationActivity main) {
        return MainScreenTest.last(main, PageFragment.class);
    }

    /** Each slot of the home page: a row's title, "hero", "View" (placeholder) or the texts it shows. */
    private List<String> rows(NavigationActivity main, int count) {
        // The list is cleared and rebuilt on every poll, so the assertion message shows the labels
        // from the last attempt when the 10000 limit runs out.
        List<String> rows = new ArrayList<>();
        assertTrue(rows.toString(), app.runUntil(() -> {
            rows.clear();
            ViewGroup list = home(main).containerView;
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                StringBuilder sb = new StringBuilder();
                texts(row, sb, null);
                // Each slot gets a label in this order: a StandardHorizontalCarousel gives its
                // title, a slot whose first child is a hero pager gives "hero", a slot with
                // visible text gives that text trimmed, and anything else gives its simple class
                // name. For example, an empty placeholder shows up as "View".
                rows.add(row instanceof StandardHorizontalCarousel ? ((StandardHorizontalCarousel) row).mTitleTextView.getText().toString()
                        : hero(main, i) != null ? "hero" : sb.length() > 0 ? sb.toString().trim() : row.getClass().getSimpleName());
            }
            // A slot labelled "FrameLayout" has no visible text and no hero pager yet, so polling
            // goes on until every slot has filled in or been replaced.
            return rows.size() == count && !rows.contains("FrameLayout");
        }, 10000));
        return rows;
    }

    /**
     * Returns null unless the slot is a ViewGroup whose first child is a HeroCarouselViewPager;
     * rows() relies on that null to tell hero slots apart.
     */
    private static HeroCarouselViewPager hero(NavigationActivity main, int slot) {
        View row = home(main).containerView.getChildAt(slot);
        return row instanceof ViewGroup && ((ViewGroup) row).getChildAt(0) instanceof HeroCarouselViewPager
                ? (HeroCarouselViewPager) ((ViewGroup) row).getChildAt(0) : null;
    }

    /**
     * Returns a view over the live log from requestsBefore onward; tests call it again for each
     * check instead of keeping the result.
     */
    private List<String> requests() {
        List<String> all = stubs.content.getRequests();
        return all.subList(requestsBefore, all.size());
    }

    @Test
    public void pageShowsTheHeroAndRowsInThePagesOrderWithoutDisabledOnes() {
        requestsBefore = stubs.content.getRequests().size();
        NavigationActivity main = main(app);

        // Order follows the page: hero, then a "View" placeholder where the recently viewed row
        // sits while the history is empty, then the two titled rows.
        assertEquals(List.of("hero", "View", "New episodes", "Popular"), rows(main, 4));
        assertTrue(requests().containsAll(List.of("GET /collection/101", "GET /collection/102", "GET /collection/103")));
        // An empty watch history must not cause any /videos/ lookup.
        assertTrue(requests().stream().noneMatch(r -> r.startsWith("GET /videos/")));
    }

    @Test
    public void pageWithoutEnabledRowsKeepsOnlyTheRecentlyViewedRow() {
        // One history entry keeps the recently viewed row alive after every container is disabled.
        VideoInfoLocalStorage.getInstance().saveVideoWithLimitedCapacity("HLS01E01", 1320000);
        Path data = changeData(stubs.control);
        // edit asserts that the text is present, so a renamed file or field fails here and can't
        // silently leave a row enabled.
        for (String row : new String[] {"hero", "new", "popular"}) {
            edit(data, "entries/container-" + row + ".json", "\"enabled\": true", "\"enabled\": false");
        }
        assertEquals(List.of("Recently viewed"), rows(main(app), 1));
    }

    @Test
    public void failedOrEmptyCollectionLeavesAPlaceholder() throws IOException {
        Path data = changeData(stubs.content);
        // A deleted collection makes its fetch fail, and stripping both ids from collection 103
        // leaves it empty; either way the slot stays a "View" placeholder instead of a titled row.
        Files.delete(data.resolve("collections/102.json"));
        edit(data, "collections/103.json", "\"night-garden\",\n    \"harbour-lights\"", "");
        NavigationActivity main = main(app);

        assertEquals(List.of("hero", "View", "View", "View"), rows(main, 4));
    }

    @Test
    public void heroShowsItsCardsAndATapOnASidePageMovesToIt() {
        NavigationActivity main = main(app);
        rows(main, 4);
        HeroCarouselViewPager hero = hero(main, 0);
        // The && means runUntil is only tried once the adapter has exactly two cards; the hero is
        // expected to settle on item 1.
        assertTrue(hero.getAdapter().getCount() == 2 && app.runUntil(() -> hero.getCurrentItem() == 1, 5000));

        View container = (View) hero.getParent();
        // 5% of the width from the left edge lands on the side page, away from the centred card; y
        // is the vertical middle.
        float x = container.getWidth() * 0.05f;
        float y = container.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down event and an up event at the same point 50 ms apart make a tap. It goes to the
        // pager's parent, which must turn it into a page change.
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        // The tap moved the pager to page 0 and pushed no screen.
        assertEquals(0, hero.getCurrentItem());
        assertEquals(0, pushed(main));
    }

    @Test
    @Config(qualifiers = "sw600dp-large")
    public void heroArrowsOnTabletsMoveItAndFollowThePage() {
        NavigationActivity main = main(app);
        rows(main, 4);
        PageFragment home = home(main);
        HeroCarouselViewPager hero = hero(main, 0);
        assertTrue(app.runUntil(() -> hero.getCurrentItem() == 1, 5000));
        // On item 1, the last of the two cards, only the previous arrow is visible.
        assertEquals(View.VISIBLE, home.previousButton.getVisibility());
        assertEquals(View.INVISIBLE, home.nextButton.getVisibility());

        // The click moves the pager to 0, and the arrows swap visibility to follow the page.
        home.previousButton.performClick();
        assertEquals(0, hero.getCurrentItem());
        assertEquals(View.INVISIBLE, home.previousButton.getVisibility());
        assertEquals(View.VISIBLE, home.nextButton.getVisibility());
    }

    @Test
    public void recentlyViewedRowShowsTheWatchHistoryNewestFirst() throws InterruptedException {
        VideoInfoLocalStorage history = VideoInfoLocalStorage.getInstance();
        history.saveVideoWithLimitedCapacity("HLS01E01", 1320000);
        // The 5 ms pause gives NGS01E01 a later timestamp than HLS01E01, so newest-first order is
        // well defined.
        Thread.sleep(5);
        history.saveVideoWithLimitedCapacity("NGS01E01", 1320000);
        requestsBefore = stubs.content.getRequests().size();
        NavigationActivity main = main(app);

        assertEquals(List.of("hero", "Recently viewed", "New episodes", "Popular"), rows(main, 4));
        // Both ids go in one request, newest first.
        assertTrue(requests().contains("GET /videos/NGS01E01,HLS01E01"));
    }

    @Test
    public void recentlyViewedRowComesWhenThePageResumes() {
        NavigationActivity main = main(app);
        assertEquals(List.of("hero", "View", "New episodes", "Popular"), rows(main, 4));
        // The controller drives pause and resume, so the history saved in between can only reach
        // the page through the resume path.
        ActivityController<? extends Activity> screen = app.controllerOf(main);
        screen.pause();
        VideoInfoLocalStorage.getInstance().saveVideoWithLimitedCapacity("HLS01E01", 1320000);
        screen.resume();

        // rows() already waits for four slots; the outer poll repeats until the second slot
        // changes from the placeholder to the titled row.
        assertTrue(app.screen(), app.runUntil(
                () -> rows(main, 4).equals(List.of("hero", "Recently viewed", "New episodes", "Popular")), 10000));
    }

    @Test
    public void expiredHistoryEntryIsDeletedAndNotAsked() {
        VideoInfoLocalStorage history = VideoInfoLocalStorage.getInstance();
        history.saveVideoWithLimitedCapacity("HLS01E01", 1320000);
        LocalVideoInfo old = new LocalVideoInfo();
        old.setId("NGS01E01");
        // The timestamp is 61 days back (61 × 24 × 3600 × 1000 ms), which this test expects to
        // count as expired.
        old.setTimestamp(System.currentTimeMillis() - 61L * 24 * 3600 * 1000);
        // writeSerializable stores the entry directly, so its old timestamp is kept as set.
        history.writeSerializable("NGS01E01", old);
        requestsBefore = stubs.content.getRequests().size();
        NavigationActivity main = main(app);

        assertEquals("Recently viewed", rows(main, 4).get(1));
        assertTrue(requests().contains("GET /videos/HLS01E01"));
        // Loading the page deletes the expired entry from storage, not just from the request.
        assertEquals(List.of("HLS01E01"), new ArrayList<>(history.readAll().keySet()));
    }

    @Test
    public void toastLaunchMessageSitsAtTheTopOfTheLandingTab() {
        // Switching the welcome entry's type from dialog to toast moves the message into the
        // landing tab as an extra first slot.
        edit(changeData(stubs.control), "entries/dialog-welcome.json", "\"dialog\",", "\"toast\",");
        app.launch();
        app.waitFor(PrivacyActivity.class);
        app.click("I accept");
        app.click("Continue");
        NavigationActivity main = app.waitFor(NavigationActivity.class);

        // The toast slot's label is its title and body joined by a newline, ahead of the four
        // usual slots.
        assertEquals(List.of("Welcome\nWelcome! New episodes of Harbour Lights are here.", "hero", "View", "New episodes", "Popular"),
                rows(main, 5));
    }

    @Test
    public void tapOnARowCardTheLiveOverlayOrTheHeroOpensTheShow() {
        // Inserting a LIVE status into the show data gives the card an overlayTextView to tap.
        edit(changeData(stubs.content), "shows/night-garden.json", "\"Series 1\",\n", "\"Series 1\",\n  \"status\": {\"title\": \"LIVE\"},\n");
        NavigationActivity main = main(app);
        rows(main, 4);
        // First card of the row in slot 3.
        View card = ((StandardHorizontalCarousel) home(main).containerView.getChildAt(3)).mCarouselRecyclerView.getChildAt(0);

        // The card, its LIVE overlay and the hero card tagged 1 must each open Night Garden. After
        // each tap, back pops the screen, and the loop waits for an empty back stack before the
        // next tap.
        for (View tap : new View[] {card, card.findViewById(R.id.overlayTextView), hero(main, 0).findViewWithTag(1).findViewById(R.id.rootView)}) {
            tap.performClick();
            assertTrue(shows(app, main, NIGHT));
            main.onBackPressed();
            assertTrue(app.runUntil(() -> pushed(main) == 0, 5000));
        }
    }

    @Test
    public void viewAllOpensTheContainersGrid() {
        // forceShowAll set to true makes the rows offer their view-all control, which is tapped
        // below.
        edit(changeData(stubs.control), "entries/page-home.json", "\"forceShowAll\": false", "\"forceShowAll\": true");
        NavigationActivity main = main(app);
        rows(main, 4);
        ((StandardHorizontalCarousel) home(main).containerView.getChildAt(3)).mViewAllTextView.performClick();

        // The grid opens as one pushed screen showing the container's title and description.
        assertTrue(shows(app, main, "Popular\nPopular on the test build."));
        assertEquals(1, pushed(main));
    }
}
