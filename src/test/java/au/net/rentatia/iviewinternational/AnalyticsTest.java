package au.net.rentatia.iviewinternational;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.gms.measurement.AppMeasurement;
import com.google.android.material.bottomnavigation.BottomNavigationView;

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

import au.net.rentatia.iviewinternational.views.activities.DeepLinkBridgeActivity;
import au.net.rentatia.iviewinternational.views.activities.PlayerActivity;
import app.analytics.FirebaseTracker;
import app.analytics.plugins.AnalyticsManager;
import app.analytics.plugins.hooks.MediaListener;
import app.analytics2.AnalyticsTracker;
import app.analytics2.VideoAnalytics;
import app.playback.enummap.MilestoneTracker;
import app.player.progress.ProgressTracker;
import au.net.rentatia.iviewinternational.videoplayers.controls.PlayerController;
import au.net.rentatia.iviewinternational.views.activities.PrivacyActivity;
import com.google.android.exoplayer2.Player;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import java.util.ArrayList;

/**
 * Events are observed where the Firebase SDK hands them on: its own event listener receives each
 * event that FirebaseAnalytics.logEvent accepted, with its name and parameters.
 */
public class AnalyticsTest extends AppTestBase {

    private final List<Object[]> logged = new CopyOnWriteArrayList<>();
    private final AppMeasurement.OnEventListener listener = (origin, name, params, time) -> {
        if ("app".equals(origin)) {
            logged.add(new Object[]{name, params});
        }
    };

    @Before
    public void observeFirebase() {
        Application application = RuntimeEnvironment.getApplication();
        // Granted at install on a device; the SDK re-checks them a second later.
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        AppMeasurement.getInstance(application).registerOnMeasurementEventListener(listener);
    }

    @After
    public void stopObserving() {
        AppMeasurement.getInstance(RuntimeEnvironment.getApplication()).unregisterOnMeasurementEventListener(listener);
    }

    private Bundle awaitEvent(String name, String key, String value) {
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

    private String names() {
        StringBuilder sb = new StringBuilder();
        for (Object[] event : logged) {
            sb.append(event[0]).append(event[1]).append('\n');
        }
        return sb.toString();
    }

    private static FirebaseTracker firebaseTracker() {
        assertEquals(1, AnalyticsManager.INSTANCE.pluginsList.size());
        return (FirebaseTracker) AnalyticsManager.INSTANCE.pluginsList.iterator().next();
    }

    @Test
    public void startUpBuildsTheEnabledFirebaseTrackerWithTheMilestoneMediaTracker() throws Exception {
        FirebaseTracker tracker = firebaseTracker();
        assertTrue(tracker.getEnabled());
        Field media = FirebaseTracker.class.getDeclaredField("mediaTrackers");
        media.setAccessible(true);
        assertTrue(media.get(tracker) instanceof MilestoneTracker);
    }

    @Test
    public void splashReportsADirectLaunchWithTheCommonArguments() {
        app.launch();

        Bundle params = awaitEvent("articleview", "d_launch_source", "user");
        assertEquals("android", params.getString("a_platform"));
        assertEquals("production", params.getString("a_environment"));
        assertEquals("1.0.3", params.getString("appVersion"));
        assertEquals("guest", params.getString("u_userid"));
    }

    @Test
    public void gridAndShowPagesLogScreenViews() {
        app.launchToMain();
        tab("Browse");
        Bundle grid = awaitEvent("screenview", "d_uri", "/page-browse");
        assertEquals("Browse", grid.getString("d_title_title"));
        assertEquals("page-grid", grid.getString("e_screenType"));
        assertEquals("screen", grid.getString("d_contentType"));
        assertTrue(grid.getString("d_canonicalUrl").endsWith("/page-browse"));
        assertEquals("android", grid.getString("a_platform"));

        tap("Night Garden");
        Bundle show = awaitEvent("screenview", "e_screenType", "Show");
        assertEquals("Night Garden", show.getString("d_title_title"));
        assertEquals("show", show.getString("d_contentType"));
        assertEquals("night-garden", show.getString("d_program_id"));
        assertEquals("video://show/night-garden", show.getString("d_uri"));
        assertEquals("https://video.example/show/night-garden", show.getString("d_canonicalUrl"));
    }

    private void playHighlightEpisode() {
        app.launchToMain();
        app.start(new Intent(Intent.ACTION_VIEW, Uri.parse("intiview://show/harbour-lights?play=1"))
                .setClass(RuntimeEnvironment.getApplication(), DeepLinkBridgeActivity.class));
        app.waitFor(PlayerActivity.class);
    }

    @Test
    public void playingAnEpisodeLogsPlayWithItsDataLayer() {
        playHighlightEpisode();

        Bundle play = awaitEvent("play", "e_episode_id", "HLS02E01");
        assertEquals("Harbour Lights", play.getString("e_program_name"));
        assertEquals("vod", play.getString("e_streamType"));
        assertEquals("android", play.getString("a_platform"));
    }

    @Test
    public void aVideoWithoutAnalyticsDataStillLogsPlay() throws IOException {
        Path video = changeData(stubs.content).resolve("videos/HLS02E01.json");
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(video), StandardCharsets.UTF_8)).getAsJsonObject();
        json.remove("analytics");
        Files.write(video, json.toString().getBytes(StandardCharsets.UTF_8));

        playHighlightEpisode();

        Bundle play = awaitEvent("play", "a_platform", "android");
        assertFalse(play.containsKey("e_episode_id"));
        assertEquals("0", String.valueOf(play.get("e_elapsedSeconds")));
        app.runUntil(() -> false, 2500);
    }

    @Test
    public void storedSwitchOffKeepsTheTrackerSilentFromTheNextStart() {
        Application application = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean("c_enabled", false).commit();
        application.onCreate();

        app.launchToMain();
        app.runUntil(() -> false, 3000);

        assertFalse(firebaseTracker().getEnabled());
        assertEquals("", names());
    }

    @Test
    public void aTrackerFailureIsLoggedOnceThroughTrackCrash() {
        VideoAnalytics video = new VideoAnalytics();
        video.durationSeconds = 120;
        // A marker that is not the player presenter makes the media tracker fail on the play event.
        AnalyticsTracker tracker = new AnalyticsTracker();
        tracker.trackVideo(video, new MediaListener.MediaResultListener() { }, new MediaListener.MediaMarker() { });
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PluginHub");
        tracker.reset();

        int failures = 0;
        for (ShadowLog.LogItem item : logs) {
            assertEquals("Tracker failure", item.msg);
            assertTrue(item.throwable instanceof ClassCastException);
            failures++;
        }
        assertEquals(1, failures);
    }

    private List<Integer> elapsed(String name, String key) {
        List<Integer> values = new ArrayList<>();
        for (Object[] event : logged) {
            if (name.equalsIgnoreCase((String) event[0])) {
                values.add(((Number) ((Bundle) event[1]).get(key)).intValue());
            }
        }
        return values;
    }

    private static Object progressTimer() throws Exception {
        Field media = FirebaseTracker.class.getDeclaredField("mediaTrackers");
        media.setAccessible(true);
        Field timer = ProgressTracker.class.getDeclaredField("timer");
        timer.setAccessible(true);
        return timer.get(media.get(firebaseTracker()));
    }

    private PlayerActivity playShortProgram(String type) throws IOException {
        Path data = changeData(stubs.content);
        edit(data.resolve("media/program.mpd"), "PT22M", "PT40S");
        edit(data.resolve("videos/NGS01E01.json"), "\"duration\": 1320", "\"duration\": 40");
        edit(data.resolve("videos/NGS01E01.json"), "\"type\": \"program\"", "\"type\": \"" + type + "\"");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("intiview://show/night-garden?play=1"));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        app.start(link.setClassName(target.activityInfo.packageName, target.activityInfo.name));
        app.waitForDialog();
        app.click("Continue");
        app.waitFor(PrivacyActivity.class);
        app.click("I accept");
        app.click("Continue");
        PlayerActivity player = app.waitFor(PlayerActivity.class);
        assertTrue(app.runUntil(() -> player.exoPlayerView.player != null
                && player.exoPlayerView.player.getPlaybackState() == Player.STATE_READY
                && (!"program".equals(type) || player.getPresenter().isCurrentProgram() && player.getPresenter().progress > 0), 30000));
        return player;
    }

    @Test
    public void playbackLogsProgressMilestonesFromThePositionUntilItEnds() throws Exception {
        PlayerActivity player = playShortProgram("program");

        assertTrue(names(), app.runUntil(() -> elapsed("progressPercentage", "e_elapsedPercentage").size() >= 3
                && elapsed("progress", "e_elapsedSeconds").size() >= 2, 45000));
        List<Integer> seconds = elapsed("progress", "e_elapsedSeconds");
        assertTrue(names(), seconds.size() == 2 && seconds.get(0) >= 15 && seconds.get(0) < 30 && seconds.get(1) >= 30);
        List<Integer> percent = elapsed("progressPercentage", "e_elapsedPercentage");
        assertTrue(names(), percent.get(0) >= 25 && percent.get(1) >= 50 && percent.get(2) >= 75);
        for (Object[] event : logged) {
            Bundle params = (Bundle) event[1];
            if (((String) event[0]).startsWith("progress")) {
                assertEquals(((Number) params.get("e_elapsedSeconds")).intValue() * 100 / 40, ((Number) params.get("e_elapsedPercentage")).intValue(), 1);
            }
        }
        assertTrue(app.runUntil(player::isFinishing, 20000));
        assertEquals(null, progressTimer());
    }

    @Test
    public void pauseStopsTheProgressTimerAndResumeRestartsIt() throws Exception {
        PlayerActivity player = playShortProgram("program");
        PlayerController controls = player.getPlayerController();
        tapPicture(controls);

        controls.findViewById(R.id.imageViewPause).performClick();
        app.runUntil(() -> true, 0);
        assertFalse(player.exoPlayerView.isPlaying());
        assertEquals(null, progressTimer());
        app.runUntil(() -> false, 2500);
        assertTrue(names(), elapsed("progress", "e_elapsedSeconds").isEmpty());

        controls.findViewById(R.id.imageViewPause).performClick();
        app.runUntil(() -> true, 0);
        assertTrue(player.exoPlayerView.isPlaying());
        assertTrue(names(), app.runUntil(() -> !elapsed("progress", "e_elapsedSeconds").isEmpty(), 25000));
        assertTrue(elapsed("progress", "e_elapsedSeconds").get(0) >= 15);
    }

    private void tapPicture(PlayerController controls) {
        long now = SystemClock.uptimeMillis();
        int y = controls.getHeight() / 2;
        controls.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        controls.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, y, 0));
        app.runUntil(() -> true, 0);
    }

    private static void edit(Path file, String from, String to) throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        assertTrue(text.contains(from));
        Files.write(file, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    private void tab(String title) {
        BottomNavigationView navigation = app.top().findViewById(R.id.bottomNavigationView);
        app.runUntil(() -> navigation.getMenu().size() > 0, 15000);
        for (int i = 0; i < navigation.getMenu().size(); i++) {
            if (title.contentEquals(navigation.getMenu().getItem(i).getTitle())) {
                navigation.findViewById(navigation.getMenu().getItem(i).getItemId()).performClick();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Taps the item that shows the text, as a finger on the text does. */
    private void tap(String text) {
        app.runUntil(() -> findText(app.top().getWindow().getDecorView(), text) != null, 10000);
        View view = findText(app.top().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + app.screen());
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View findText(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
