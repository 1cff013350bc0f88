/*
 * Drives the whole app through AppDriver against the stub servers and checks the analytics events
 * it sends: the launch, screen views, play, progress milestones, a tracker failure and the stored
 * switch-off. The listener registered before each test gathers every app-origin event into logged,
 * and awaitEvent and elapsed search that list while the main looper runs. Several tests first edit
 * a copy of the stub data with changeData and MainScreenTest.edit, so that an episode is 40
 * seconds long, is a live stream or has no analytics data. The progress-timer tests read
 * FirebaseTracker's mediaTrackers and the ProgressTracker timer by reflection to see whether a
 * timer is running.
 */
package au.net.rentatia.iviewinternational;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import com.google.android.gms.measurement.AppMeasurement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import au.net.rentatia.iviewinternational.views.activities.NavigationActivity;
import au.net.rentatia.iviewinternational.views.activities.PlayerActivity;
import au.net.rentatia.iviewinternational.views.fragments.PageFragment;
import au.net.rentatia.iviewinternational.ui.StandardHorizontalCarousel;
import app.analytics.FirebaseTracker;
import app.analytics.plugins.AnalyticsManager;
import app.analytics.plugins.hooks.MediaListener;
import app.analytics2.AnalyticsTracker;
import app.analytics2.VideoAnalytics;
import app.playback.enummap.MilestoneTracker;
import app.player.progress.ProgressTracker;
import au.net.rentatia.iviewinternational.videoplayers.controls.PlayerController;
import com.google.android.exoplayer2.Player;
import java.util.ArrayList;

/**
 * Events are observed where the Firebase SDK hands them on: its own event listener receives each
 * event that FirebaseAnalytics.logEvent accepted, with its name and parameters.
 */
public class AnalyticsTest extends AppTestBase {

    /**
     * Each entry is {event name, parameter Bundle} in arrival order. The copy-on-write list gives
     * every loop over it a snapshot, so an event added while a loop runs cannot break that loop.
     */
    private final List<Object[]> logged = new CopyOnWriteArrayList<>();
    private final AppMeasurement.OnEventListener listener = (origin, name, params, time) -> {
        // Only events whose origin is "app" are kept; anything else the SDK reports is dropped.
        if ("app".equals(origin)) {
            logged.add(new Object[]{name, params});
        }
    };

    @Before
    public void observeFirebase() {
        Application application = RuntimeEnvironment.getApplication();
        // Granted at install on a device; the SDK re-checks them a second later.
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Moves the clock past that one-second re-check before the listener is registered.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        AppMeasurement.getInstance(application).registerOnMeasurementEventListener(listener);
    }

    @After
    public void stopObserving() {
        // The measurement instance outlives this test, so the listener must go, or this test's
        // list would keep receiving later events.
        AppMeasurement.getInstance(RuntimeEnvironment.getApplication()).unregisterOnMeasurementEventListener(listener);
    }

    /**
     * Runs the app for up to 20 s until an event with this name has this string value under the
     * key. Every pass rescans the whole list and overwrites found, so the newest match wins.
     * Example: awaitEvent("play", "e_episode_id", "HLS02E01") returns the parameters of a play
     * event for that episode. A missing key gives null, which never equals the value. On timeout
     * it fails and lists every logged event.
     */
    private Bundle awaitEvent(String name, String key, String value) {
        // A one-element array, because the lambda may only capture effectively final locals but
        // must hand back the match.
        Bundle[] found = new Bundle[1];
        app.runUntil(() -> {
            for (Object[] event : logged) {
                Bundle params = (Bundle) event[1];
                if (name.equals(event[0]) && value.equals(params.getString(key))) {
                    found[0] = params;
                }
            }
            return found[0] != null;
        }, 20000);
        if (found[0] == null) {
            throw new AssertionError("no " + name + " with " + key + "=" + value + " among " + names());
        }
        return found[0];
    }

    /**
     * Each event's name followed by its Bundle's string form, one per line; an empty string means
     * nothing was logged, which the switch-off test checks.
     */
    private String names() {
        StringBuilder sb = new StringBuilder();
        for (Object[] event : logged) {
            sb.append(event[0]).append(event[1]).append('\n');
        }
        return sb.toString();
    }

    /**
     * Asserts the analytics manager holds exactly one plugin and returns it cast to
     * FirebaseTracker; a plugin of another kind would throw ClassCastException here.
     */
    private static FirebaseTracker firebaseTracker() {
        assertEquals(1, AnalyticsManager.INSTANCE.pluginsList.size());
        return (FirebaseTracker) AnalyticsManager.INSTANCE.pluginsList.iterator().next();
    }

    @Test
    public void startUpBuildsTheEnabledFirebaseTrackerWithTheMilestoneMediaTracker() throws Exception {
        FirebaseTracker tracker = firebaseTracker();
        assertTrue(tracker.getEnabled());
        // mediaTrackers is not accessible from here, so reflection reads it.
        Field media = FirebaseTracker.class.getDeclaredField("mediaTrackers");
        media.setAccessible(true);
        assertTrue(media.get(tracker) instanceof MilestoneTracker);
    }

    @Test
    public void splashReportsADirectLaunchWithTheCommonArguments() {
        // Only the launch is needed; the articleview with launch source user must already carry
        // the common platform, environment, version and guest-user arguments.
        app.launch();

        Bundle params = awaitEvent("articleview", "d_launch_source", "user");
        assertEquals("article_id", params.getString("d_id"));
        assertEquals("android", params.getString("a_platform"));
        assertEquals("production", params.getString("a_environment"));
        assertEquals("1.0.3", params.getString("appVersion"));
        assertEquals("guest", params.getString("u_userid"));
    }

    @Test
    public void gridAndShowPagesLogScreenViews() {
        NavigationActivity main = MainScreenTest.main(app);
        // Switching to the second tab must log a screenview for /page-browse with the grid screen
        // type.
        MainScreenTest.tab(app, main, 1);
        Bundle grid = awaitEvent("screenview", "d_uri", "/page-browse");
        assertEquals("Browse", grid.getString("d_title_title"));
        assertEquals("page-grid", grid.getString("e_screenType"));
        assertEquals("screen", grid.getString("d_contentType"));
        assertTrue(grid.getString("d_canonicalUrl").endsWith("/page-browse"));
        assertEquals("android", grid.getString("a_platform"));

        // Opening the show must log a second screenview whose URIs are built from the show's id,
        // night-garden.
        MainScreenTest.tap(app, main, "Night Garden");
        Bundle show = awaitEvent("screenview", "e_screenType", "Show");
        assertEquals("Night Garden", show.getString("d_title_title"));
        assertEquals("show", show.getString("d_contentType"));
        assertEquals("night-garden", show.getString("d_program_id"));
        assertEquals("video://show/night-garden", show.getString("d_uri"));
        assertEquals("https://video.example/show/night-garden", show.getString("d_canonicalUrl"));
    }

    @Test
    public void homePageAndAContainersGridLogScreenViews() {
        // Both edits change only a copy of the control stub's data, which teardown restores. The
        // home page's analyticsContentType becomes category, and the home screenview's
        // d_contentType must then carry it.
        Path control = changeData(stubs.control);
        MainScreenTest.edit(control, "entries/page-home.json", "\"forceShowAll\": false", "\"forceShowAll\": true");
        MainScreenTest.edit(control, "entries/page-home.json", "\"analyticsContentType\": \"page\"", "\"analyticsContentType\": \"category\"");
        NavigationActivity main = MainScreenTest.main(app);
        Bundle home = awaitEvent("screenview", "d_uri", "/page-home");
        assertEquals("page-carousels", home.getString("e_screenType"));
        assertEquals("category", home.getString("d_contentType"));

        ViewGroup rows = MainScreenTest.last(main, PageFragment.class).containerView;
        // Waits for the fourth row to exist and be a carousel before clicking its view-all text,
        // which must log a Collection screenview with the container's id 103.
        assertTrue(app.runUntil(() -> rows.getChildCount() == 4 && rows.getChildAt(3) instanceof StandardHorizontalCarousel, 10000));
        ((StandardHorizontalCarousel) rows.getChildAt(3)).mViewAllTextView.performClick();
        Bundle collection = awaitEvent("screenview", "e_screenType", "Collection");
        assertEquals("Popular", collection.getString("d_title_title"));
        assertEquals("collection", collection.getString("d_contentType"));
        assertEquals("103", collection.getString("d_program_id"));
        assertEquals("video://collection/103", collection.getString("d_uri"));
        assertEquals("https://video.example/collection/103", collection.getString("d_canonicalUrl"));
    }

    @Test
    public void playingAnEpisodeLogsPlayWithItsDataLayer() {
        ShowDetailTest.playHighlightEpisode(app);

        Bundle play = awaitEvent("play", "e_episode_id", "HLS02E01");
        assertEquals("Harbour Lights", play.getString("e_program_name"));
        assertEquals("vod", play.getString("e_streamType"));
        assertEquals("android", play.getString("a_platform"));
    }

    @Test
    public void aVideoWithoutAnalyticsDataStillLogsPlay() throws IOException {
        // Removing the analytics object from a copy of the episode's video data checks that play
        // is still logged. The wait therefore matches on the platform only, and e_episode_id must
        // be absent.
        Path video = changeData(stubs.content).resolve("videos/HLS02E01.json");
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(video), StandardCharsets.UTF_8)).getAsJsonObject();
        json.remove("analytics");
        Files.write(video, json.toString().getBytes(StandardCharsets.UTF_8));

        ShowDetailTest.playHighlightEpisode(app);

        Bundle play = awaitEvent("play", "a_platform", "android");
        assertFalse(play.containsKey("e_episode_id"));
        // The elapsed value is compared as text, so any number type whose text is "0" passes.
        assertEquals("0", String.valueOf(play.get("e_elapsedSeconds")));
        app.runUntil(() -> false, 2500);
    }

    @Test
    public void storedSwitchOffKeepsTheTrackerSilentFromTheNextStart() {
        Application application = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the stored false is in place before onCreate runs again
        // as a new start and reads it.
        PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean("c_enabled", false).commit();
        application.onCreate();

        app.launchToMain();
        app.runUntil(() -> false, 3000);

        assertFalse(firebaseTracker().getEnabled());
        // Not a single event may reach the listener, shown by names() being empty.
        assertEquals("", names());
    }

    @Test
    public void aTrackerFailureIsLoggedOnceThroughTrackCrash() {
        VideoAnalytics video = new VideoAnalytics();
        video.durationSeconds = 120;
        // A marker that is not the player presenter makes the media tracker fail on the play event.
        AnalyticsTracker tracker = new AnalyticsTracker();
        // The failure is expected from the play event that trackVideo sends with this plain
        // marker.
        tracker.trackVideo(video, new MediaListener.MediaResultListener() { }, new MediaListener.MediaMarker() { });
        // The tag's logs are taken right after trackVideo, before reset, so only failures from
        // that call are counted.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PluginHub");
        tracker.reset();

        int failures = 0;
        // Every PluginHub entry must be a Tracker failure carrying a ClassCastException, and the
        // count check below requires exactly one.
        for (ShadowLog.LogItem item : logs) {
            assertEquals("Tracker failure", item.msg);
            assertTrue(item.throwable instanceof ClassCastException);
            failures++;
        }
        assertEquals(1, failures);
    }

    /**
     * Collects the key's value, as an int, from every event whose name matches, in arrival order.
     * equalsIgnoreCase matches whole names, so "progress" never picks up "progressPercentage". A
     * matching event without the key throws NullPointerException.
     */
    private List<Integer> elapsed(String name, String key) {
        List<Integer> values = new ArrayList<>();
        for (Object[] event : logged) {
            if (name.equalsIgnoreCase((String) event[0])) {
                values.add(((Number) ((Bundle) event[1]).get(key)).intValue());
            }
        }
        return values;
    }

    /**
     * Null means no progress timer is running. Field.get throws IllegalArgumentException if the
     * media tracker is not a ProgressTracker.
     */
    private static Object progressTimer() throws Exception {
        Field media = FirebaseTracker.class.getDeclaredField("mediaTrackers");
        media.setAccessible(true);
        Field timer = ProgressTracker.class.getDeclaredField("timer");
        timer.setAccessible(true);
        return timer.get(media.get(firebaseTracker()));
    }

    /**
     * For "program", the manifest duration PT22M becomes PT40S and the video's 1320 becomes 40, so
     * every milestone falls inside the tests' waits. Any other type is only written into the
     * video's type field. It waits up to 30 s for a ready player and, for a program, for the
     * presenter to report the current program with positive progress.
     */
    private PlayerActivity playNightGarden(String type) {
        Path data = changeData(stubs.content);
        if ("program".equals(type)) {
            MainScreenTest.edit(data, "media/program.mpd", "PT22M", "PT40S");
            MainScreenTest.edit(data, "videos/NGS01E01.json", "\"duration\": 1320", "\"duration\": 40");
        }
        MainScreenTest.edit(data, "videos/NGS01E01.json", "\"type\": \"program\"", "\"type\": \"" + type + "\"");
        PlayerActivity player = PlayerTest.openPlayer(app);
        assertTrue(app.runUntil(() -> player.exoPlayerView.player != null
                && player.exoPlayerView.player.getPlaybackState() == Player.STATE_READY
                && (!"program".equals(type) || player.getPresenter().isCurrentProgram() && player.getPresenter().progress > 0), 30000));
        return player;
    }

    @Test
    public void playbackLogsProgressMilestonesFromThePositionUntilItEnds() throws Exception {
        PlayerActivity player = playNightGarden("program");

        // With the 40-second episode this waits for at least three percentage events and two
        // seconds-based progress events.
        assertTrue(names(), app.runUntil(() -> elapsed("progressPercentage", "e_elapsedPercentage").size() >= 3
                && elapsed("progress", "e_elapsedSeconds").size() >= 2, 45000));
        List<Integer> seconds = elapsed("progress", "e_elapsedSeconds");
        // Exactly two seconds-based events: the first from 15 up to 29 s, the second at 30 s or
        // later.
        assertTrue(names(), seconds.size() == 2 && seconds.get(0) >= 15 && seconds.get(0) < 30 && seconds.get(1) >= 30);
        List<Integer> percent = elapsed("progressPercentage", "e_elapsedPercentage");
        assertTrue(names(), percent.get(0) >= 25 && percent.get(1) >= 50 && percent.get(2) >= 75);
        for (Object[] event : logged) {
            Bundle params = (Bundle) event[1];
            // The startsWith check covers both event kinds. Each must have percentage = seconds ×
            // 100 / 40 in integer arithmetic, within 1; for example, 15 s gives 37 and 30 s gives
            // 75.
            if (((String) event[0]).startsWith("progress")) {
                assertEquals(((Number) params.get("e_elapsedSeconds")).intValue() * 100 / 40, ((Number) params.get("e_elapsedPercentage")).intValue(), 1);
            }
        }
        // Once the episode ends, the activity finishes and the timer must already be gone.
        assertTrue(app.runUntil(player::isFinishing, 20000));
        assertEquals(null, progressTimer());
    }

    @Test
    public void aLiveStreamLogsProgressByTheClockButNoPercentages() throws Exception {
        // A live stream must still log seconds-based progress, the first at 15 s or later, but
        // never a percentage event.
        playNightGarden("livestream");

        assertTrue(names(), app.runUntil(() -> !elapsed("progress", "e_elapsedSeconds").isEmpty(), 40000));
        assertTrue(elapsed("progress", "e_elapsedSeconds").get(0) >= 15);
        assertTrue(names(), elapsed("progressPercentage", "e_elapsedPercentage").isEmpty());
    }

    @Test
    public void backClosesThePlayerAndStopsTheProgressTimer() throws Exception {
        PlayerActivity player = playNightGarden("livestream");

        // Back finishes the activity at once; the controller then runs the remaining lifecycle,
        // after which the timer must be gone.
        player.onBackPressed();
        assertTrue(player.isFinishing());
        app.controllerOf(player).pause().stop().destroy();
        assertEquals(null, progressTimer());
    }

    @Test
    public void leavingTheAppStopsTheProgressTimerAndComingBackLeavesItStopped() throws Exception {
        PlayerActivity player = playNightGarden("livestream");
        // The timer must be running first, or the later null checks would prove nothing.
        assertTrue(progressTimer() != null);

        app.leaveApp();
        // The process is reported in the background 700 ms after its last screen stops.
        app.runUntil(() -> false, 1000);
        assertFalse(player.exoPlayerView.isPlaying());
        assertEquals(null, progressTimer());

        // Restarting and resuming the same screen must leave the timer stopped.
        app.controllerOf(player).restart().resume();
        app.runUntil(() -> false, 1000);
        assertEquals(null, progressTimer());
    }

    @Test
    public void pauseStopsTheProgressTimerAndResumeRestartsIt() throws Exception {
        PlayerActivity player = playNightGarden("program");
        PlayerController controls = player.getPlayerController();
        PlayerTest.tap(app, controls);

        // The same button toggles: this first click pauses playback, and the second below resumes
        // it.
        controls.findViewById(R.id.imageViewPause).performClick();
        // A condition that is already true makes runUntil run one 20 ms looper step and return.
        app.runUntil(() -> true, 0);
        assertFalse(player.exoPlayerView.isPlaying());
        assertEquals(null, progressTimer());
        // While paused, 2.5 s of running must produce no progress event.
        app.runUntil(() -> false, 2500);
        assertTrue(names(), elapsed("progress", "e_elapsedSeconds").isEmpty());

        controls.findViewById(R.id.imageViewPause).performClick();
        app.runUntil(() -> true, 0);
        assertTrue(player.exoPlayerView.isPlaying());
        // After resuming, a progress event must come within 25 s, at 15 s or later.
        assertTrue(names(), app.runUntil(() -> !elapsed("progress", "e_elapsedSeconds").isEmpty(), 25000));
        assertTrue(elapsed("progress", "e_elapsedSeconds").get(0) >= 15);
    }
}
