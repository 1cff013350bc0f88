/*
 * Drives the on-demand video controls over the player view inherited from PlayerController: a seek
 * bar scaled 0–1000, current and end time labels, and play/pause, rewind and fast-forward buttons.
 * While playback runs, onPlayingChanged starts a self-reposting message 2 on progressHandler that
 * reports the position to progressListener every second and refreshes the display when the centre
 * controls are visible. Stopping playback removes that message and sends one last position. A
 * seek-bar drag sets isSeeking, which mutes the reports and makes getPlayerPosition return 0.
 * Release turns the thumb into milliseconds, seeks and restarts the fade timer.
 */
package au.net.rentatia.iviewinternational.videoplayers.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.models.control.ControlProfileData;

public final class VODPlayerController extends PlayerController {
    /**
     * Step in milliseconds for rewind and fast forward: 10 * 1000 = 10 seconds.
     */
    private int fastForwardRewindIncrement = 10 * 1000;
    /**
     * True from touch start to release on the seek bar.
     */
    public boolean isSeeking;
    /**
     * Guards the progress loop so message 2 is posted once per start: only a false-to-true change
     * starts it and only true-to-false stops it.
     */
    public boolean isProgressUpdating = false;

    public RelativeLayout relativeLayoutControlsCenter;

    public SeekBar seekBarProgress;

    public AppCompatTextView textViewCurrentTime;

    public AppCompatTextView textViewEndTime;

    public AppCompatImageView imageViewPause;

    public AppCompatImageView imageViewFastForward;

    public AppCompatImageView imageViewRewind;

    public VODPlayerController(@NonNull Context context, ControlProfileData profileData) {
        super(context, profileData);
    }

    @Override
    public void seekTo(int position) {
        exoPlayerView.seekTo(position);
        updateTimeDisplay();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.vod_player_controller;
    }

    /**
     * Previews where a drag would land without seeking. Progress is per-mille of the duration, so
     * progress 250 on a 1,200,000 ms video shows 300,000 ms. The buffer percentage is multiplied
     * by 10 to fit the 0–1000 scale.
     */
    public void updateSeekPosition(int progress) {
        long duration = exoPlayerView.getDuration();
        // The product is taken in long so a long duration times up to 1000 cannot overflow int.
        final long seekPosition = (duration * progress) / 1000L;
        seekBarProgress.setProgress(progress);
        int bufferedPercentage = exoPlayerView.getBufferPercentage();
        seekBarProgress.setSecondaryProgress(bufferedPercentage * 10);
        textViewCurrentTime.setText(TimeFormatter.format(seekPosition));
    }

    @Override
    public void initView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super.initView(context, attrs);
        // A maximum of 1000 gives per-mille steps, which every conversion here multiplies or
        // divides by to match.
        seekBarProgress.setMax(1000);
        seekBarProgress.setProgressTintList(ColorStateList.valueOf(profileData.getColorConfig().getAccentColour()));
        seekBarProgress.setSecondaryProgressTintList(ColorStateList.valueOf(profileData.getColorConfig().getProgressDefaultColour()));
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        if (playing && !isProgressUpdating) {
            isProgressUpdating = true;
            progressHandler.sendEmptyMessage(2);
        } else if (!playing && isProgressUpdating) {
            isProgressUpdating = false;
            progressHandler.removeMessages(2);
            // Sends the paused position once on stop; the report is skipped while a drag is under
            // way.
            if (progressListener != null && isSeekable()) {
                progressListener.onPositionChanged(exoPlayerView.getCurrentPosition());
            }
        }
    }

    @Override
    public void onInitialised() {
        seekBarProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last user-chosen progress, read on release to compute the seek target.
            int lastProgress = 0;

            @Override
            public void onProgressChanged(@NonNull SeekBar seekBar, int progress, boolean fromUser) {
                // updateTimeDisplay's setProgress also fires this callback; ignoring non-user
                // changes leaves the label showing the real position.
                if (!fromUser) return;
                lastProgress = progress;
                updateSeekPosition(progress);
            }

            @Override
            public void onStartTrackingTouch(@NonNull SeekBar seekBar) {
                // Keeps the controls on screen for the whole drag. restartFadeTimer on release
                // brings the timeout back. A release without a move stays where the thumb is.
                lastProgress = seekBar.getProgress();
                scheduleHide(Integer.MAX_VALUE);
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(@NonNull SeekBar seekBar) {
                isSeeking = false;
                final long duration = exoPlayerView.getDuration();
                // Example: lastProgress 500 on a 60,000 ms video gives 30,000 ms.
                final long position = (duration * lastProgress) / 1000L;
                if (progressListener != null) {
                    // The listener is told the target before the seek happens.
                    progressListener.onPositionChanged((int) position);
                }
                seekTo((int) position);
                updateTimeDisplay();
                updateButtonStates();
                restartFadeTimer();
            }
        });
    }

    /**
     * Click target for the three buttons, wired by the view binding. Each seek button first calls
     * onPlayingChanged(false), which stops the loop and reports the current position, then reports
     * the target and seeks. The fade timer restarts after any button.
     */
    public void onVODControllerButtonClick(@NonNull View v) {
        if (!hasPlayer()) {
            return;
        }

        switch (v.getId()) {
            case R.id.imageViewRewind:
                onPlayingChanged(false);
                if (progressListener != null && exoPlayerView != null) {
                    int rewoundPosition = exoPlayerView.getCurrentPosition() - fastForwardRewindIncrement;
                    // Only the reported value is clamped: at 4,000 ms, 4,000 − 10,000 is negative
                    // and 0 is reported.
                    if (rewoundPosition <= 0)
                        rewoundPosition = 0;
                    else
                        rewoundPosition = exoPlayerView.getCurrentPosition() - fastForwardRewindIncrement;
                    progressListener.onPositionChanged(rewoundPosition);
                }
                seekTo(exoPlayerView.getCurrentPosition() - fastForwardRewindIncrement);
                break;

            case R.id.imageViewPause:
                togglePlayback();
                break;

            case R.id.imageViewFastForward:
                onPlayingChanged(false);
                if (progressListener != null && exoPlayerView != null) {
                    progressListener.onPositionChanged(exoPlayerView.getCurrentPosition() + fastForwardRewindIncrement);
                }
                seekTo(exoPlayerView.getCurrentPosition() + fastForwardRewindIncrement);
                break;
        }

        restartFadeTimer();
    }

    @Override
    public void onPlaybackToggled() {
        updateButtonStates();
    }

    @Override
    public void togglePlayback() {
        super.togglePlayback();
        updateButtonStates();
    }

    public boolean isSeekable() {
        // False with no player or during a drag.
        return exoPlayerView != null && !isSeeking;
    }

    public int getPlayerPosition() {
        // Reads 0 while there is no player or a drag is in progress, so callers never get a
        // mid-drag position.
        return hasPlayer() && !isSeeking ? exoPlayerView.getCurrentPosition() : 0;
    }

    @Override
    public void showControls() {
        super.showControls();

        relativeLayoutControlsCenter.setVisibility(VISIBLE);

        updateTimeDisplay();
        updateButtonStates();
    }

    @Override
    public void hideControls() {
        super.hideControls();

        relativeLayoutControlsCenter.setVisibility(GONE);
    }

    /**
     * Pause is enabled only when the player can pause. The icon and spoken label follow isPlaying,
     * and each seek button is removed (GONE) when seeking that way is not possible.
     */
    public void updateButtonStates() {
        if (!hasPlayer()) {
            return;
        }

        imageViewPause.setEnabled(exoPlayerView.canPause());

        if (exoPlayerView.isPlaying()) {
            imageViewPause.setContentDescription(imageViewPause.getContext().getString(R.string.accessibilityPause));
            imageViewPause.setImageResource(R.drawable.ic_pause);
        } else {
            imageViewPause.setImageResource(R.drawable.ic_play);
            imageViewPause.setContentDescription(imageViewPause.getContext().getString(R.string.accessibilityPlay));
        }

        imageViewRewind.setVisibility(exoPlayerView.canSeekBackward() ? VISIBLE : GONE);

        imageViewFastForward.setVisibility(exoPlayerView.canSeekForward() ? VISIBLE : GONE);
    }

    public void updateTimeDisplay() {
        if (!hasPlayer()) {
            return;
        }

        final int position = exoPlayerView.getCurrentPosition();
        final int duration = exoPlayerView.getDuration();

        // Skipped when the duration is zero or unknown so the division cannot fail; the labels are
        // still written.
        if (duration > 0) {
            // Example: 45,000 ms of 180,000 ms gives 250 on the 0–1000 bar.
            long progress = 1000L * position / duration;
            seekBarProgress.setProgress((int) progress);
        }

        int bufferedPercentage = exoPlayerView.getBufferPercentage();
        seekBarProgress.setSecondaryProgress(bufferedPercentage * 10);

        textViewEndTime.setText(TimeFormatter.format(duration));
        textViewCurrentTime.setText(TimeFormatter.format(position));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending tick; because each tick reposts itself, removing it ends the loop.
        progressHandler.removeMessages(2);
    }

    // Message 2 reports the position and refreshes the progress once a second while updating is on
    public final Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 2) {
                if (!isSeeking && isProgressUpdating) {
                    if (progressListener != null && hasPlayer()) {
                        progressListener.onPositionChanged(exoPlayerView.getCurrentPosition());
                    }
                    // Time labels update only while the centre controls show; showControls
                    // refreshes them when they appear.
                    if (relativeLayoutControlsCenter.getVisibility() == VISIBLE) {
                        updateTimeDisplay();
                    }
                }
                // Reposts even during a drag, so reporting resumes after release; only
                // removeMessages(2) ends the loop.
                progressHandler.sendMessageDelayed(progressHandler.obtainMessage(2), 1000L);
            }
            return true;
        }
    });

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the loop and reports the last position.
        onPlayingChanged(false);
    }
}
