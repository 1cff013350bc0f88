/*
 * Plays a show's latest episode end to end under Robolectric against the local content stub, from
 * the deep link through the rating warning to the program, and checks the controls, tracks, saved
 * progress and errors. Each test opens the player with openPlayer, which starts the link and, when
 * no activity is running yet, passes the launch message and consent. Most tests then wait with
 * playProgram until the presenter is on the program and the player is ready with a positive
 * position. Stub counters for JWTs, licences and keys are read before and after to count requests,
 * and progress is read from VideoInfoLocalStorage under the episode id.
 */
package au.net.rentatia.iviewinternational;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.home.presenter.VideoPlayerPresenter;
import app.storage.ClosedCaptionsStore;
import au.net.rentatia.iviewinternational.models.LocalVideoInfo;
import au.net.rentatia.iviewinternational.storage.VideoInfoLocalStorage;
import au.net.rentatia.iviewinternational.videoplayers.controls.LivePlayerController;
import au.net.rentatia.iviewinternational.videoplayers.controls.PlayerController;
import au.net.rentatia.iviewinternational.views.activities.PlayerActivity;

public class PlayerTest extends AppTestBase {

    /**
     * The house number that stub licence and key records carry, and the key under which progress
     * is stored.
     */
    private static final String EPISODE = "NGS01E01";
    /**
     * Rating warning that plays before the program; while it is on screen, the rating is playing,
     * and once it is gone, the program is.
     */
    private static final String WARNING = "G: recommended for general viewing";

    /** The stores the application creates once per process start anew, as in a new process. */
    @Test
    public void loadsTheVideoAndItsLicenceThenPlaysTheRatingAndTheProgram() {
        // Counts taken before opening let the test check that exactly one JWT and one key were
        // added by this playback.
        int jwts = stubs.content.getIssuedJwts().size();
        int keys = stubs.content.getGrantedKeys().size();
        PlayerActivity player = openPlayer();

        // The rating plays first: the warning is shown and the position has moved past zero.
        assertTrue(app.runUntil(() -> app.screen().contains(WARNING) && position(player) > 0, 15000));
        assertEquals(jwts + 1, stubs.content.getIssuedJwts().size());
        // The newest licence request names this episode.
        assertEquals(EPISODE, last(stubs.content.getIssuedLicenses()).get("houseNumber").getAsString());
        playProgram(player);
        // By the time the program plays, exactly one new key has been granted, and it is for this
        // episode.
        assertEquals(keys + 1, stubs.content.getGrantedKeys().size());
        assertEquals(EPISODE, last(stubs.content.getGrantedKeys()).get("houseNumber").getAsString());
        assertFalse(app.screen().contains(WARNING));
        int position = position(player);
        // A condition that never holds makes runUntil just run the looper for one second, so that
        // playback advances.
        app.runUntil(() -> false, 1000);
        assertTrue(position(player) > position);
    }

    @Test
    public void theEndOfTheLastEntryClosesTheScreen() {
        // Shortens the manifest's duration from 22 minutes to 8 seconds, so the program ends
        // quickly.
        MainScreenTest.edit(changeData(stubs.content), "media/program.mpd", "PT22M", "PT8S");
        PlayerActivity player = openPlayer();

        assertTrue(app.runUntil(player::isFinishing, 30000));
        // Reaching the end stores zero progress, not the end position.
        assertEquals(0, stored().getProgress());
    }

    @Test
    public void aTapShowsTheControlsAndTheyHideAfterTheFadeTimeout() {
        PlayerActivity player = openPlayer();
        PlayerController controls = playProgram(player);

        // A tap shows the controls and the 22:00 duration. They are still shown after 4.5 s and
        // gone after 5.5 s, so the fade timeout lies between these two.
        tap(app, controls);
        assertTrue(controls.relativeLayoutControlsTop.isShown());
        assertTrue(app.screen().contains("22:00"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertTrue(controls.relativeLayoutControlsTop.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(controls.relativeLayoutControlsTop.isShown());

        // A tap shows hidden controls, and a second tap hides them at once, without waiting for
        // the fade.
        tap(app, controls);
        assertTrue(controls.relativeLayoutControlsTop.isShown());
        tap(app, controls);
        assertFalse(controls.relativeLayoutControlsTop.isShown());
    }

    @Test
    public void playPauseAndSeekTenSeconds() {
        PlayerActivity player = openPlayer();
        PlayerController controls = playProgram(player);
        tap(app, controls);

        // The pause button toggles: the first click pauses and the second resumes.
        click(controls, R.id.imageViewPause);
        assertFalse(player.exoPlayerView.isPlaying());
        int paused = position(player);
        // While paused, fast forward and rewind each move exactly 10,000 ms, so together they
        // return to the paused position.
        click(controls, R.id.imageViewFastForward);
        assertEquals(paused + 10000, position(player));
        click(controls, R.id.imageViewRewind);
        assertEquals(paused, position(player));

        click(controls, R.id.imageViewPause);
        assertTrue(player.exoPlayerView.isPlaying());
        assertTrue(app.runUntil(() -> position(player) > paused, 5000));
    }

    @Test
    public void theCaptionsChoiceIsStoredAndAppliedToTheNextVideo() {
        PlayerActivity player = openPlayer();
        PlayerController controls = playProgram(player);
        tap(app, controls);

        // The captions dialog lists two entries, Off and one track. Item 1 picks the track, which
        // the player then selects as text index 0.
        click(controls, R.id.imageViewClosedCaption);
        AlertDialog dialog = (AlertDialog) app.waitForDialog();
        assertEquals(2, dialog.getListView().getCount());
        assertTrue(app.screen().contains("Off"));
        dialog.getListView().performItemClick(null, 1, 1);
        // A short run lets the selection take effect before the checks.
        app.runUntil(() -> false, 200);

        assertTrue(ClosedCaptionsStore.instance.getClosedCaptions().isEnabled());
        assertEquals(0, player.exoPlayerView.getExoPlayer().getSelectedTrackIndex(C.TRACK_TYPE_TEXT));

        // Picking the second audio track must leave the stored captions choice on text track 0.
        click(controls, R.id.imageViewAudio);
        AlertDialog audio = (AlertDialog) app.waitForDialog();
        assertEquals(2, audio.getListView().getCount());
        audio.getListView().performItemClick(null, 1, 1);
        app.runUntil(() -> false, 200);
        assertEquals(1, player.exoPlayerView.getExoPlayer().getSelectedTrackIndex(C.TRACK_TYPE_AUDIO));
        assertEquals(C.TRACK_TYPE_TEXT, ClosedCaptionsStore.instance.getClosedCaptions().getTrackType());
        assertEquals(0, ClosedCaptionsStore.instance.getClosedCaptions().getTrackIndex());
        // Finishing and opening the player again checks that the stored choice is applied to a new
        // player.
        player.finish();
        PlayerActivity next = openPlayer();
        playProgram(next);
        assertEquals(0, next.exoPlayerView.getExoPlayer().getSelectedTrackIndex(C.TRACK_TYPE_TEXT));
    }

    @Test
    public void theProgramPositionIsSavedAndResumed() {
        PlayerActivity player = openPlayer();
        playProgram(player);
        // Waits until more than 5 s of progress has been saved, then closes with the close button
        // and reads what is stored.
        assertTrue(app.runUntil(() -> stored().getProgress() > 5000, 15000));
        player.findViewById(R.id.imageViewClose).performClick();
        int saved = stored().getProgress();

        PlayerActivity again = openPlayer();
        playProgram(again);
        // Resuming starts at or after the saved point and skips the rating warning.
        assertTrue(position(again) >= saved);
        assertFalse(app.screen().contains(WARNING));
    }

    @Test
    public void fastForwardWhileTheStreamLoadsMovesOnOnceItIsReady() {
        PlayerActivity player = openPlayer();
        assertTrue(app.runUntil(() -> app.screen().contains(WARNING), 15000));
        // The program's player is built when the rating ends; the tap comes as it starts loading.
        long[] durationAtTap = {0};
        player.exoPlayerView.addListener(new Player.EventListener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // C.TIME_UNSET is non-zero, so once a duration is captured the guard stays false
                // and the tap fires only on the program's first buffering state.
                if (state == Player.STATE_BUFFERING && durationAtTap[0] == 0 && presenter(player).isCurrentProgram()) {
                    durationAtTap[0] = player.exoPlayerView.player.getDuration();
                    player.getPlayerController().findViewById(R.id.imageViewFastForward).performClick();
                }
            }
        });
        playProgram(player);
        // The duration was still unknown at the tap, yet the position ends at least 10 s in, so
        // the seek was kept until the stream was ready.
        assertEquals(C.TIME_UNSET, durationAtTap[0]);
        assertTrue(position(player) >= 10000);
    }

    @Test
    public void playPauseKeysSentToTheScreenToggleThePlayback() {
        PlayerActivity player = openPlayer();
        playProgram(player);
        // Media play/pause key events dispatched to the activity toggle playback each time.
        press(player, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(player.exoPlayerView.isPlaying());
        press(player, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(player.exoPlayerView.isPlaying());
    }

    @Test
    public void rotationKeepsTheEntryAndPosition() {
        PlayerActivity player = openPlayer();
        playProgram(player);
        assertTrue(app.runUntil(() -> position(player) > 5000, 15000));
        int before = position(player);
        // Recreating the activity is how rotation is simulated; a new PlayerActivity instance is
        // then awaited.
        app.controllerOf(player).recreate();
        PlayerActivity turned = app.waitFor(PlayerActivity.class);
        playProgram(turned);
        // Within one second the new activity is at or past the old position, and the rating is not
        // replayed.
        assertTrue(app.runUntil(() -> position(turned) >= before, 1000));
        assertFalse(app.screen().contains(WARNING));
    }

    @Test
    public void aPositionWithinThePaddingOfTheEndStartsFromTheBeginning() {
        // Launching to the main screen first means openPlayer finds a running activity and skips
        // the launch message and consent.
        app.launchToMain();
        LocalVideoInfo info = new LocalVideoInfo();
        info.setId(EPISODE);
        info.setDuration(1320000);
        // Progress of 1,305,000 ms, 15 s before the 1,320,000 ms end, is expected to count as
        // finished. The check allows up to 60 s for the position after the restart.
        info.setProgress(1320000 - 15000);
        VideoInfoLocalStorage.getInstance().saveVideoInfo(info);

        PlayerActivity player = openPlayer();
        assertTrue(app.runUntil(() -> app.screen().contains(WARNING), 15000));
        playProgram(player);
        assertTrue(position(player) < 60000);
    }

    @Test
    public void aLiveAssetGetsTheLiveControllerAndStoresNoProgress() {
        // Marking the asset as a livestream must select the live controller and store no progress
        // entry.
        MainScreenTest.edit(changeData(stubs.content), "videos/" + EPISODE + ".json", "\"type\": \"program\"", "\"type\": \"livestream\"");
        PlayerActivity player = openPlayer();

        assertTrue(app.runUntil(() -> player.getPlayerController() instanceof LivePlayerController
                && position(player) > 3000, 20000));
        assertNull(VideoInfoLocalStorage.getInstance().readAll().get(EPISODE));
    }

    @Test
    public void aPlayerErrorOffersRetryWithOneControllerAndCancelCloses() {
        // Pointing the asset at missing.mpd makes loading fail and brings up the video error
        // dialog.
        MainScreenTest.edit(changeData(stubs.content), "videos/" + EPISODE + ".json", "program.mpd", "missing.mpd");
        PlayerActivity player = openPlayer();

        errorShown();
        app.click("Retry");
        // After Retry the container still holds a single controller, so retrying must not add a
        // second one.
        assertEquals(1, player.mediaControllerContainer.getChildCount());
        errorShown();
        app.click("Cancel");
        assertTrue(player.isFinishing());
    }

    @Test
    public void aFailedTokenCallIsAFatalDrmError() {
        // Changing the client id in the DRM config makes the token call fail; no licence is
        // requested, and the player field stays null.
        MainScreenTest.edit(changeData(stubs.content), "drm.json", "YOUR_CLIENT_ID", "another-client");
        int licences = stubs.content.getIssuedLicenses().size();
        PlayerActivity player = openPlayer();

        errorShown();
        assertEquals(licences, stubs.content.getIssuedLicenses().size());
        assertNull(player.exoPlayerView.player);
    }

    @Test
    public void theCloseButtonClosesTheScreen() {
        PlayerActivity player = openPlayer();
        PlayerController controls = playProgram(player);
        tap(app, controls);

        click(controls, R.id.imageViewClose);
        assertTrue(player.isFinishing());
    }

    // ---- helpers ----

    /** The link that plays a show's latest episode, from the app's start (launch message, consent) or later. */
    private PlayerActivity openPlayer() {
        return openPlayer(app);
    }

    /**
     * Whether any activity is already running decides whether the launch message and consent must
     * be passed.
     */
    static PlayerActivity openPlayer(AppDriver app) {
        boolean started = app.top() != null;
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("intiview://show/night-garden?play=1"));
        // The link is resolved through the package manager and then made explicit, so app.start
        // opens the activity that handles the scheme.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        app.start(link.setClassName(target.activityInfo.packageName, target.activityInfo.name));
        if (!started) {
            app.passLaunchMessageAndConsent();
        }
        return app.waitFor(PlayerActivity.class);
    }

    private PlayerController playProgram(PlayerActivity player) {
        // Checks in order that the presenter is on the program, the player exists and is ready,
        // and the position has moved; on timeout the message carries the screen text.
        assertTrue("program not playing: " + app.screen(), app.runUntil(() -> presenter(player).isCurrentProgram()
                && player.exoPlayerView.player != null
                && player.exoPlayerView.player.getPlaybackState() == Player.STATE_READY
                && position(player) > 0, 20000));
        return player.getPlayerController();
    }

    private static VideoPlayerPresenter presenter(PlayerActivity player) {
        return player.getPresenter();
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list.
     */
    private static <T> T last(java.util.List<T> list) {
        return list.get(list.size() - 1);
    }

    private static int position(PlayerActivity player) {
        return player.exoPlayerView.getCurrentPosition();
    }

    /**
     * Null until progress for the episode has been saved.
     */
    private static LocalVideoInfo stored() {
        return VideoInfoLocalStorage.getInstance().readAll().get(EPISODE);
    }

    /** The video error dialog; the main screen's maintenance page error (another area) is cancelled first. */
    private void errorShown() {
        // The maintenance error can show first; cancelling it whenever it appears lets the video
        // error dialog be reached within 15 s.
        assertTrue(app.screen(), app.runUntil(() -> {
            if (app.screen().contains("Failed to load maintenance page")) {
                app.click("Cancel");
            }
            return app.screen().contains("Failed to play video");
        }, 15000));
    }

    /** A tap on the picture, at the left edge halfway down. */
    static void tap(AppDriver app, PlayerController controls) {
        long now = SystemClock.uptimeMillis();
        int y = controls.getHeight() / 2;
        // Both events share one down time, with the up 50 ms later, so they form a single short
        // gesture.
        controls.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        controls.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, y, 0));
        app.runUntil(() -> true, 0);
    }

    private void press(PlayerActivity player, int key) {
        // Down then up, as in a real key press, so handlers acting on either event see it.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        app.runUntil(() -> true, 0);
    }

    private void click(View parent, int id) {
        // performClick still runs a hidden view's listener, so the button is asserted to be shown
        // first.
        assertTrue(parent.findViewById(id).isShown());
        parent.findViewById(id).performClick();
        app.runUntil(() -> true, 0);
    }
}
