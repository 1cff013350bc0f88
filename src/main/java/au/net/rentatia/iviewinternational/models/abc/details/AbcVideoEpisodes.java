/*
 * Embedded video lists of a selected series, split into videoEpisodes and videoExtras, both lists
 * of AbcEpisodeInfo. The SerializedName values repeat the field names, so the JSON keys stay fixed
 * even if a field is renamed.
 */
package au.net.rentatia.iviewinternational.models.abc.details;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AbcVideoEpisodes
{
    @SerializedName("videoEpisodes")
    public List<AbcEpisodeInfo> videoEpisodes;
    @SerializedName("videoExtras")
    public List<AbcEpisodeInfo>      videoExtras;

    @Nullable
    public List<AbcEpisodeInfo> getVideoEpisodes()
    {
        return videoEpisodes;
    }

    @Nullable
    public List<AbcEpisodeInfo> getVideoExtras()
    {
        return videoExtras;
    }
}
