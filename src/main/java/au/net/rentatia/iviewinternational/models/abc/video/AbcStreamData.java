/*
 * Describes one stream variant: two URL strings and a flag marking the asset as protected.
 */
package au.net.rentatia.iviewinternational.models.abc.video;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds the stream URLs of a video.
 */
@Keep
public final class AbcStreamData implements Serializable {
    public String sd;
    /**
     * protected is a Java keyword, so the JSON key is mapped onto protectedAsset; if the key is
     * absent the flag stays false.
     */
    @SerializedName("protected")
    public boolean protectedAsset;
    public String sdLow;

    public String getSd() {
        return sd;
    }

    public boolean isProtectedAsset() {
        return protectedAsset;
    }

    public String getSdLow() {
        return sdLow;
    }
}
