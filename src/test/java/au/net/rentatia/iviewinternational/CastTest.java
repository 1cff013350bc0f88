/*
 * Tests the Cast integration against CastStandIn. When devices are found, the route button and a
 * one-time intro overlay appear. With a connected session, play opens ExpandedControlsActivity
 * instead of the player, and the content id carries the resume position in seconds. While casting,
 * the position is saved back to VideoInfoLocalStorage on a timer. openShow, play and castEpisode
 * build the shared path: launch to main, open Harbour Lights, wait for LOADED, tap playButton,
 * then idle the main looper. Whether a session is connected before or after play decides where
 * playback happens. The h2000dp qualifier gives every test a tall window, so the overlay tap at y
 * 1500 falls inside it.
 */
package au.net.rentatia.iviewinternational;

import static au.net.rentatia.iviewinternational.AppDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.IntroductoryOverlay;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;


import app.storage.Datastore;
import au.net.rentatia.iviewinternational.models.LocalVideoInfo;
import au.net.rentatia.iviewinternational.storage.AppSettingsLocalStorage;
import au.net.rentatia.iviewinternational.storage.VideoInfoLocalStorage;
import au.net.rentatia.iviewinternational.views.activities.ExpandedControlsActivity;
import au.net.rentatia.iviewinternational.views.activities.NavigationActivity;
import au.net.rentatia.iviewinternational.views.activities.PlayerActivity;
import stubs.cast.CastStandIn;
import stubs.cast.StandInReceiver;

@Config(qualifiers = "h2000dp")
public class CastTest extends AppTestBase {

    /**
     * The episode that opening Harbour Lights leads to; save() and stored() key history on it.
     */
    private static final String EPISODE = "HLS02E01";
    private static final String INTRO = "Touch to cast videos to your TV";
    private static final int ACCENT = 0xFFFF7A00;
    /**
     * Text whose appearance tells openShow that the show screen has finished loading.
     */
    private static final String LOADED = "Harbour Lights, Series 2: episode 1";

    @Test
    public void castButtonAndItsIntroShowOnceDevicesAreFound() {
        NavigationActivity main = app.launchToMain();
        // Before any device is available there is neither a route button nor an intro.
        assertNull(find(main.getWindow().getDecorView(), v -> v instanceof MediaRouteButton));
        assertFalse(app.screen(), app.screen().contains(INTRO));

        CastStandIn.setDevicesAvailable(true);
        assertTrue(app.screen(), app.runUntil(() -> app.screen().contains(INTRO), 3000));
        assertNotNull(app.screen(), find(main.getWindow().getDecorView(), v -> v instanceof MediaRouteButton));
        View overlay = find(main.getWindow().getDecorView(), v -> v instanceof IntroductoryOverlay);
        long now = SystemClock.uptimeMillis();
        // A down and up 50 ms apart at the same point form a tap, which dismisses the overlay and
        // records that it has been shown.
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 1500, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 160, 1500, 0));
        assertTrue(app.screen(), app.runUntil(() -> !app.screen().contains(INTRO), 3000));
        assertTrue(new AppSettingsLocalStorage(main.getApplication()).hasShownChromecastOverlay());
        // Connecting after the overlay was shown once must not bring it back, even after 300 ms of
        // looper time.
        CastStandIn.connect();
        app.runUntil(() -> false, 300);
        assertFalse(app.screen(), app.screen().contains(INTRO));
    }

    @Test
    public void playingWithASessionCastsFromTheSavedPositionAndOpensTheExpandedControls() {
        openShow();
        // 600000 ms of saved progress must become resumeTime=600 in the content id, because the id
        // carries seconds.
        save(600000);
        CastStandIn.connect();
        play();
        ExpandedControlsActivity controls = app.waitFor(ExpandedControlsActivity.class);
        StandInReceiver receiver = CastStandIn.getReceiver();
        assertTrue(receiver.getContentId(), receiver.getContentId().startsWith("iview://video/" + EPISODE + "?resumeTime=600&"));
        assertTrue(receiver.isPlaying());
        assertTrue(receiver.getPositionMs() >= 600000);

        // Back, then play again: a fresh ExpandedControlsActivity must open, and no PlayerActivity
        // may appear within 500 ms.
        controls.onBackPressed();
        app.waitFor(NavigationActivity.class);
        play();
        app.waitFor(ExpandedControlsActivity.class);
        assertTrue(app.screen(), app.top() != controls);
        assertFalse(app.runUntil(() -> app.top() instanceof PlayerActivity, 500));
    }

    @Test
    public void aSessionStartedInThePlayerCastsItsAsset() {
        openShow();
        play();
        PlayerActivity player = app.waitFor(PlayerActivity.class);
        // The session is started only after the player has an asset, so the asset is there to be
        // handed to the receiver.
        assertTrue(app.runUntil(() -> player.getPresenter().currentAsset != null, 10000));
        CastStandIn.connect();
        app.waitFor(ExpandedControlsActivity.class);
        assertTrue(player.isFinishing());
        // The exact id format: episode, resume time as stored progress divided by 1000, item=0,
        // platform=intl and autoplay=false.
        assertEquals("iview://video/" + EPISODE + "?resumeTime=" + stored().getProgress() / 1000 + "&item=0&platform=intl&autoplay=false",
                CastStandIn.getReceiver().getContentId());
    }

    @Test
    public void theExpandedControlsShowTheTitlesTheReceiverPublishes() {
        ExpandedControlsActivity controls = castEpisode();
        // Every button slot's image tint must use the ACCENT colour.
        for (int i = 0; i < controls.getButtonSlotCount(); i++) {
            assertEquals(ACCENT, controls.getButtonImageViewAt(i).getImageTintList().getDefaultColor());
        }
        assertTrue(app.screen(), app.screen().contains("Harbour Lights"));
        assertTrue(app.screen(), app.screen().contains("Episode 1"));

        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, "Night Garden");
        metadata.putString(MediaMetadata.KEY_SUBTITLE, "Episode 2");
        // Loading new media through the receiver's client checks that the controls follow the
        // metadata the receiver publishes, not what the app sent.
        CastStandIn.getReceiver().getClient().load(new MediaInfo.Builder("iview://video/NGS01E02?resumeTime=0")
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setContentType("videos/mp4")
                .setMetadata(metadata).setStreamDuration(600000).build());
        assertTrue(app.screen(), app.runUntil(() -> app.screen().contains("Night Garden"), 3000));
        assertTrue(app.screen(), app.screen().contains("Episode 2"));
    }

    @Test
    public void theExpandedControlsOpenWithoutAStoredProfile() {
        castEpisode();
        // Clearing Datastore.memory removes the stored profile, so the restarted controls must
        // cope without one and still name the device.
        Datastore.memory.clear();
        app.start(new Intent(RuntimeEnvironment.getApplication(), ExpandedControlsActivity.class));
        app.runUntil(() -> false, 300);
        assertTrue(app.screen(), app.top() instanceof ExpandedControlsActivity && app.screen().contains("Casting to " + CastStandIn.DEVICE_NAME));
    }

    @Test
    public void theCastPositionIsSavedEveryFiveSecondsAndZeroNearTheEnd() {
        castEpisode();
        StandInReceiver receiver = CastStandIn.getReceiver();
        // Moving the looper clock 6 s passes one 5-second save, so at least 5000 ms is stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(stored().getProgress() >= 5000);

        // Seeking to 10000 ms before 1320000 puts playback near the end; the next save must store
        // 0 instead of that position.
        receiver.getClient().seek(1320000 - 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, stored().getProgress());
    }

    @Test
    public void aSessionEndingWithAnErrorShowsTheVideoErrorDialog() {
        openShow();
        CastStandIn.connect();
        // A session that ends with SUCCESS shows no dialog; ending with NETWORK_ERROR shows the
        // error dialog containing that code's name.
        CastStandIn.endSession(CastStatusCodes.SUCCESS);
        app.runUntil(() -> false, 300);
        assertNull(AppDriver.dialog());

        CastStandIn.connect();
        CastStandIn.endSession(CastStatusCodes.NETWORK_ERROR);
        app.waitForDialog();
        assertTrue(app.screen(), app.screen().contains("NETWORK_ERROR"));
    }

    @Test
    public void withoutASessionTheEpisodePlaysHere() {
        openShow();
        // Devices are available but no session is connected, so the episode plays locally and the
        // receiver is never created.
        CastStandIn.setDevicesAvailable(true);
        play();
        PlayerActivity player = app.waitFor(PlayerActivity.class);
        assertTrue(app.runUntil(() -> player.getPlayerController() != null, 10000));
        assertNull(CastStandIn.getReceiver());
    }

    @Test
    public void theCastOptionsNameTheAppsScreens() {
        app.launchToMain();
        CastOptions options = CastStandIn.getCastContext().getCastOptions();
        assertEquals(ExpandedControlsActivity.class.getName(), options.getCastMediaOptions().getExpandedControllerActivityClassName());
        assertEquals(NavigationActivity.class.getName(), options.getCastMediaOptions().getNotificationOptions().getTargetActivityClassName());
    }

    // ---- helpers ----

    private ExpandedControlsActivity castEpisode() {
        openShow();
        CastStandIn.connect();
        play();
        return app.waitFor(ExpandedControlsActivity.class);
    }

    private void openShow() {
        app.launchToMain();
        assertTrue(app.screen(), app.runUntil(() -> app.screen().contains("Harbour Lights"), 10000));
        View card = find(app.top().getWindow().getDecorView(), "Harbour Lights");
        // Climbs from the matched text view to the nearest ancestor that has a click listener,
        // which is the card itself.
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        assertTrue(app.screen(), app.runUntil(() -> app.screen().contains(LOADED), 10000));
    }

    private void play() {
        find(app.top().getWindow().getDecorView(), v -> v.getId() == R.id.playButton).performClick();
        // Idling runs the work the click posted, so callers can wait for the next screen straight
        // away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(int progress) {
        LocalVideoInfo info = new LocalVideoInfo();
        info.setId(EPISODE);
        info.setDuration(1320000);
        info.setProgress(progress);
        VideoInfoLocalStorage.getInstance().saveVideoInfo(info);
    }

    private static LocalVideoInfo stored() {
        // readAll() is a map keyed by id, so this gives null when EPISODE has no entry.
        return VideoInfoLocalStorage.getInstance().readAll().get(EPISODE);
    }
}
