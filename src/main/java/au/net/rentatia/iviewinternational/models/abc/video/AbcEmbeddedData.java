/*
 * Groups a highlight video, which may be null as its getter is marked, with a list of VOD entries;
 * both are public fields returned by the getters unchanged.
 */
package au.net.rentatia.iviewinternational.models.abc.video;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

/**
 * The embedded highlight video and playlist of a video.
 */
@Keep
public final class AbcEmbeddedData implements Serializable {
    public AbcHighlightVideo highlightVideo;
    public List<AbcVodData> playlist;

    @Nullable
    public AbcHighlightVideo getHighlightVideo() {
        return highlightVideo;
    }

    public List<AbcVodData> getPlaylist() {
        return playlist;
    }
}
