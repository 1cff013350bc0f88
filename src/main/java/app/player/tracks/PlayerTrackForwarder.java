/*
 * Wraps the player and track selector of an ExoPlayerView that subclasses supply through
 * getPlayerView, which every method calls afresh instead of caching a reference. The track methods
 * read the selector's current mapped track info. getRendererIndex turns a renderer type into a
 * renderer index, and getTracks lists one TrackOption per non-empty track group of that renderer.
 * selectTrack and getSelectedTrackIndex translate between positions in that list and real track
 * group indices, using selection overrides and the renderer-disabled flag. The remaining methods
 * forward straight to the player, with a fallback value when it is absent.
 */
package app.player.tracks;

import android.os.Looper;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayer.AudioComponent;
import com.google.android.exoplayer2.ExoPlayer.TextComponent;
import com.google.android.exoplayer2.ExoPlayer.VideoComponent;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import hu.sydator.commons.widgets.exowrapper.ExoPlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards player calls to the player of an {@link ExoPlayerView} and adds track selection controls.
 */
public abstract class PlayerTrackForwarder {
    /**
     * The view whose player and track selector are used.
     */
    protected abstract ExoPlayerView getPlayerView();

    /**
     * Get all available tracks for current player and content.
     * @param rendererIndex index of the renderer
     * @return the tracks of the renderer, empty if there are none
     */
    @NonNull
    public final List<TrackOption> getTracks(int rendererIndex) {
        // Built fresh on each call, so the list reflects the mapped track info at this moment, and
        // changing it does not touch the selector.
        List<TrackOption> trackList = new ArrayList<>();
        // A negative index, which getRendererIndex returns when no renderer matches, falls through
        // to the empty list, so chained calls such as getTrackCount need no separate check. Mapped
        // track info stays null until the selector has mapped tracks for the current content.
        if (rendererIndex >= 0 && getPlayerView().player != null && getPlayerView().trackSelector != null && getPlayerView().trackSelector.getCurrentMappedTrackInfo() != null) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = getPlayerView().trackSelector.getCurrentMappedTrackInfo();
            TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex);
            // The loop index is the track group index. It is stored in each TrackOption because
            // skipping empty groups makes list positions drift from group indices. Example: groups
            // of sizes 2, 0 and 1 give two options, at positions 0 and 1, holding group indices 0
            // and 2.
            for (int currentTrackIndex = 0; currentTrackIndex < trackGroupArray.length; currentTrackIndex++) {
                TrackGroup trackGroup = trackGroupArray.get(currentTrackIndex);
                if (trackGroup.length > 0) {
                    // Only the first format stands for the whole group, so several formats inside
                    // one group appear as a single option.
                    Format format = trackGroup.getFormat(0);
                    trackList.add(new TrackOption(format, currentTrackIndex));
                }
            }
        }
        return trackList;
    }

    /**
     * Find Renderer by type. This method will try to find Renderer which has available Tracks
     * @param rendererType type of the renderer
     * @return index of the renderer, or -1 if none was found
     */
    public final int getRendererIndex(int rendererType) {
        // Same guard as getTracks: without a player, a selector and mapped track info there is no
        // renderer to find.
        if (getPlayerView().player != null && getPlayerView().trackSelector != null && getPlayerView().trackSelector.getCurrentMappedTrackInfo() != null) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = getPlayerView().trackSelector.getCurrentMappedTrackInfo();
            // Returns the first matching renderer in index order, passing over one of the right
            // type that has no track groups. With two text renderers where only the second has
            // groups, index 1 is returned.
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); ++i) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
                if (trackGroups.length > 0 && mappedTrackInfo.getRendererType(i) == rendererType) {
                    return i;
                }
            }
        }
        // C.INDEX_UNSET is -1, which getTracks and getTrack treat as no renderer.
        return C.INDEX_UNSET;
    }

    /**
     * Returns the option at a position in the getTracks list, not at a track group index, or null
     * when the position is out of range, -1 included.
     */
    @Nullable
    public final TrackOption getTrack(int rendererIndex, int trackIndex) {
        // Rebuilds the whole list on each call, so the cost grows with the number of track groups
        // of the renderer.
        List<TrackOption> trackOptionList = this.getTracks(rendererIndex);
        if (trackIndex >= 0 && trackIndex < trackOptionList.size()) {
            return trackOptionList.get(trackIndex);
        }
        return null;
    }

    /**
     * Get track count for current player and content.
     * @param rendererType type of the renderer
     * @return number of tracks of the renderer
     */
    public int getTrackCount(int rendererType) {
        // Resolves the type to a renderer index first; when no renderer matches, -1 yields an
        // empty list and the count is 0.
        return getTracks(getRendererIndex(rendererType)).size();
    }

    /**
     * Selects a track of the renderer with the given type; a track index of -1 or an unknown track disables the renderer.
     */
    public void selectTrack(int rendererType, int trackIndex) {
        if (getPlayerView().player != null && getPlayerView().trackSelector != null && getPlayerView().trackSelector.getCurrentMappedTrackInfo() != null) {
            // trackIndex is a position in the getTracks list; getTrack turns it into an option
            // whose second value is the real track group index.
            int rendererIndex = getRendererIndex(rendererType);
            TrackOption trackOption = getTrack(rendererIndex, trackIndex);
            // Starts from the current parameters so the overrides and flags of other renderers are
            // kept; nothing reaches the selector until setParameters below.
            DefaultTrackSelector.ParametersBuilder parameters = getPlayerView().trackSelector.buildUponParameters();
            if (trackIndex != C.INDEX_UNSET && trackOption != null) {
                // Re-enables the renderer in case an earlier call with -1 disabled it.
                parameters.setRendererDisabled(rendererIndex, false);
                int trackGroupIndex = (trackOption.second);
                MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo = getPlayerView().trackSelector.getCurrentMappedTrackInfo();
                TrackGroupArray trackGroupArray = currentMappedTrackInfo.getTrackGroups(rendererIndex);
                DefaultTrackSelector.Parameters currentParameters = getPlayerView().trackSelector.getParameters();
                DefaultTrackSelector.SelectionOverride override = currentParameters.getSelectionOverride(rendererIndex, trackGroupArray);
                // An existing override on the same group is left untouched, so reselecting the
                // current track keeps whichever track inside the group it already picked. Any
                // other group gets a fresh override on its first track, index 0, the same format
                // getTracks shows for it.
                if (override == null || override.groupIndex != trackGroupIndex) {
                    DefaultTrackSelector.SelectionOverride newOverride = new DefaultTrackSelector.SelectionOverride(trackGroupIndex, 0);
                    parameters.setSelectionOverride(rendererIndex, trackGroupArray, newOverride);
                }
            } else {
                parameters.setRendererDisabled(rendererIndex, true);
            }
            // The disable flag and the override are handed to the selector together in this one
            // call.
            getPlayerView().trackSelector.setParameters(parameters);
        }
    }

    /**
     * Returns the index of the selected track of the renderer with the given type, or -1 if there is none or the renderer is disabled.
     */
    public int getSelectedTrackIndex(int rendererType) {
        // Same guard as the other track methods; without mapped track info there is no selection
        // to report.
        if (getPlayerView().player != null && getPlayerView().trackSelector != null && getPlayerView().trackSelector.getCurrentMappedTrackInfo() != null) {
            int rendererIndex = getRendererIndex(rendererType);
            List<TrackOption> trackOptionList = getTracks(rendererIndex);
            // The disabled flag is checked before any override is read, so a renderer turned off
            // by selectTrack reports -1 even if an override is still stored for it.
            if (rendererIndex < 0 || trackOptionList.isEmpty() || getPlayerView().trackSelector.getParameters().getRendererDisabled(rendererIndex)) {
                return C.INDEX_UNSET;
            }
            MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo = getPlayerView().trackSelector.getCurrentMappedTrackInfo();
            TrackGroupArray trackGroupArray = currentMappedTrackInfo.getTrackGroups(rendererIndex);
            DefaultTrackSelector.Parameters parameters = getPlayerView().trackSelector.getParameters();
            // Overrides are keyed by the track group array, so one stored for other content is not
            // found against the current groups.
            DefaultTrackSelector.SelectionOverride override = parameters.getSelectionOverride(rendererIndex, trackGroupArray);
            if (override != null) {
                int trackGroupIndex = override.groupIndex;
                // Maps the override's group index back to a list position. For groups of sizes 2,
                // 0 and 1 with an override on group 2, the loop returns 1.
                for (int i = 0; i < trackOptionList.size(); ++i) {
                    if (trackOptionList.get(i).second == trackGroupIndex) {
                        return i;
                    }
                }
            }
            // With no override, or one whose group is not listed, position 0 is reported, treating
            // the first listed option as the selected one.
            return 0;
        }
        return C.INDEX_UNSET;
    }

    /**
     * Type of the track listener held by {@link ExoPlayerView}.
     */
    public interface TrackListener {

    }

    /**
     * Auxiliary type to represent Track by it's {@link Format} and index of it's track group.
     */
    public static class TrackOption extends Pair<Format, Integer> {

        /**
         * first holds the group's first format and second the group index inside the renderer's
         * TrackGroupArray, as getTracks fills them.
         */
        public TrackOption(Format format, Integer trackGroupIndex) {
            super(format, trackGroupIndex);
        }
    }

    /**
     * Each method below reads the player from the view on every call, so it follows whatever
     * player the view holds at that moment. When the view has no player, commands are dropped
     * silently and getters return 0, 0L, false or null instead of throwing.
     */
    public void release() {
        // Read once into a local so the null check and the call use the same player, even if the
        // view's field changes in between.
        Player player = getPlayerView().player;
        if (player != null) {
            player.release();
        }
    }

    public void stop() {
        Player player = getPlayerView().player;
        if (player != null) {
            player.stop();
        }
    }

    public int getPlaybackState() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.getPlaybackState();
        }
        // 0 matches none of the Player STATE_ constants, which start at STATE_IDLE = 1, so it
        // stands for no player rather than any real state.
        return 0;
    }

    public boolean isLoading() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.isLoading();
        }
        return false;
    }

    public boolean getPlayWhenReady() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.getPlayWhenReady();
        }
        return false;
    }

    public long getDuration() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.getDuration();
        }
        return 0L;
    }

    public Looper getApplicationLooper() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.getApplicationLooper();
        }
        // Null without a player, so callers that post to this looper must check the result first.
        return null;
    }

    public boolean isCurrentWindowSeekable() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.isCurrentWindowSeekable();
        }
        return false;
    }

    public int getRepeatMode() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.getRepeatMode();
        }
        // 0 is the value of Player.REPEAT_MODE_OFF, so no player reads as repeat off.
        return 0;
    }

    public void retry() {
        // Typed as ExoPlayer rather than Player because retry is an ExoPlayer method; the same
        // holds for every forwarder below that uses that type.
        ExoPlayer player = getPlayerView().player;
        if (player != null) {
            player.retry();
        }
    }

    public int getNextWindowIndex() {
        Player player = getPlayerView().player;
        if (player != null) {
            // The player's value is passed on unchanged, C.INDEX_UNSET included when there is no
            // next window; 0 is only the fallback without a player.
            return player.getNextWindowIndex();
        }
        return 0;
    }

    public void seekToDefaultPosition() {
        Player player = getPlayerView().player;
        if (player != null) {
            player.seekToDefaultPosition();
        }
    }

    public void seekToDefaultPosition(int windowIndex) {
        Player player = getPlayerView().player;
        if (player != null) {
            player.seekToDefaultPosition(windowIndex);
        }
    }

    public long getBufferedPosition() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.getBufferedPosition();
        }
        return 0L;
    }

    public int getRendererType(int rendererIndex) {
        // The index is passed through unchecked; valid indices lie below getRendererCount, which
        // is 0 without a player.
        ExoPlayer player = getPlayerView().player;
        if (player != null) {
            return player.getRendererType(rendererIndex);
        }
        return 0;
    }

    public int getRendererCount() {
        ExoPlayer player = getPlayerView().player;
        if (player != null) {
            return player.getRendererCount();
        }
        return 0;
    }

    public SeekParameters getSeekParameters() {
        ExoPlayer player = getPlayerView().player;
        if (player != null) {
            return player.getSeekParameters();
        }
        // Null rather than a default SeekParameters when there is no player.
        return null;
    }

    public void setSeekParameters(@Nullable SeekParameters seekParameters) {
        ExoPlayer player = getPlayerView().player;
        if (player != null) {
            player.setSeekParameters(seekParameters);
        }
    }

    public int getCurrentPeriodIndex() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.getCurrentPeriodIndex();
        }
        return 0;
    }

    public long getCurrentPosition() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0L;
    }

    public void stop(boolean reset) {
        Player player = getPlayerView().player;
        if (player != null) {
            // The reset flag goes straight to the player, while stop() above forwards the variant
            // without arguments.
            player.stop(reset);
        }
    }

    public boolean getShuffleModeEnabled() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.getShuffleModeEnabled();
        }
        return false;
    }

    public int getPreviousWindowIndex() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.getPreviousWindowIndex();
        }
        return 0;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        Player player = getPlayerView().player;
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }

    public void setShuffleModeEnabled(boolean shuffleModeEnabled) {
        Player player = getPlayerView().player;
        if (player != null) {
            player.setShuffleModeEnabled(shuffleModeEnabled);
        }
    }

    public void seekTo(int windowIndex, long positionMs) {
        Player player = getPlayerView().player;
        if (player != null) {
            player.seekTo(windowIndex, positionMs);
        }
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        ExoPlayer player = getPlayerView().player;
        if (player != null) {
            // Both flags are passed on as given; the one-argument prepare below leaves that choice
            // to the player.
            player.prepare(mediaSource, resetPosition, resetState);
        }
    }

    public void prepare(MediaSource mediaSource) {
        ExoPlayer player = getPlayerView().player;
        if (player != null) {
            player.prepare(mediaSource);
        }
    }

    public void setRepeatMode(int repeatMode) {
        Player player = getPlayerView().player;
        if (player != null) {
            player.setRepeatMode(repeatMode);
        }
    }

    /**
     * The component getters return null both when there is no player and when the player has no
     * such component.
     */
    @Nullable
    public VideoComponent getVideoComponent() {
        ExoPlayer player = getPlayerView().player;
        if (player != null) {
            return player.getVideoComponent();
        }
        return null;
    }

    public void setPlaybackParameters(@Nullable PlaybackParameters playbackParameters) {
        Player player = getPlayerView().player;
        if (player != null) {
            // A null argument is handed to the player unchanged.
            player.setPlaybackParameters(playbackParameters);
        }
    }

    @Nullable
    public TextComponent getTextComponent() {
        ExoPlayer player = getPlayerView().player;
        if (player != null) {
            return player.getTextComponent();
        }
        return null;
    }

    public PlaybackParameters getPlaybackParameters() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.getPlaybackParameters();
        }
        // Null rather than default parameters when there is no player.
        return null;
    }

    @Nullable
    public AudioComponent getAudioComponent() {
        ExoPlayer player = getPlayerView().player;
        if (player != null) {
            return player.getAudioComponent();
        }
        return null;
    }

    public Looper getPlaybackLooper() {
        ExoPlayer player = getPlayerView().player;
        if (player != null) {
            return player.getPlaybackLooper();
        }
        return null;
    }

    public int getBufferedPercentage() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.getBufferedPercentage();
        }
        // 0 percent without a player, the same as nothing buffered.
        return 0;
    }

    public boolean isCurrentWindowDynamic() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.isCurrentWindowDynamic();
        }
        return false;
    }

    public long getTotalBufferedDuration() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.getTotalBufferedDuration();
        }
        return 0L;
    }

    public int getCurrentAdIndexInAdGroup() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.getCurrentAdIndexInAdGroup();
        }
        return 0;
    }

    public PlayerMessage createMessage(PlayerMessage.Target target) {
        ExoPlayer player = getPlayerView().player;
        if (player != null) {
            return player.createMessage(target);
        }
        // Null without a player, so a caller must check the result before setting up or sending
        // the message.
        return null;
    }

    public Timeline getCurrentTimeline() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.getCurrentTimeline();
        }
        // Null rather than an empty timeline when there is no player.
        return null;
    }

    public int getCurrentWindowIndex() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.getCurrentWindowIndex();
        }
        return 0;
    }

    public int getCurrentAdGroupIndex() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.getCurrentAdGroupIndex();
        }
        return 0;
    }

    @Nullable
    public Object getCurrentTag() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.getCurrentTag();
        }
        return null;
    }

    @Nullable
    public ExoPlaybackException getPlaybackError() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.getPlaybackError();
        }
        return null;
    }

    /**
     * Seeks within the current window, while seekTo(int, long) above also chooses the window.
     */
    public void seekTo(long positionMs) {
        Player player = getPlayerView().player;
        if (player != null) {
            player.seekTo(positionMs);
        }
    }

    public boolean isPlayingAd() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.isPlayingAd();
        }
        return false;
    }

    /**
     * Like getContentPosition and getContentDuration below, falls back to 0L without a player.
     */
    public long getContentBufferedPosition() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.getContentBufferedPosition();
        }
        return 0L;
    }

    public Object getCurrentManifest() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.getCurrentManifest();
        }
        return null;
    }

    public TrackGroupArray getCurrentTrackGroups() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.getCurrentTrackGroups();
        }
        // Null without a player, unlike getTracks, which returns an empty list in that case.
        return null;
    }

    public long getContentDuration() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.getContentDuration();
        }
        return 0L;
    }

    public long getContentPosition() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.getContentPosition();
        }
        return 0L;
    }

    public TrackSelectionArray getCurrentTrackSelections() {
        Player player = getPlayerView().player;
        if (player != null) {
            return player.getCurrentTrackSelections();
        }
        // Null without a player; the player's own result holds one entry per renderer.
        return null;
    }
}
