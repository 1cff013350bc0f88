package au.net.rentatia.iviewinternational.models.abc.video;

import androidx.annotation.Keep;

import au.net.rentatia.iviewinternational.models.abc.AbcCaptionData;

import java.io.Serializable;

/**
 * VOD (video on demand) data of a playback asset: its streams, captions, type and warning.
 */
@Keep
public final class AbcVodData implements Serializable {
    /**
     * Fields are matched to JSON keys by name. Any of them, including streams and captions, is
     * null when its key is absent.
     */
    public String warning;
    public AbcStreamsData streams;
    public String type;
    public AbcCaptionData captions;

    public AbcCaptionData getCaptions() {
        return captions;
    }

    public AbcStreamsData getStreams() {
        return streams;
    }

    public String getType() {
        return type;
    }

    public String getWarning() {
        return warning;
    }
}
