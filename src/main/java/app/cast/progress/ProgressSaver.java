package app.cast.progress;

import au.net.rentatia.iviewinternational.models.LocalVideoInfo;
import au.net.rentatia.iviewinternational.storage.VideoInfoLocalStorage;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Cast progress listener that saves the position of currentVideo through storage on every progress
 * update.
 */
public class ProgressSaver implements RemoteMediaClient.ProgressListener {

    public static ProgressSaver instance;
    public LocalVideoInfo currentVideo;
    public VideoInfoLocalStorage storage;
    public int endThreshold = 0;

    public ProgressSaver(VideoInfoLocalStorage storage) {
        this.storage = storage;
    }

    /**
     * Returns the shared instance, creating it with the given storage on the first call.
     *
     * @param storage storage used to save the progress
     * @return ProgressSaver unique instance
     */
    public static ProgressSaver getInstance(VideoInfoLocalStorage storage) {
        // Only the first call creates the instance; later calls return it and ignore their storage
        // argument.
        if (instance == null) {
            instance = new ProgressSaver(storage);
        }

        return instance;
    }

    @Override
    public void onProgressUpdated(long progressMsec, long durationMsec) {
        // Nothing is saved until both currentVideo and storage are set. Example: duration 60000,
        // endThreshold 5000, progress 56000 saves 0.
        if (currentVideo != null && storage != null) {
            // set progress to 0 once past the end threshold, otherwise actual progress
            currentVideo.setProgress(progressMsec > (currentVideo.getDuration() -
                    endThreshold) ? 0 : (int) progressMsec);

            // save it
            storage.saveVideoInfo(currentVideo);
        }
    }

}
