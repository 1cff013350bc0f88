/*
 * Holds one caption file URL, read from the JSON key src-vtt; @Keep keeps the class through code
 * shrinking.
 */
package au.net.rentatia.iviewinternational.models.abc;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class AbcCaptionData
{
    @SerializedName("src-vtt")
    public String url;

    public String getUrl()
    {
        return url;
    }
}
