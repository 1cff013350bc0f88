/*
 * Holds a single stream entry in its mpegdash field, returned by the getter as stored and possibly
 * null.
 */
package au.net.rentatia.iviewinternational.models.abc.video;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Holds the streams of a video.
 */
@Keep
public final class AbcStreamsData implements Serializable {
    public AbcStreamData mpegdash;

    public AbcStreamData getMpegdash() {
        return mpegdash;
    }
}
