/*
 * Hosts an ExoPlayer SimpleExoPlayer in a FrameLayout, with a SurfaceView or TextureView for video
 * and a SubtitleView above it, and exposes it through MediaController.MediaPlayerControl.
 * preparePlayer builds the player lazily from playbackSource, whose MediaSourceBuilder supplies
 * load control, DRM and media items, and onWindowVisibilityChanged releases it whenever the window
 * stops being visible. PlayerState carries position, window, volume, play flag and track indices
 * across each release. savePlayerState copies them out of the live player, and restorePlayerState
 * plus applyTrackSelection push them back after preparePlayer. Listeners kept in the view's sets
 * are attached again to every newly built player.
 */
package hu.sydator.commons.widgets.exowrapper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import androidx.annotation.NonNull;

import app.player.ads.AdsPlayerViewState;
import app.player.ads.MediaSourceBuilder;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import au.net.rentatia.iviewinternational.R;
import lib.player.commons.widgets.exo.aspect.AspectAwareDelegate;
import lib.player.commons.widgets.exo.factory.ComponentFactory;
import lib.player.commons.widgets.exo.factory.DefaultComponentFactory;
import app.player.tracks.PlayerTrackForwarder;

import hu.sydator.commons.widgets.exowrapper.components.AspectAwareSurfaceView;
import hu.sydator.commons.widgets.exowrapper.components.AspectAwareTextureView;

import player.drm.DrmConfig;

import java.security.InvalidParameterException;
import java.util.HashSet;
import java.util.List;

public class ExoPlayerView extends FrameLayout implements MediaController.MediaPlayerControl {
    /**
     * These sets outlive any one player: preparePlayer attaches every entry to each new player, so
     * listeners registered before preparation or before a rebuild still receive events.
     */
    public HashSet<com.google.android.exoplayer2.Player.EventListener> playerListeners = new HashSet<>();
    public HashSet<com.google.android.exoplayer2.analytics.AnalyticsListener> analyticsListeners = new HashSet<>();
    public HashSet<com.google.android.exoplayer2.text.TextOutput> textOutputs = new HashSet<>();
    public HashSet<com.google.android.exoplayer2.metadata.MetadataOutput> metadataOutputs = new HashSet<>();
    public ComponentFactory componentFactory = new DefaultComponentFactory();
    /**
     * Survives releasePlayer, so saved values reach the next player; setPlaybackSource replaces it
     * with defaults.
     */
    public PlayerState playerState = new PlayerState();
    public DrmSessionManagerFactory drmSessionManagerFactory;
    public final DrmConfig drmConfig = new DrmConfig(this);
    public PlaybackSource playbackSource;
    /**
     * Attached only when the render view is a SurfaceView. The surface can be created after
     * preparePlayer has run, so it is handed to the player here, and detached again when it is
     * destroyed.
     */
    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (player != null) player.setVideoSurface(holder.getSurface());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (player != null) player.clearVideoSurface();
        }
    };
    /**
     * Set from onVideoSizeChanged; they stay 0 until the player first reports a size.
     */
    public int videoWidth;
    public int videoHeight;

    /**
     * Read from the epv_threadsafe attribute. When true, cue and aspect-ratio updates are posted
     * to the view's message queue instead of touching views on the calling thread.
     */
    public boolean threadSafe = false;

    public View renderView;
    public SubtitleView subtitleView;
    public AspectAwareDelegate aspectAwareDelegate;

    public VideoRendererEventListener videoDebugListener;
    public AudioRendererEventListener audioDebugListener;
    public PlayerTrackForwarder.TrackListener sourceListener;

    public TextOutput textOutput = new TextOutput() {
        @Override
        public void onCues(List<Cue> cues) {
            if (threadSafe) {
                post(() -> subtitleView.onCues(cues));
            } else {
                subtitleView.onCues(cues);
            }
        }
    };

    /**
     * Each track change reapplies the stored audio and text indices, so a chosen track is kept
     * when the track list is rebuilt.
     */
    public Player.EventListener playerEventListener = new Player.EventListener() {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections)  {
            applyTrackSelection();
        }
    };

    /**
     * Aspect ratio is width over height, e.g. 1920x1080 gives about 1.78; a height of 0 gives 1
     * instead of dividing by zero. The scale type is read before posting, so the posted update
     * uses the value current when the size was reported.
     */
    public AnalyticsListener analyticsListener = new AnalyticsListener() {
        @Override
        public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            ExoPlayerView.this.videoWidth = width;
            ExoPlayerView.this.videoHeight = height;

            float aspectRatio = height == 0 ? 1f : (float) width / height;
            ScaleType scaleType = playerState.scaleType;
            if (threadSafe) {
                post(() -> updateAspectRatio(aspectRatio, scaleType));
            } else {
                aspectAwareDelegate.setAspectRatio(aspectRatio, scaleType);
            }
        }
    };

    public DefaultTrackSelector trackSelector;
    public SimpleExoPlayer player;

    /**
     * Each override writes the change into playerState as well as forwarding it, so a later
     * rebuild or restored instance state replays the same selection, seek and play flag.
     */
    public PlayerTrackForwarder exoPlayerWrapper = new PlayerTrackForwarder() {
        @Override
        protected ExoPlayerView getPlayerView() {
            return ExoPlayerView.this;
        }

        @Override
        public void selectTrack(int trackType, int localTrackIndex) {
            switch (trackType) {
                case C.TRACK_TYPE_AUDIO:
                    playerState.audioTrackIndex = localTrackIndex;
                    break;
                case C.TRACK_TYPE_TEXT:
                    playerState.textTrackIndex = localTrackIndex;
                    break;
            }
            super.selectTrack(trackType, localTrackIndex);
        }

        @Override
        public void seekTo(long time) {
            super.seekTo(time);
            playerState.position = time;
        }

        // Routed through the view so the listener also lands in playerListeners and survives
        // player rebuilds.
        public void addListener(Player.EventListener listener) {
            ExoPlayerView.this.addListener(listener);
        }

        public void removeListener(Player.EventListener listener) {
            ExoPlayerView.this.removeListener(listener);
        }

        @Override
        public void setPlayWhenReady(boolean playWhenReady) {
            super.setPlayWhenReady(playWhenReady);
            playerState.playWhenReady = playWhenReady;
        }

        @Override
        public void seekTo(int windowIndex, long time) {
            super.seekTo(windowIndex, time);
            playerState.windowIndex = windowIndex;
            playerState.position = time;
        }
    };

    public ExoPlayerView(Context context) {
        super(context);
        initialize(context, null);
    }

    public ExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public ExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    /**
     * In edit mode nothing is created, leaving renderView and subtitleView null. A surface type of
     * 0 (also the default) gives a SurfaceView driven by surfaceCallback; any other value gives a
     * TextureView, which needs no callback because the player is handed the view itself.
     */
    public final void initialize(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExoPlayerView, 0, 0);
            threadSafe = typedArray.getBoolean(R.styleable.ExoPlayerView_epv_threadsafe, false);
            typedArray.recycle();
        }

        setKeepScreenOn(true);
        setBackgroundColor(Color.BLACK);
        int surfaceType = 0;

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ExoPlayerView, 0, 0);
            surfaceType = a.getInt(R.styleable.ExoPlayerView_epv_surface_type, 0);
            a.recycle();
        }

        if (surfaceType == 0) {
            AspectAwareSurfaceView surfaceView = new AspectAwareSurfaceView(context);
            surfaceView.getHolder().addCallback(surfaceCallback);

            this.renderView = surfaceView;
            this.aspectAwareDelegate = surfaceView.getAspectAwareDelegate();
        } else {
            AspectAwareTextureView textureView = new AspectAwareTextureView(context);

            this.renderView = textureView;
            this.aspectAwareDelegate = textureView.getAspectAwareDelegate();
        }

        // FrameLayout draws children in the order they were added, so the subtitle view added
        // after this one draws over the video.
        addView(renderView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        subtitleView = new SubtitleView(context);
        subtitleView.setUserDefaultStyle();
        subtitleView.setUserDefaultTextSize();
        addView(subtitleView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Does nothing without a playback source. A player is built only when none exists, but the
     * render view is reattached on every call. playbackSource must be an AdsPlayerViewState, since
     * it is cast without a check.
     */
    public void preparePlayer() {
        if (this.playbackSource == null) {
            return;
        }

        if (this.player == null) {
            // One DRM session manager per built player; null when no factory has been set.
            DrmSessionManager drmSessionManager = drmSessionManagerFactory != null ? drmSessionManagerFactory.create(getContext()) : null;

            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            // Load control comes from the source's MediaSourceBuilder when it provides one,
            // otherwise DefaultLoadControl. The bandwidth meter comes from componentFactory, which
            // must be a DefaultComponentFactory for the cast to succeed.
            this.player = new SimpleExoPlayer.Builder(getContext(), new DefaultRenderersFactory(getContext())).setTrackSelector(trackSelector).setLoadControl((MediaSourceBuilder.getLoadControl(((AdsPlayerViewState) playbackSource).owner) == null) ? new DefaultLoadControl() : MediaSourceBuilder.getLoadControl(((AdsPlayerViewState) playbackSource).owner)).setBandwidthMeter(((DefaultComponentFactory) componentFactory).create()).build();
            this.player.addAnalyticsListener(analyticsListener);

            this.player.addListener(playerEventListener);
            this.player.addTextOutput(textOutput);

            // Reattach every listener registered on the view while no player existed.
            for (Player.EventListener listener: playerListeners) {
                this.player.addListener(listener);
            }

            for (AnalyticsListener listener: this.analyticsListeners) {
                this.player.addAnalyticsListener(listener);
            }

            for (TextOutput textOutput: textOutputs) {
                this.player.addTextOutput(textOutput);
            }

            for (MetadataOutput metadataOutput: metadataOutputs) {
                this.player.addMetadataOutput(metadataOutput);
            }

            // A single stream plays on its own, several streams are played one after another
            MediaSource mediaSource = null;
            MediaSourceBuilder builder = ((AdsPlayerViewState) playbackSource).owner;
            // The sources decrypt with the DRM session manager of this player.
            builder.drmSessionManager = drmSessionManager;
            Context context = getContext();
            // With an empty media item list, mediaSource stays null when it reaches prepare.
            if (builder.mediaItems.size() != 0) {
                if (builder.mediaItems.size() == 1) {
                    mediaSource = builder.createMediaSource(context, builder.mediaItems.get(0));
                } else {
                    // An ads loader with an ads container is accepted only for a single item; with
                    // two or more items this throws before any source is created.
                    if (builder.adsLoader != null && builder.adsContainer != null) {
                        throw new InvalidParameterException("AdsLoader does not support multiple streams added to exoPlayerView.createPlaylist(). You have to use ads only with a single stream.");
                    }
                    MediaSource[] mediaSources = new MediaSource[builder.mediaItems.size()];
                    for (int i = 0; i < builder.mediaItems.size(); i++) {
                        mediaSources[i] = builder.createMediaSource(context, builder.mediaItems.get(i));
                    }
                    mediaSource = new ConcatenatingMediaSource(mediaSources);
                }
            }

            this.player.prepare(mediaSource);
        }

        setSurfaceOrTexture(this.renderView);
    }

    /**
     * Order matters: state must be saved while the old player exists, and restoring needs the new
     * player that preparePlayer builds.
     */
    public void rebuild() {
        savePlayerState();
        releasePlayer();
        preparePlayer();
        restorePlayerState();
        applyTrackSelection();
    }

    /**
     * Expects a non-null player. A null view detaches both the surface and the texture output,
     * which releasePlayer does before releasing.
     */
    private void setSurfaceOrTexture(View deliveryView) {
        if (deliveryView instanceof SurfaceView) {
            player.setVideoSurface(((SurfaceView) deliveryView).getHolder().getSurface());
        } else if (deliveryView instanceof TextureView) {
            player.setVideoTextureView(((TextureView) deliveryView));
        } else if (deliveryView == null) {
            player.setVideoSurface(null);
            player.setVideoTextureView(null);
        }
    }

    /**
     * No-op without a player, so stored values wait until preparePlayer has built one.
     */
    public void restorePlayerState() {
        if (this.player != null) {
            player.seekTo(playerState.windowIndex, playerState.position);
            player.setPlayWhenReady(playerState.playWhenReady);
            player.setVolume(playerState.volume);
        }
    }

    /**
     * Goes through exoPlayerWrapper, whose selectTrack writes the same indices back into
     * playerState. With defaults that means audio index 0 and text C.INDEX_UNSET.
     */
    public void applyTrackSelection() {
        exoPlayerWrapper.selectTrack(C.TRACK_TYPE_AUDIO, playerState.audioTrackIndex);
        exoPlayerWrapper.selectTrack(C.TRACK_TYPE_TEXT, playerState.textTrackIndex);
    }

    /**
     * Needs a live player. Track indices are read only once the selector has mapped track info;
     * before that the previously stored indices are kept.
     */
    public void savePlayerState() {
        if (this.player != null) {
            playerState.position = player.getCurrentPosition();
            playerState.windowIndex = player.getCurrentWindowIndex();
            playerState.playWhenReady = player.getPlayWhenReady();
            playerState.volume = player.getVolume();

            if (trackSelector != null && trackSelector.getCurrentMappedTrackInfo() != null) {
                playerState.audioTrackIndex = exoPlayerWrapper.getSelectedTrackIndex(C.TRACK_TYPE_AUDIO);
                playerState.textTrackIndex = exoPlayerWrapper.getSelectedTrackIndex(C.TRACK_TYPE_TEXT);
            }
        }
    }

    public MediaSourceBuilder createPlayerHelper() {
        return new MediaSourceBuilder(this);
    }

    /**
     * Clears the video output before releasing, then drops player and trackSelector so the next
     * preparePlayer builds fresh ones. playerState is left untouched.
     */
    public void releasePlayer() {
        if (player != null) {
            setSurfaceOrTexture(null);
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Removes from both the stored set and the live player; returns this for chaining.
     */
    public ExoPlayerView removeListener(Player.EventListener listener) {
        this.playerListeners.remove(listener);

        if (player != null) {
            player.removeListener(listener);
        }

        return this;
    }

    /**
     * Null listeners are ignored. A non-null listener is stored and, if a player exists, attached
     * immediately.
     */
    public ExoPlayerView addListener(Player.EventListener listener) {
        if (listener != null) {
            this.playerListeners.add(listener);

            if (player != null) {
                player.addListener(listener);
            }
        }

        return this;
    }

    /**
     * Resets playerState to defaults and records the source index, so onRestoreInstanceState
     * accepts saved state only for the same source. The old player is released; a new one is built
     * on the next preparePlayer, e.g. when the window becomes visible. A null source leaves
     * savedSourceIndex at -1.
     */
    public ExoPlayerView setPlaybackSource(PlaybackSource playbackSource) {
        this.playbackSource = playbackSource;

        this.playerState = new PlayerState();
        if (playbackSource != null) this.playerState.savedSourceIndex = playbackSource.sourceIndex;

        releasePlayer();
        return this;
    }

    public ExoPlayerView setDrmSessionManagerFactory(DrmSessionManagerFactory factory) {
        this.drmSessionManagerFactory = factory;
        return this;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    /**
     * The MediaPlayerControl getters below return 0 while no player exists.
     */
    @Override
    public int getAudioSessionId() {
        return player != null ? player.getAudioSessionId() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return player != null ? player.getBufferedPercentage() : 0;
    }

    @NonNull
    public ComponentFactory getComponentFactory() {
        return componentFactory;
    }

    @Override
    public int getCurrentPosition() {
        // Milliseconds narrowed from long to int.
        return player != null ? (int) player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return player != null ? (int) player.getDuration() : 0;
    }

    public DrmConfig getDrmConfig() {
        return drmConfig;
    }

    public PlayerTrackForwarder getExoPlayer() {
        return exoPlayerWrapper;
    }

    public View getRenderView() {
        return renderView;
    }

    public ScaleType getScaleType() {
        return playerState.scaleType;
    }

    public SubtitleView getSubtitleView() {
        return subtitleView;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * Returns the stored volume, so it is available without a player.
     */
    public float getVolume() {
        return playerState.volume;
    }

    @Override
    public boolean isPlaying() {
        // Reports the play-when-ready flag, so it is also true while the player is buffering.
        return player != null ? player.getPlayWhenReady() : false;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        ExoPlayerViewSavedState savedState = (ExoPlayerViewSavedState) state;
        PlayerState viewState = savedState.viewState;

        if (this.playbackSource != null && viewState != null && playbackSource.sourceIndex == viewState.savedSourceIndex) {
            this.playerState = viewState;
        }

        super.onRestoreInstanceState(savedState.getSuperState());
        preparePlayer();
        restorePlayerState();
        applyTrackSelection();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        savePlayerState();
        return new ExoPlayerViewSavedState(super.onSaveInstanceState(), playerState);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        if (isInEditMode()) {
            return;
        }

        if (visibility == View.VISIBLE) {
            preparePlayer();
            restorePlayerState();
            applyTrackSelection();
        } else {
            savePlayerState();
            releasePlayer();
        }

        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void pause() {
        this.playerState.playWhenReady = false;
        if (this.player != null) {
            player.setPlayWhenReady(playerState.playWhenReady);
        }
    }

    @Override
    public void seekTo(int positionMs) {
        this.playerState.position = positionMs;
        if (this.player != null) {
            // Clamping only happens when a player exists. For example, with a 60000 ms duration,
            // 75000 becomes 60000 and -5 becomes 0. Without a player the raw value is kept, and
            // while the duration is unknown only negative values are raised to 0.
            playerState.position = player.getDuration() == C.TIME_UNSET ? Math.max(0, positionMs)
                    : Math.min(Math.max(0, positionMs), getDuration());
            player.seekTo(playerState.position);
        }
    }

    @Override
    public void start() {
        this.playerState.playWhenReady = true;
        if (this.player != null) {
            player.setPlayWhenReady(playerState.playWhenReady);
        }
    }

    /**
     * Clamped to 0..1, e.g. 1.5 becomes 1 and -0.2 becomes 0; stored even without a player.
     */
    public void setVolume(float volume) {
        this.playerState.volume = Math.max(0, Math.min(volume, 1));
        if (this.player != null) {
            player.setVolume(playerState.volume);
        }
    }

    /**
     * Passed with the aspect ratio to the render view's aspect delegate.
     */
    public enum ScaleType {
        FIT_XY,
        FIT_CENTER,
        CENTER_CROP
    }

    /**
     * Defaults: position C.TIME_UNSET, text track C.INDEX_UNSET, full volume, play when ready.
     * savedSourceIndex -1 marks state not tied to any source.
     */
    public static class PlayerState {
        public long position = C.TIME_UNSET;
        public int windowIndex = 0;
        public int audioTrackIndex = 0;
        public int textTrackIndex = C.INDEX_UNSET;
        public float volume = 1;
        public boolean playWhenReady = true;
        public ScaleType scaleType = ScaleType.FIT_CENTER;

        public int savedSourceIndex = -1;
    }

    /**
     * Equality and hash depend only on sourceIndex, so two sources with the same index count as
     * the same source.
     */
    public static abstract class PlaybackSource {
        public int sourceIndex;

        public PlaybackSource(int sourceIndex) {
            this.sourceIndex = sourceIndex;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof PlaybackSource)) return false;

            PlaybackSource that = (PlaybackSource) o;

            return sourceIndex == that.sourceIndex;
        }

        @Override
        public int hashCode() {
            return sourceIndex;
        }
    }

    /**
     * Called once per player build with the view's context; the result may be null.
     */
    public static abstract class DrmSessionManagerFactory {
        public abstract DrmSessionManager create(Context context);
    }

    /**
     * Used by the posted update in thread-safe mode so aspect changes apply on the view's thread.
     */
    public void updateAspectRatio(float aspectRatio, ScaleType scaleType) {
        aspectAwareDelegate.setAspectRatio(aspectRatio, scaleType);
    }
}
