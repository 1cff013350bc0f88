/*
 * Plays one video whose href comes from the launching intent. onCreate fetches the video data
 * through the CMS service's HTTP cache and passes it to the presenter, which then drives this
 * activity through the VideoPlayerView methods. A PlayerController given to addPlayerController is
 * mounted full-screen in mediaControllerContainer, observes the activity lifecycle and reports
 * close, dialog dismissal and progress back here; removePlayerController detaches it again.
 * Progress is saved only while the player is ready and playing. When a cast session connects, the
 * current asset is sent to the cast manager, and a media status update hands over to the expanded
 * controls screen.
 */
package au.net.rentatia.iviewinternational.views.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.Player;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.casting.CastManager;
import au.net.rentatia.iviewinternational.models.abc.video.AbcPlayableAssetInfo;
import au.net.rentatia.iviewinternational.models.abc.video.AbcResumablePlayableAssetInfo;
import au.net.rentatia.iviewinternational.models.abc.video.AbcVideoData;
import au.net.rentatia.iviewinternational.mvp.MVPBaseActivity;
import au.net.rentatia.iviewinternational.storage.VideoInfoLocalStorage;
import au.net.rentatia.iviewinternational.ui.AbcExoPlayerView;
import au.net.rentatia.iviewinternational.videoplayers.controls.PlayerController;

import app.error.AppError;
import app.home.presenter.VideoPlayerPresenter;
import app.cms.VideoDataErrorAdapter;
import app.cms.AbcCmsService;
import app.storage.ClosedCaptionsStore;
import app.view.VideoPlayerView;

public class PlayerActivity extends MVPBaseActivity<VideoPlayerView, VideoPlayerPresenter>  implements VideoPlayerView {

    /**
     * Holds the controller view added in addPlayerController; removePlayerController empties it.
     */
    public FrameLayout mediaControllerContainer;

    @Override
    public void closePlayer() {
        finish();
    }

    /**
     * True between onStop and onRestart; the presenter reads it through isStopped.
     */
    public boolean stopped;
    /**
     * Reset to false in onCreate and again whenever the controller reports that playback has
     * started.
     */
    public boolean playbackEnded = false;

    /**
     * Null until addPlayerController runs and again after removePlayerController, so every caller
     * of getPlayerController must check for null.
     */
    @Nullable public PlayerController playerController;

    public Toolbar toolBar;
    public AbcExoPlayerView exoPlayerView;

    @Override
    public boolean wantsToolbar() {
        return true;
    }

    @Override
    public boolean hasCastControls() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_player;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);


        // Uses the layout's toolbar as the action bar and hides its title text.
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The presenter restores its state before the video request is made; savedInstanceState is
        // null on a first launch.
        getPresenter().restoreState(savedInstanceState);

        String href = getIntent().getStringExtra(getString(R.string.BUNDLE_VID_HREF));

        playbackEnded = false;

        // TextUtils.isEmpty covers both a missing extra (null) and an empty string, so either is
        // reported as a fatal error and no request is sent.
        if (TextUtils.isEmpty(href)) {
            AppError.AppErrorBuilder builder = AppError.withMessage("Missing argument while trying to play video");
            builder.fatal = true;
            AppError error = builder.build();
            getPresenter().errorHandler.report(error);
        } else {
            VideoPlayerPresenter presenter = getPresenter();
            // Loading is shown before the asynchronous request so the screen is not blank while it
            // runs.
            presenter.getView().setLoading(true);
            AbcCmsService cmsService = AbcCmsService.getInstance();
            // The success parser and the VideoDataErrorAdapter both receive this callback, so
            // presenter.loadVideo is where either outcome of the request arrives.
            ValueCallback<AbcVideoData> callback = videoData -> presenter.loadVideo(href, videoData);
            // Plain concatenation with no separator added: an endpoint "E" and href "/v/1" give
            // "E/v/1", so href must carry any slash it needs.
            String url = cmsService.getEndpoint() + href;
            // The request handle goes to presenter.trackRequest rather than being kept by the
            // activity.
            presenter.trackRequest(cmsService.httpCache.get(url, false,
                response -> AbcCmsService.parseVideoData(callback, response), new VideoDataErrorAdapter(callback)));
        }
    }

    @Override
    public void applyOrientation() {
        // Tablets may rotate freely with the sensor; phones are held in landscape but may flip
        // between the two landscape directions.
        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Immersive mode is dropped on pause and reapplied in onResume, so the system bars are
        // shown while the player is not in the foreground.
        setImmersiveMode(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setImmersiveMode(true);
    }

    @Override
    public void onStop() {
        stopped = true;
        super.onStop();


    }

    @Override
    public void onRestart() {
        super.onRestart();
        stopped = false;
    }

    @NonNull @Override
    public AbcExoPlayerView getExoPlayerView() {
        return exoPlayerView;
    }

    @Nullable @Override
    public PlayerController getPlayerController() {
        return playerController;
    }

    @Override
    public void removePlayerController() {
        // Because of the null check, a second call does nothing to the controller but still clears
        // the container.
        PlayerController controller = this.playerController;
        if (controller != null) {
            // Detaches the controller from the player, the lifecycle and its own listeners before
            // the reference is dropped.
            exoPlayerView.removeListener(controller.playerListener);
            getLifecycle().removeObserver(controller);
            controller.setOnProgressUpdateListener(null);
            controller.setOnCloseListener(null);
            this.playerController.setOnDismissListener(null);
            this.playerController = null;
        }
        // Runs even without a controller, removing any views left in the container.
        mediaControllerContainer.removeAllViews();
    }

    @Override
    public boolean isViewFinishing() {
        return isFinishing();
    }

    @Override
    public void updatePlayerController() {
        if (getPlayerController() != null) {
            getPlayerController().onPlaybackToggled();
        }
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    @Override
    public void stopPlayback() {
        // Only pauses the player; nothing is released here.
        exoPlayerView.pause();
    }

    /* Hides or restores the system bars and lays the content out behind them. */
    public final void setImmersiveMode(boolean isImmersive) {
        View decorView = getWindow().getDecorView();
        // Starts from the current flags and only sets or clears these six, so other visibility
        // bits are left as they were; turning immersive off also clears the LAYOUT_* bits, so
        // content stops being laid out behind the bars.
        int ui = decorView.getSystemUiVisibility();
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (isImmersive) {
            ui |= flags;
        } else {
            ui &= ~flags;
        }
        decorView.setSystemUiVisibility(ui);
    }

    @Override
    public void addPlayerController(@NonNull PlayerController controller) {

        // Hides the system bars before the full-size controller is shown.
        setImmersiveMode(true);
        controller.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mediaControllerContainer.addView(controller);
        // Makes the controller able to take focus even in touch mode and then gives it focus.
        controller.setFocusableInTouchMode(true);
        controller.requestFocus();

        // The controller receives the activity's lifecycle events until removePlayerController
        // removes it.
        getLifecycle().addObserver(controller);

        playerController = controller;
        playerController.setToolBar(toolBar);

        playerController.setOnCloseListener(new PlayerCloseListener());

        // Immersive mode is reapplied whenever the controller reports that a dialog was dismissed.
        playerController.setOnDismissListener((DialogInterface di) -> setImmersiveMode(true));

        playerController.setOnProgressUpdateListener(new PlayerPositionListener() {

            @Override
            public void onPlaybackStart() {

                playbackEnded = false;
                getPresenter().analyticsTracker.trackVideoStart();

            }

            @Override
            public void onPositionChanged(int progress) {
                // Skips saving while buffering, paused, idle or ended, so those states never
                // overwrite the stored position.
                if (PlayerActivity.this.exoPlayerView.isPlaying() && PlayerActivity.this.exoPlayerView.player.getPlaybackState() == Player.STATE_READY) {
                    VideoPlayerPresenter presenter = getPresenter();
                    // Progress is kept only for the current program and only while the presenter
                    // still has a view.
                    if (presenter.isCurrentProgram() && presenter.getView() != null) {
                        // near the end of a closing player, the next start begins from zero
                        if (presenter.getView().isViewFinishing() &&
                            progress >= presenter.localVideoInfo.getDuration() - presenter.recentCompletionPaddingMs) {

                            // Example: duration 1,800,000 ms and padding 30,000 ms; a finishing
                            // player at 1,775,000 ms is past 1,770,000, so 0 is saved instead.
                            progress = 0;
                        }
                        // The saved value is in milliseconds, while presenter.progress below is
                        // whole seconds: 95,400 becomes 95 by integer division.
                        presenter.saveProgress(progress);
                        presenter.progress = progress / 1000;
                    }

                }
            }
        });
    }


    @NonNull @Override
    public VideoPlayerPresenter createPresenter() {
        // The presenter gets this activity as its view, the data cache and the shared
        // local-storage and caption-store instances.
        return new VideoPlayerPresenter(
            this,
            getDataCache(),
            VideoInfoLocalStorage.getInstance(),
            ClosedCaptionsStore.instance
        );
    }

    /** Reports the controller's playback start and positions to this activity. */
    public abstract class PlayerPositionListener implements PlayerController.ProgressListener {
        public final PlayerActivity activity = PlayerActivity.this;

        /**
         * Implemented in addPlayerController, where it resets playbackEnded and records a
         * video-start event.
         */
        public abstract void onPlaybackStart();
    }

    /** Lets the controller's close button finish this activity. */
    public class PlayerCloseListener implements PlayerController.CloseListener {
        public final PlayerActivity activity = PlayerActivity.this;
    }

    // Cast capability

    @Override
    public void onConnected(final CastManager castManager) {
        VideoPlayerPresenter presenter = getPresenter();
        AbcResumablePlayableAssetInfo item = presenter.currentAsset;

        // Nothing is cast until an asset has been loaded; live streams start at position 0, other
        // assets resume from the locally stored progress at the playlist's current index.
        if (item != null) {
            castManager.castAsset(item,
                AbcPlayableAssetInfo.isLiveStream(item.getAbcPlayableAssetInfo()) ? 0 :
                    presenter.localVideoInfo.getProgress(), presenter.playlistSession.getCurrentVideoIndex());
        }
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onMediaStatusUpdated() {
        // Every media status update opens ExpandedControlsActivity and closes this player.
        startActivity(new Intent(this, ExpandedControlsActivity.class));
        finish();
    }

}
