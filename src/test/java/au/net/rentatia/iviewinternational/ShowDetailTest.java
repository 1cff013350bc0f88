package au.net.rentatia.iviewinternational;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static au.net.rentatia.iviewinternational.AppDriver.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;


import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import au.net.rentatia.iviewinternational.models.LocalVideoInfo;
import au.net.rentatia.iviewinternational.storage.VideoInfoLocalStorage;
import au.net.rentatia.iviewinternational.ui.EpisodeListView;
import au.net.rentatia.iviewinternational.ui.HighlightVideoView;
import au.net.rentatia.iviewinternational.views.activities.DeepLinkBridgeActivity;
import au.net.rentatia.iviewinternational.views.activities.NavigationActivity;
import au.net.rentatia.iviewinternational.views.activities.PlayerActivity;

/** The screen is tall enough for the whole show page to be laid out at once. */
@Config(qualifiers = "h2000dp")
public class ShowDetailTest extends AppTestBase {

    private static final String S2E1 = "Harbour Lights, Series 2: episode 1";
    private static final String S2E2 = "Harbour Lights, Series 2: episode 2";
    private static final String S2X1 = "Harbour Lights, Series 2: behind the scenes";
    private static final String S1E1 = "Harbour Lights, Series 1: episode 1";

    @Test
    public void cardOpensTheShowPageOnceFetched() {
        edit("shows/harbour-lights.json", show -> show.getAsJsonObject("_links")
                .add("categories", JsonParser.parseString("[{\"href\":\"/c/drama\",\"title\":\"Drama\"},{\"href\":\"/c/family\",\"title\":\"Family\"}]")));
        openShow("Harbour Lights", S2E1);
        for (String text : new String[] {"A small harbour town and the families who keep its lights burning.", "Drama / Family",
                "Ada Moreton, Ben Castell", "Follow the show", "Available until 31 Dec 2027",
                "Episode 1", S2E2, "Extras", "Behind the scenes", S2X1}) {
            assertTrue(text + " in " + app.screen(), shown(text));
        }
        View highlight = find(app.top().getWindow().getDecorView(), v -> v instanceof HighlightVideoView);
        for (String text : new String[] {"Latest episode", "Harbour Lights", S2E1, "Watch", "22m", "Series 2"}) {
            assertNotNull(text + " in the highlight", find(highlight, text));
        }
        app.top().onBackPressed();
        clickCard("Harbour Lights");
        assertTrue(app.screen(), app.runUntil(() -> shown(S2E2), 5000));
        assertEquals(1, requests("/show/harbour-lights"));
    }

    @Test
    public void seriesFromTheDropdownOpensThatSeries() {
        openShow("Harbour Lights", S2E1);
        Spinner spinner = (Spinner) view(R.id.seriesSpinner);
        spinner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = ((ListPopupWindow) ReflectionHelpers.getField(spinner, "mPopup")).getListView();
        TextView selected = (TextView) find(rows, "Series 2");
        TextView other = (TextView) find(rows, "Series 1");
        assertNotEquals(selected.getCurrentTextColor(), other.getCurrentTextColor());
        ((View) other.getParent()).performClick();
        assertTrue(app.screen(), app.runUntil(() -> shown(S1E1), 10000));
        assertFalse(shown(S2E2));
        assertEquals(1, requests("/show/harbour-lights/series/1"));
    }

    @Test
    public void progressFromTheHistoryIsShownAgainOnResume() {
        NavigationActivity main = openShow("Harbour Lights", S2E1);
        assertTrue(shown("Watch"));
        clickView(R.id.playButton);
        app.waitFor(PlayerActivity.class);
        ActivityController<?> screen = app.controllerOf(main);
        screen.pause();
        LocalVideoInfo entry = VideoInfoLocalStorage.getInstance().readAll().get("HLS02E01");
        entry.setDuration(3600000);
        entry.setProgress(2700000);
        VideoInfoLocalStorage.getInstance().saveVideoInfo(entry);
        app.top().finish();
        screen.resume();
        app.runUntil(() -> shown("Resume"), 3000);
        assertTrue(app.screen(), shown("Resume"));
        assertEquals(750, ((ProgressBar) view(R.id.playerProgress)).getProgress());
        assertEquals(750, rowOf(S2E1).progressBar.getProgress());
    }

    @Test
    public void socialLinkOpensTheBrowser() {
        openShow("Harbour Lights", S2E1);
        clickView(R.id.socialLinkButton);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(stubs.content.baseUrl() + "/show/harbour-lights", browser.getDataString());
    }

    @Test
    public void episodeThumbnailRecordsTheEntryAndOpensThePlayer() {
        openShow("Harbour Lights", S2E1);
        rowOf(S2E2).thumbnailImageView.performClick();
        PlayerActivity player = app.waitFor(PlayerActivity.class);
        assertEquals("/video/HLS02E02", player.getIntent().getStringExtra("BUNDLE_VID_HREF"));
        assertEquals("HLS02E02", player.getIntent().getStringExtra("BUNDLE_HOUSENUMBER"));
        assertEquals(1320000, VideoInfoLocalStorage.getInstance().readAll().get("HLS02E02").getDuration());
    }

    /** From the main screen, the link that plays the show's highlight episode. */
    static PlayerActivity playHighlightEpisode(AppDriver app) {
        app.launchToMain();
        app.start(new Intent(Intent.ACTION_VIEW, Uri.parse("intiview://show/harbour-lights?play=1"))
                .setClass(RuntimeEnvironment.getApplication(), DeepLinkBridgeActivity.class));
        return app.waitFor(PlayerActivity.class);
    }

    @Test
    public void deepLinkWithPlayStartsTheHighlightEpisode() {
        PlayerActivity player = playHighlightEpisode(app);
        assertEquals("/video/HLS02E01", player.getIntent().getStringExtra("BUNDLE_VID_HREF"));
    }

    @Test
    public void liveShowListsEveryEpisodeWithoutTheHighlight() {
        edit("videos/HLS02E01.json", video -> video.addProperty("type", "livestream"));
        openShow("Harbour Lights", S2E2);
        assertTrue(shown("Live"));
        assertTrue(shown(S2E1));
        assertTrue(shown(S2X1));
        assertFalse(shown("Latest episode"));
    }

    @Test
    public void liveShowWhoseHighlightHasNoStatusShowsItsPage() {
        edit("videos/HLS02E01.json", video -> {
            video.addProperty("type", "livestream");
            video.remove("status");
        });
        openShow("Harbour Lights", S2E2);
        assertTrue(shown("Live"));
    }

    @Test
    public void highlightWithoutATypeIsNotLive() {
        edit("videos/HLS02E01.json", video -> video.remove("type"));
        openShow("Harbour Lights", S2E2);
        assertTrue(shown("Latest episode"));
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void recycledEpisodeRowsKeepNothingOfTheirEarlierEpisode() throws IOException {
        edit("shows/harbour-lights.json", show -> {
            for (int i = 10; i < 20; i++) {
                show.getAsJsonArray("series").get(0).getAsJsonObject().getAsJsonArray("episodes").add("HLS02E" + i);
            }
        });
        for (int i = 10; i < 20; i++) {
            int n = i;
            Files.copy(content.resolve("videos/HLS02E01.json"), content.resolve("videos/HLS02E" + n + ".json"));
            edit("videos/HLS02E" + n + ".json", video -> {
                video.addProperty("houseNumber", "HLS02E" + n);
                video.addProperty("title", (n % 2 == 0 ? "Full " : "Bare ") + n);
                if (n % 2 == 1) {
                    video.remove("participants");
                    video.remove("classification");
                    video.remove("status");
                }
            });
        }
        openShow("Harbour Lights", "Follow the show");
        View list = find(app.top().getWindow().getDecorView(), v -> v instanceof RecyclerView && v.isShown());
        int bare = 0;
        for (int step = 0; step < 20; step++) {
            list.scrollBy(0, 200);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < ((RecyclerView) list).getChildCount(); c++) {
                View row = ((RecyclerView) list).getChildAt(c);
                if (row instanceof EpisodeListView && ((EpisodeListView) row).displayTitle.getText().toString().startsWith("Bare")) {
                    bare++;
                    assertEquals("", ((EpisodeListView) row).castList.getText().toString());
                    assertEquals("", ((EpisodeListView) row).statusText.getText().toString());
                    assertEquals(View.GONE, ((EpisodeListView) row).mmImageView.getVisibility());
                }
            }
        }
        assertTrue(bare > 0);
    }

    @Test
    public void unplayableEpisodesExtrasAndSeriesAreDropped() {
        edit("videos/HLS02E02.json", video -> video.addProperty("playable", false));
        edit("videos/HLS02X01.json", video -> video.addProperty("playable", false));
        edit("shows/harbour-lights.json", show -> {
            JsonObject gone = show.getAsJsonArray("series").get(1).getAsJsonObject().deepCopy();
            gone.addProperty("id", "0");
            gone.addProperty("title", "Series 0");
            gone.addProperty("playable", false);
            show.getAsJsonArray("series").add(gone);
        });
        openShow("Harbour Lights", S2E1);
        assertFalse(shown(S2E2));
        assertFalse(shown("Extras"));
        assertEquals(2, ((Spinner) view(R.id.seriesSpinner)).getAdapter().getCount());
    }

    @Test
    public void unplayableSelectedSeriesLoadsTheFirstPlayableOne() {
        edit("shows/harbour-lights.json", show -> show.getAsJsonArray("series").get(0).getAsJsonObject()
                .addProperty("playable", false));
        openShow("Harbour Lights", S1E1);
        assertFalse(shown(S2E1));
        assertEquals(1, requests("/show/harbour-lights/series/1"));
    }

    @Test
    public void showThatFailsToLoadOffersRetry() throws IOException {
        Path data = changeData(stubs.content);
        Path show = data.resolve("shows/harbour-lights.json");
        byte[] saved = Files.readAllBytes(show);
        app.launchToMain();
        assertTrue(app.screen(), app.runUntil(() -> shown("Harbour Lights"), 10000));
        Files.delete(show);
        clickCard("Harbour Lights");
        app.waitForDialog();
        assertTrue(app.screen(), shown(AppDriver.dialog().getWindow().getDecorView(), "Failed to load show page"));
        Files.write(show, saved);
        app.click("Retry");
        assertTrue(app.screen(), app.runUntil(() -> shown(S2E1), 10000));
    }

    // ---- helpers ----

    private Path content;

    private int requestsBefore;

    /** Process-wide state that AppTestBase does not reset yet: as a new process has it. */
    @Before
    public void countRequests() {
        requestsBefore = stubs.content.getRequests().size();
    }

    private void edit(String file, Consumer<JsonObject> change) {
        try {
            if (content == null) {
                content = changeData(stubs.content);
            }
            Path path = content.resolve(file);
            JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
            change.accept(json);
            Files.write(path, json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private NavigationActivity openShow(String card, String loaded) {
        NavigationActivity main = app.launchToMain();
        clickCard(card);
        assertTrue(app.screen(), app.runUntil(() -> shown(loaded), 10000));
        return main;
    }

    private void clickCard(String text) {
        assertTrue(app.screen(), app.runUntil(() -> shown(text), 10000));
        View view = find(app.top().getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private void clickView(int id) {
        View view = view(id);
        assertNotNull(app.screen(), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EpisodeListView rowOf(String text) {
        return (EpisodeListView) find(app.top().getWindow().getDecorView(),
                v -> v instanceof EpisodeListView && find(v, text) != null);
    }

    private View view(int id) {
        return find(app.top().getWindow().getDecorView(), v -> v.getId() == id);
    }

    private long requests(String path) {
        List<String> all = stubs.content.getRequests();
        return all.subList(requestsBefore, all.size()).stream().filter(r -> r.endsWith(" " + path) || r.equals(path)).count();
    }

    private boolean shown(String text) {
        return app.top() != null && shown(app.top().getWindow().getDecorView(), text);
    }

    private static boolean shown(View root, String text) {
        return find(root, text) != null;
    }
}
