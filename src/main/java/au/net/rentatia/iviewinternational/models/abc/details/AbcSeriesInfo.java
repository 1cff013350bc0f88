/*
 * One series from the series list of an embedded details block: description, titles, id,
 * thumbnail, an _entity string and _links, mapped by SerializedName. Unlike the episode records,
 * its links use the plain AbcLinks, which has only deeplink and self.
 */
package au.net.rentatia.iviewinternational.models.abc.details;

import androidx.annotation.Nullable;

import au.net.rentatia.iviewinternational.models.abc.AbcLinks;

import com.google.gson.annotations.SerializedName;

public class AbcSeriesInfo
{
    public String description;
    public String displaySubtitle;
    public String displayTitle;
    public String id;
    public String showTitle;
    public String thumbnail;
    public String title;
    @SerializedName("_entity")
    @Nullable
    public String entity;
    @SerializedName("_links")
    @Nullable
    public AbcLinks links;

    /**
     * Starts true, so a series counts as playable unless something sets it false. When built
     * through the no-argument constructor from data lacking this key, it stays true.
     */
    public boolean playable = true;

    @Nullable
    public String getDescription()
    {
        return description;
    }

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
    public String getEntity()
    {
        return entity;
    }

    @Nullable
    public String getId()
    {
        return id;
    }

    @Nullable
    public AbcLinks getLinks()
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

    public boolean isPlayable()
    {
        return playable;
    }
}
