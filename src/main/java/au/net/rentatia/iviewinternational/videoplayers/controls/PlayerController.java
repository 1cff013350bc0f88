/*
 * Runs an overlay of player controls that shows top and bottom bars on touch or key input, hides
 * them after a timeout, and passes play, pause, track and close actions to an ExoPlayerView and to
 * PlayerActivity's listeners. Construction inflates the subclass layout, binds views with
 * ButterKnife and applies the profile's color theme. The player view arrives later through
 * setExoPlayerView, and playback keys, buttons and track dialogs do nothing until it does.
 * Visibility changes go through scheduleHide, restartFadeTimer and hideControlsIfVisible, which
 * keep controlsVisible in step with the views and post or cancel one delayed MSG_HIDE on the
 * handler. The progress and close listeners are cast to PlayerActivity's nested listener classes
 * wherever they are read.
 */
package au.net.rentatia.iviewinternational.videoplayers.controls;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;
import au.net.rentatia.iviewinternational.models.control.ControlProfileData;
import au.net.rentatia.iviewinternational.views.activities.PlayerActivity;

import app.home.player.core.tracks.adapter.TrackChoiceAdapter;

import butterknife.ButterKnife;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

import app.player.tracks.PlayerTrackForwarder;

import lib.exo.wrapper.media.player.selection.TrackSelectionHelper;

import hu.sydator.commons.widgets.exowrapper.ExoPlayerView;

/**
 * Subclasses supply getLayoutResId and onPlaybackToggled. The public view fields are filled by the
 * ButterKnife binding, which requires each bound ID to be present in the inflated layout.
 */
public abstract class PlayerController extends FrameLayout implements LifecycleObserver {
    public RelativeLayout relativeLayoutControlsTop;
    public LinearLayout linearLayoutControlsBottom;
    public AppCompatTextView showTitle;
    public AppCompatTextView episodeTitle;
    public AppCompatTextView warningTextView;
    public AppCompatImageView imageViewAudio;
    public AppCompatImageView imageViewClosedCaption;
    public AppCompatImageView imageViewClose;
    public ProgressBar progressBar;
    /**
     * Null until setExoPlayerView runs; hasPlayer tests this field, and key, button and dialog
     * actions return early while it is null.
     */
    @Nullable
    public ExoPlayerView exoPlayerView;

    /**
     * Read only during initView for the color theme. The constructor assigns it before initView
     * runs, so replacing it later does not recolor the views.
     */
    public ControlProfileData profileData = null;

    /**
     * One helper shared by every TrackChoiceAdapter that showTrackDialog builds.
     */
    @NonNull
    public final TrackSelectionHelper trackSelectionHelper = new TrackSelectionHelper();

    /**
     * The only message code the handler acts on. controlsVisible matches the bars only when
     * visibility changes go through scheduleHide and hideControlsIfVisible, because showControls
     * and hideControls alone leave the flag untouched.
     */
    private static final int MSG_HIDE = 1;

    //8 seconds fade
    public int fadeTimeout = 8000;

    //Whether the controls are currently shown
    public boolean controlsVisible = false;

    /**
     * Optional external view that is shown and hidden together with the two bars; a null value is
     * skipped.
     */
    public View toolBar;

    /**
     * When set, it must be a PlayerActivity.PlayerPositionListener, because pausePlayback,
     * togglePlayback and the track dialog cast it and read its activity.
     */
    @Nullable
    public ProgressListener progressListener;

    /**
     * When set, it must be a PlayerActivity.PlayerCloseListener, which the close button casts;
     * onDetachedFromWindow clears it.
     */
    @Nullable
    public CloseListener closeListener;

    /**
     * Called when the bars hide, with a null dialog argument, and when a track dialog closes, so
     * implementations must accept null.
     */
    @Nullable
    public DialogInterface.OnDismissListener dismissListener;

    /**
     * profileData is stored before initView so setColorTheme can read it; field initializers such
     * as handler and playerListener have already run by this point.
     */
    public PlayerController(@NonNull Context context, ControlProfileData profileData) {
        super(context);
        this.profileData = profileData;
        initView(context, null);
    }

    /**
     * A null theme keeps the layout's own colors; otherwise the three text views take the primary
     * font color and the buffering spinner takes the accent color.
     */
    private void setColorTheme(ControlColorTheme controlColorTheme) {
        if (controlColorTheme != null) {
            showTitle.setTextColor(controlColorTheme.getFontPrimaryColour());
            episodeTitle.setTextColor(controlColorTheme.getFontPrimaryColour());
            warningTextView.setTextColor(controlColorTheme.getFontPrimaryColour());
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(controlColorTheme.getAccentColour()));
        }
    }

    /**
     * Inflates the subclass layout into this view and binds the fields. The early return in edit
     * mode skips theming and onInitialised, so layout previews show uncolored views. attrs is not
     * read.
     */
    public void initView(@NonNull Context context, @Nullable AttributeSet attrs){
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(getLayoutResId(), this));
        if (isInEditMode()) {
            return;
        }
        ControlColorTheme controlColorTheme = (profileData != null ? profileData.getColorConfig() : null);
        setColorTheme(controlColorTheme);
        onInitialised();
    }

    /**
     * Does nothing when the flag already says hidden, so repeated hide requests from the timer, a
     * cancel or a tap call hideControls and the dismiss listener at most once per showing.
     */
    public final void hideControlsIfVisible() {
        if (controlsVisible) {
            hideControls();
            controlsVisible = false;
        }
    }

    /**
     * Overrides must call super so the bars actually hide and dismissListener still fires.
     */
    @CallSuper
    public void hideControls() {
        if (toolBar != null) {
            toolBar.setVisibility(View.GONE);
        }
        relativeLayoutControlsTop.setVisibility(GONE);
        linearLayoutControlsBottom.setVisibility(GONE);
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
    }

    /**
     * Play/pause, play, pause and stop act only on the first down event (repeat count 0) but are
     * consumed on every event, so their up events and repeats go no further. Volume and camera
     * keys pass to the superclass without showing the bars. Back and menu are consumed and show
     * the bars on first down. Any other key shows the bars and restarts the timeout on every
     * event, including ups and repeats, before normal dispatch.
     */
    @Override
    public final boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        int keyCode = event.getKeyCode();
        final boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_SPACE:
                if (uniqueDown) {
                    togglePlayback();
                    restartFadeTimer();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (uniqueDown) {
                    // Play only starts a player that is not playing; when it is already playing,
                    // the bars are not shown either.
                    if (hasPlayer()) {
                        if (!exoPlayerView.isPlaying()) {
                            exoPlayerView.start();
                            onPlaybackToggled();
                            restartFadeTimer();
                        }
                    }
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
                if (uniqueDown) {
                    if (hasPlayer()) {
                        // Stop is handled the same way as pause, and nothing happens when the
                        // player is already paused.
                        if (exoPlayerView.isPlaying()) {
                            exoPlayerView.pause();
                            onPlaybackToggled();
                            restartFadeTimer();
                        }

                    }
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
            case KeyEvent.KEYCODE_CAMERA:
                // Pass volume and camera keys on without showing the controls.
                return super.dispatchKeyEvent(event);
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                if (uniqueDown) {
                    restartFadeTimer();
                }
                // Consume presses of back and menu.
                return true;
        }

        restartFadeTimer();
        return super.dispatchKeyEvent(event);
    }

    public final boolean hasPlayer() {
        if (exoPlayerView == null) {
            return false;
        }
        return true;
    }

    /**
     * Pauses the view, then reports a pause to analytics only while the activity's playbackEnded
     * flag is false, and sets that flag. While the flag stays true, later pauses report nothing.
     * The analytics step runs even when there is no player view.
     */
    public void pausePlayback() {
        if (exoPlayerView != null) {
            exoPlayerView.pause();
        }
        if (progressListener != null) {
            PlayerActivity activity = ((PlayerActivity.PlayerPositionListener) progressListener).activity;
            if (!activity.playbackEnded) {
                activity.playbackEnded = true;
                activity.getPresenter().analyticsTracker.trackVideoPause();
            }
        }
    }

    /**
     * Removing pending MSG_HIDE messages keeps the handler from hiding bars on a detached view.
     * Clearing closeListener makes the close button do nothing until a listener is set again.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        closeListener = null;
        handler.removeMessages(MSG_HIDE);
    }

    /**
     * Runs only when this view is added as an observer to a Lifecycle. Unlike pausePlayback, it
     * neither marks playback ended nor reports analytics, and it skips views that report they
     * cannot pause.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (exoPlayerView != null && exoPlayerView.canPause()) {
            exoPlayerView.pause();
        }
    }

    // A tap shows the controls while they are hidden and hides them while they are shown.
    @Override
    public final boolean onTouchEvent(@NonNull MotionEvent ev) {
        // ACTION_DOWN on visible bars calls scheduleHide(0), which cancels the pending hide
        // without posting another, so the bars stay up while the finger is down. Returning true
        // for every action, DOWN included, keeps the rest of the gesture coming to this view.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (controlsVisible) {
                    scheduleHide(0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (controlsVisible) {
                    hideControlsIfVisible();
                } else {
                    // Hidden bars appear on the up event and hide fadeTimeout later (8000 ms by
                    // default), unless another event restarts the timer first.
                    restartFadeTimer();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                hideControlsIfVisible();
                break;
        }
        return true;
    }

    /**
     * Called once at the end of initView, after binding and theming; it is not called in edit
     * mode.
     */
    public void onInitialised() {
        //hook for subclasses
    }

    /**
     * Receives the player's playWhenReady from playerListener, and false on a player error.
     */
    public void onPlayingChanged(boolean playing) {
        //hook for subclasses
    }

    public void seekTo(int position) {
        //hook for subclasses
    }

    /**
     * Enabled tints the caption button teal; disabled restores the default controller button
     * color. It does not change which text track is selected.
     */
    public void setClosedCaptionEnabled(boolean enabled) {
        int colorResId = enabled ? R.color.tealColor : R.color.exoControllerButton;
        int color = ContextCompat.getColor(getContext(), colorResId);
        imageViewClosedCaption.setImageTintList(ColorStateList.valueOf(color));
    }

    public final void setEpisodeTitle(@NonNull String episodeTitle) {
        this.episodeTitle.setText(episodeTitle);
    }

    /**
     * playerListener is removed before it is added, so a repeated call with the same view replaces
     * the registration instead of stacking a second one.
     */
    public void setExoPlayerView(@NonNull ExoPlayerView exoPlayerView) {
        this.exoPlayerView = exoPlayerView;
        exoPlayerView.removeListener(playerListener);
        exoPlayerView.addListener(playerListener);
    }

    /**
     * Takes effect at the next restartFadeTimer. With 0, restartFadeTimer shows the bars but posts
     * no hide, so they stay until a tap or a cancel hides them.
     */
    public final void setFadeTimeout(int fadeTimeout) {
        this.fadeTimeout = fadeTimeout;
    }

    public final void setOnCloseListener(@Nullable CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public final void setOnDismissListener(@Nullable DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public final void setOnProgressUpdateListener(@Nullable ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public final void setShowTitle(@NonNull String showTitle) {
        this.showTitle.setText(showTitle);
    }

    public void setToolBar(View toolBar) {
        this.toolBar = toolBar;
    }

    public final void setWarning(@NonNull String warning) {
        warningTextView.setText(warning);
    }

    /**
     * Example at 8000 ms: a key press at t=0 queues a hide for t=8 s, and another press at t=5 s
     * removes it and queues one for t=13 s.
     */
    public final void restartFadeTimer() {
        scheduleHide(fadeTimeout);
    }

    /**
     * Shows the bars if the flag says hidden, cancels any queued hide and, for a nonzero delay,
     * queues one MSG_HIDE after that delay, so at most one hide is pending at a time. Zero means
     * show and stay up. Handler clamps a negative delay to zero, so the hide runs on the next loop
     * pass.
     */
    public final void scheduleHide(int millis) {
        if (!controlsVisible) {
            showControls();
            controlsVisible = true;
        }
        handler.removeMessages(MSG_HIDE);
        if (millis != 0) {
            Message message = handler.obtainMessage(MSG_HIDE);
            handler.sendMessageDelayed(message, millis);
        }
    }

    /**
     * Overrides must call super. The audio button appears only with two or more audio tracks, and
     * the caption button only with at least one text track. Without a player, both keep their
     * previous visibility. Example: one audio track and two subtitle tracks show only the caption
     * button.
     */
    @CallSuper
    public void showControls() {
        if (toolBar != null) {
            toolBar.setVisibility(View.VISIBLE);
        }
        relativeLayoutControlsTop.setVisibility(View.VISIBLE);
        linearLayoutControlsBottom.setVisibility(View.VISIBLE);
        PlayerTrackForwarder playerTrackForwarder = exoPlayerView != null ? exoPlayerView.getExoPlayer() : null;
        if (playerTrackForwarder != null) {
            boolean hasMultipleTracks = playerTrackForwarder.getTrackCount(C.TRACK_TYPE_AUDIO) >= 2;
            boolean hasCaptions = playerTrackForwarder.getTrackCount(C.TRACK_TYPE_TEXT) >= 1;
            imageViewAudio.setVisibility(hasMultipleTracks? VISIBLE : GONE);
            imageViewClosedCaption.setVisibility(hasCaptions? VISIBLE : GONE);
        }
    }

    /**
     * Uses the Looper of the thread that constructs the view, so construction must happen on a
     * thread that has one. After hiding, it removes any other queued MSG_HIDE, and it returns true
     * for every message.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_HIDE) {
                hideControlsIfVisible();
                handler.removeMessages(MSG_HIDE);
            }
            return true;
        }
    });

    /**
     * Nothing happens without a player. Pausing goes through pausePlayback so the analytics step
     * runs; starting notifies onPlaybackStart through the PlayerPositionListener cast.
     */
    public void togglePlayback() {
        if (!hasPlayer()) {
            return;
        }
        if (exoPlayerView != null && exoPlayerView.isPlaying()) {
            pausePlayback();
        } else {
            if (exoPlayerView != null) {
                exoPlayerView.start();
            }
            if (progressListener != null) {
                ((PlayerActivity.PlayerPositionListener) progressListener).onPlaybackStart();
            }
        }
    }

    /**
     * Subclass hook called after the play and pause keys change state, and when a track dialog
     * pauses or resumes the player.
     */
    public abstract void onPlaybackToggled();

    /**
     * The spinner shows only in STATE_BUFFERING. A player error hides it and reports not
     * playing.
     */
    public final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerError(@NonNull ExoPlaybackException error) {
            progressBar.setVisibility(View.GONE);
            onPlayingChanged(false);
        }

        // playWhenReady is the intent to play, not actual progress: while buffering with
        // playWhenReady true, onPlayingChanged receives true and the spinner is visible at the
        // same time.
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            onPlayingChanged(playWhenReady);
            progressBar.setVisibility(Player.STATE_BUFFERING == playbackState ? VISIBLE : GONE);
        }
    };

    /**
     * Touch rules for the control bars. Unlike onTouchEvent, an up event never hides them and only
     * restarts the timeout, so touching a bar keeps the controls up. Down shows the bars if hidden
     * and cancels the queued hide, and cancel hides them. Every event is consumed.
     */
    public final boolean handleTouch(@NonNull MotionEvent ev){
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scheduleHide(0);
                break;
            case MotionEvent.ACTION_UP:
                restartFadeTimer();
                break;
            case MotionEvent.ACTION_CANCEL:
                hideControlsIfVisible();
                break;
        }
        return true;
    }

    /**
     * Set by PlayerController_ViewBinding as the top bar's touch listener; returning true consumes
     * the event.
     */
    public final boolean onControllerBarsTouch(@NonNull View v, @NonNull MotionEvent ev) {
        return handleTouch(ev);
    }

    /**
     * Without a player, every button is ignored, close included. The close branch needs
     * closeListener to be a PlayerActivity.PlayerCloseListener; it marks playback ended, reports
     * the end to analytics and finishes the activity. With no listener, the button does nothing.
     */
    public final void onControllerButtonClick(@NonNull View view) {
        if (!hasPlayer()) {
            return;
        }
        switch (view.getId()) {
            case R.id.imageViewAudio:
                showTrackDialog(C.TRACK_TYPE_AUDIO, false);
                break;
            case R.id.imageViewClosedCaption:
                showTrackDialog(C.TRACK_TYPE_TEXT, true);
                break;
            case R.id.imageViewClose:
                if (closeListener != null) {
                    PlayerActivity.PlayerCloseListener playerCloseListener = (PlayerActivity.PlayerCloseListener) closeListener;
                    PlayerActivity activity = playerCloseListener.activity;
                    activity.playbackEnded = true;
                    activity.getPresenter().analyticsTracker.trackVideoEnd();
                    playerCloseListener.activity.finish();
                }
                break;
        }
    }

    /**
     * Opens a single-choice dialog listing tracks of one type. Whether the player was playing is
     * captured before the pause, and playback resumes after a choice or a cancel only in that
     * case. Choosing captions, or resuming, casts progressListener without a null check, so it
     * must be set whenever those paths run.
     */
    public final void showTrackDialog(final int trackType, final boolean hasOffRow) {
        if (!hasPlayer()) {
            return;
        }
        TrackChoiceAdapter trackChoiceAdapter =  new TrackChoiceAdapter(trackSelectionHelper, exoPlayerView.getExoPlayer(), trackType, hasOffRow);
        // With hasOffRow the list gets an extra first row, shifting every track by one. For example,
        // selected track 2 shows as row 3, and picking row 0 passes -1 to selectTrack.
        int selectedIndex = exoPlayerView.getExoPlayer().getSelectedTrackIndex(trackType) + (hasOffRow ? 1 : 0);
        boolean isPlaying = exoPlayerView.isPlaying();
        exoPlayerView.pause();
        onPlaybackToggled();
        AlertDialog.Builder alertBuilder = new  AlertDialog.Builder(getContext());
        alertBuilder.setSingleChoiceItems(trackChoiceAdapter, selectedIndex, (dialog, choiceIndex) -> {
                    int newIndex = hasOffRow ? choiceIndex -1 : choiceIndex;
                    //Apply the choice to the player
                    exoPlayerView.getExoPlayer().selectTrack(trackType, newIndex);
                    //Pass a captions choice to the presenter; an audio choice is not stored
                    if (trackType == C.TRACK_TYPE_TEXT) ((PlayerActivity.PlayerPositionListener) progressListener).activity.getPresenter()
                            .saveClosedCaptions(trackType, newIndex);

                    // This resume step matches the cancel listener below, so a dialog opened
                    // during playback restarts the player whether a row is picked or the dialog is
                    // cancelled.
                    if (isPlaying) {
                        exoPlayerView.start();
                        onPlaybackToggled();
                        ((PlayerActivity.PlayerPositionListener) progressListener).onPlaybackStart();
                    }
                    dialog.dismiss();
                })
                .setCancelable(true)
                .setOnCancelListener(dialog -> {
                    if (isPlaying) {
                        exoPlayerView.start();
                        onPlaybackToggled();
                        ((PlayerActivity.PlayerPositionListener) progressListener).onPlaybackStart();
                    }
                });
        // A back press or an outside touch runs the cancel listener. Both a choice and a cancel
        // end in a dismiss, which is passed to dismissListener with the real dialog.
        Dialog dialog = alertBuilder.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(dialogInterface -> {
            if (dismissListener != null) {
                dismissListener.onDismiss(dialogInterface);
            }
        });
    }

    /**
     * Called from the base constructor through initView, before subclass fields are initialised,
     * so implementations should not depend on them.
     */
    public abstract int getLayoutResId();

    /**
     * Has no methods; onControllerButtonClick casts any instance to
     * PlayerActivity.PlayerCloseListener.
     */
    public interface CloseListener {
    }

    /**
     * Implementations are cast to PlayerActivity.PlayerPositionListener within this class.
     */
    public interface ProgressListener {
        void onPositionChanged(int position);
    }
}
