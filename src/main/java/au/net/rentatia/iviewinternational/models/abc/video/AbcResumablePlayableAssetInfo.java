/*
 * Pairs an unchanging asset description with two mutable ints, progress and duration, that callers
 * overwrite through the update methods and read back through the getters.
 */
package au.net.rentatia.iviewinternational.models.abc.video;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class AbcResumablePlayableAssetInfo  {

    public final AbcPlayableAssetInfo abcPlayableAssetInfo;
    /**
     * Plain ints with no range or sign check; any value passed in, including a negative one, is
     * stored as is.
     */
    public int progressMs;
    public int durationMs;

    /**
     * Playable asset metadata with its playback progress and duration.
     */
    public AbcResumablePlayableAssetInfo(@NonNull AbcPlayableAssetInfo abcPlayableAssetInfo,
                                         int progressMs,
                                         int durationMs) {
        this.abcPlayableAssetInfo = abcPlayableAssetInfo;
        this.progressMs = progressMs;
        this.durationMs = durationMs;
    }

    public AbcPlayableAssetInfo getAbcPlayableAssetInfo() {
        return abcPlayableAssetInfo;
    }

    public int getDuration() {
        return durationMs;
    }

    public int getProgress() {
        return progressMs;
    }

    /**
     * Overwrites the stored duration, so the latest call wins.
     */
    public void updateDuration(int durationMs) {
        this.durationMs = durationMs;
    }

    public void updateProgress(int progressMs) {
        this.progressMs = progressMs;
    }

}
