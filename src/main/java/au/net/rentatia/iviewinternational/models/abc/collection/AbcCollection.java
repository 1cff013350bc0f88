/*
 * Immutable collection of items together with its id, titles, description, thumbnail and two link
 * holders. Every field is final and is set only by the eight-argument constructor. SerializedName
 * maps links to the JSON key _links, while collectionLink carries no annotation. The items list is
 * stored by reference, so it is the caller's list object and may be null.
 */
package au.net.rentatia.iviewinternational.models.abc.collection;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import au.net.rentatia.iviewinternational.models.abc.AbcHref;
import au.net.rentatia.iviewinternational.models.abc.AbcLinks;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public final class AbcCollection implements Serializable
{
    public final String         id;
    public final String         title;
    public final String         displayTitle;
    public final String         description;
    public final String         thumbnail;
    public final List<AbcCollectionItem> items;
    @SerializedName("_links")
    public final AbcLinks  links;
    public final AbcHref collectionLink;

    public AbcCollection(
        @NonNull String id,
        String title,
                 String displayTitle,
                 String description,
                 String thumbnail,
        AbcLinks links,
        List<AbcCollectionItem> items,
                 AbcHref collectionLink)
    {
        this.id = id;
        this.title = title;
        this.displayTitle = displayTitle;
        this.description = description;
        this.thumbnail = thumbnail;
        this.links = links;
        this.items = items;
        this.collectionLink = collectionLink;
    }

    public AbcHref getCollectionLink()
    {
        return collectionLink;
    }

    public String getDescription()
    {
        return description;
    }

    public String getDisplayTitle()
    {
        return displayTitle;
    }

    public String getId()
    {
        return id;
    }

    public List<AbcCollectionItem> getItems()
    {
        return items;
    }

    public AbcLinks getLinks()
    {
        return links;
    }

    public String getThumbnail()
    {
        return thumbnail;
    }

    public String getTitle()
    {
        return title;
    }
}
