package au.net.rentatia.iviewinternational.models.abc.video;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import app.logging.Logger;

import java.util.List;

/**
 * This class represents a playlist session of 1 or more videos. It stores for each videos the
 * playback progress, so the video can be resumed from where it left off.
 * In case of the playlist, it releases a new video, that it currently should be playing.
 */
@Keep
public final class AbcPlaylistSession {
    public static final int DEFAULT_VIDEO_DURATION = 0;
    public static final int DEFAULT_VIDEO_INDEX = 0;
    public static final int DEFAULT_VIDEO_POSITION = 0;

    public static final String KEY_CURRENT_VIDEO_INDEX = "current_video_index";
    public static final String KEY_CURRENT_VIDEO_POSITION = "current_video_position";

    public final List<AbcResumablePlayableAssetInfo> playList;
    /**
     * Starts at -1 so that the first getNextVideo call yields index 0. It never goes past
     * playList.size().
     */
    public int currentIndex = -1;

    public AbcResumablePlayableAssetInfo currentPlayableAssetInfo;

    public AbcPlaylistSession(@NonNull List<AbcResumablePlayableAssetInfo> playList) {
        // The list is kept by reference, so later changes to it by the caller change this session.
        this.playList = playList;
    }

    /**
     * Also sets currentPlayableAssetInfo, or clears it to null when out of range. After that,
     * saveProgress and saveDuration do nothing.
     */
    private AbcResumablePlayableAssetInfo getVideoByIndex(int index) {
        if (index >= 0 && index < playList.size()) {
            currentPlayableAssetInfo = playList.get(index);
            return currentPlayableAssetInfo;
        } else {
            currentPlayableAssetInfo = null;
            return null;
        }
    }

    public AbcResumablePlayableAssetInfo getCurrentPlayableAssetInfo() {
        return currentPlayableAssetInfo;
    }

    public int getCurrentVideoIndex() {
        return currentIndex;
    }

    /**
     * Returns the next video episode to play. It starts from the video index 0. Once all videos
     * in the playlist have been released, the method stops releasing new videos.
     */
    public AbcResumablePlayableAssetInfo getNextVideo() {
        // With three videos, calls return indices 0, 1 and 2, then null. currentIndex ends at 3
        // and stops growing. An empty list returns null on the first call.
        if (currentIndex >= playList.size()) {
            return null;
        }
        return getVideoByIndex(++currentIndex);
    }

    public AbcResumablePlayableAssetInfo onRestoreSessionState(int videoIndex,
                                                               int playbackPosition) {
        // An out-of-range index leaves currentIndex and the current video unchanged.
        if (videoIndex >= 0 && videoIndex < playList.size()) {
            currentIndex = videoIndex;
            AbcResumablePlayableAssetInfo abcResumablePlayableAssetInfo =
                    getVideoByIndex(videoIndex);
            if (abcResumablePlayableAssetInfo != null) {
                abcResumablePlayableAssetInfo.updateProgress(playbackPosition);
            }
            return abcResumablePlayableAssetInfo;
        } else {
            // priority 6: error
            Logger.log(null, Log.ERROR, null, "Attempts to restore a video that is out of range.");
            return null;
        }
    }

    /**
     * Save the media duration of the current video.
     */
    public void saveDuration(int duration) {
        // Does nothing before the first video or after the playlist has ended, since then no
        // current video is set.
        if(currentPlayableAssetInfo!= null) {
            currentPlayableAssetInfo.updateDuration(duration);
        }
    }

    /**
     * Save the playback progress of the current video.
     */
    public void saveProgress(int positionMs) {
        if(currentPlayableAssetInfo!= null) {
            currentPlayableAssetInfo.updateProgress(positionMs);
        }
    }
}
