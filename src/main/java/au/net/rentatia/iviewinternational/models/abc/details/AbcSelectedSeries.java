/*
 * The series currently chosen within a details record: titles, id, thumbnail and episode count. It
 * also has three underscored JSON keys mapped by SerializedName: _embedded with episodes and
 * extras, _entity as a String, and _links. The getters return fields unchanged.
 */
package au.net.rentatia.iviewinternational.models.abc.details;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class AbcSelectedSeries
{
    public String displaySubtitle;
    public String displayTitle;
    /**
     * As an int, this field reads 0 when unset rather than null.
     */
    public int episodeCount;
    public String id;
    public String showTitle;
    public String thumbnail;
    public String title;
    /**
     * Episodes are reached through getEmbedded().getVideoEpisodes(), and both levels need a null
     * check.
     */
    @SerializedName("_embedded")
    @Nullable
    public AbcVideoEpisodes embedded;
    @SerializedName("_entity")
    @Nullable
    public String entity;
    @SerializedName("_links")
    @Nullable
    public AbcEpisodeLinks links;

    @Nullable
    public String getDisplaySubtitle()
    {
        return displaySubtitle;
    }

    @Nullable
    public String getDisplayTitle()
    {
        return displayTitle;
    }

    @Nullable
    public AbcVideoEpisodes getEmbedded()
    {
        return embedded;
    }

    @Nullable
    public String getEntity()
    {
        return entity;
    }

    @Nullable
    public int getEpisodeCount()
    {
        return episodeCount;
    }

    @Nullable
    public String getId()
    {
        return id;
    }

    @Nullable
    public AbcEpisodeLinks getLinks()
    {
        return links;
    }

    @Nullable
    public String getShowTitle()
    {
        return showTitle;
    }

    @Nullable
    public String getThumbnail()
    {
        return thumbnail;
    }

    @Nullable
    public String getTitle()
    {
        return title;
    }
}
