/*
 * Preference-backed history of watched videos, storing one serialized LocalVideoInfo under each
 * video id. A static instance is shared and set up once by initialize.
 * saveVideoWithLimitedCapacity either refreshes an existing entry's timestamp or creates a new
 * zero-progress entry, first dropping the oldest entry when more than 200 are stored. readAll
 * decodes every stored value from Base64 and Java serialization, logging and skipping entries that
 * fail.
 */
package au.net.rentatia.iviewinternational.storage;

import android.app.Application;
import android.util.Base64;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import au.net.rentatia.iviewinternational.models.LocalVideoInfo;

import app.storage.PreferenceStore;

import app.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class VideoInfoLocalStorage extends PreferenceStore {

    @NonNull
    public static final String VIDEO_ITEM_STORAGE_NAME = "au.net.rentatia.iviewinternational.VideoInfoStorage";

    public static VideoInfoLocalStorage instance;
    /**
     * Static, so all instances share it; it starts at 0 and changes only on a save or clear in the
     * current process.
     */
    public static long lastUpdatedTimestamp = 0;

    public VideoInfoLocalStorage(Application application) {
        super(application, VIDEO_ITEM_STORAGE_NAME);
    }

    public static void initialize(Application application) {
        // The first call wins; later calls keep the instance built from the first Application.
        if (instance == null) {
            instance = new VideoInfoLocalStorage(application);
        }
    }

    /**
     * Returns null until initialize has been called.
     */
    public static VideoInfoLocalStorage getInstance() {
        return instance;
    }

    public long getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

    public LocalVideoInfo saveVideoWithLimitedCapacity(final String id, final int videoDuration) {
        HashMap<String, LocalVideoInfo> allVideos = this.readAll();
        LocalVideoInfo video;
        // For an existing id the videoDuration argument is ignored, and saving only refreshes the
        // timestamp, making the entry the most recent.
        if (allVideos.containsKey(id)) {
            video = allVideos.get(id);
            this.saveVideoInfo(video);
        } else {
            video = new LocalVideoInfo();
            video.setId(id);
            video.setDuration(videoDuration);
            video.setProgress(0);
            video.setTimestamp(System.currentTimeMillis());

            // Drop the oldest entry once the history exceeds its capacity
            if (this.readAll().size() > 200) {
                List<LocalVideoInfo> videoList = new ArrayList<>(allVideos.values());
                // Ascending timestamp order puts the oldest entry at index 0. Its id is the same
                // key that saveVideoInfo used to store it.
                Collections.sort(videoList, (videoItem1, videoItem2) ->
                        Long.compare(videoItem1.getTimestamp(), videoItem2.getTimestamp()));
                this.delete(videoList.get(0).getId());
            }

            this.saveVideoInfo(video);
        }

        return video;
    }

    public void saveVideoInfo(LocalVideoInfo video) {
        // The timestamp set here overrides any timestamp the caller set, including the one set for
        // a new entry.
        lastUpdatedTimestamp = System.currentTimeMillis();
        video.setTimestamp(lastUpdatedTimestamp);
        String key = video.getId();
        this.writeSerializable(key, video);
    }

    public HashMap<String, LocalVideoInfo> readAll() {
        HashMap<String, LocalVideoInfo> result = new HashMap<>();
        Map<String, ?> contents = this.getAllKeys();
        for (String key : contents.keySet()) {
            // A null value becomes empty text and goes through the same decode-and-catch path as
            // any other value.
            String valueString = contents.get(key) != null ? contents.get(key).toString() : "";
            try {
                byte[] data = Base64.decode(valueString, Base64.DEFAULT);
                ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(data));
                LocalVideoInfo videoItem = (LocalVideoInfo) objectInputStream.readObject();
                result.put(key, videoItem);
            } catch (Exception e) {
                Logger.log(e);
            }
        }
        return result;
    }

    public void clearVideoHistory() {
        // Clearing also advances lastUpdatedTimestamp, so callers comparing it can see that the
        // history changed.
        lastUpdatedTimestamp = System.currentTimeMillis();
        this.clearAllKey();
    }

    public void removeVideoInfo(@NonNull LocalVideoInfo video) {
        // Deletes by id key and leaves lastUpdatedTimestamp unchanged.
        this.delete(video.getId());
    }
}
