/*
 * One entry in a collection: display title and subtitle, episode count, status, thumbnail and
 * links, with links mapped to the JSON key _links. An entry is either read from JSON into its
 * public fields or built from a single video record by fromAbcVideo. The getters add no logic and
 * may return null for any object field.
 */
package au.net.rentatia.iviewinternational.models.abc.collection;

import androidx.annotation.Keep;

import au.net.rentatia.iviewinternational.models.abc.AbcLinks;
import au.net.rentatia.iviewinternational.models.abc.details.AbcStatus;
import au.net.rentatia.iviewinternational.models.abc.video.AbcVideoData;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class AbcCollectionItem implements Serializable
{
    public String         displayTitle;
    public String         displaySubtitle;
    public int            episodeCount;
    public AbcStatus      status;
    public String         thumbnail;
    @SerializedName("_links")
    public AbcLinks       links;

    /**
     * Copies five values from the video's getters: title, subtitle, thumbnail, status and links.
     * episodeCount is never set and stays 0. abcVideo must not be null, or the first getter call
     * throws NullPointerException.
     */
    public static AbcCollectionItem fromAbcVideo(AbcVideoData abcVideo)
    {
        AbcCollectionItem collectionItem = new AbcCollectionItem();
        collectionItem.displayTitle = abcVideo.getDisplayTitle();
        collectionItem.displaySubtitle = abcVideo.getDisplaySubtitle();
        collectionItem.thumbnail = abcVideo.getThumbnail();
        collectionItem.status = abcVideo.getStatus();
        collectionItem.links = abcVideo.getLinks();
        return collectionItem;
    }

    public String getDisplaySubtitle()
    {
        return displaySubtitle;
    }

    public String getDisplayTitle()
    {
        return displayTitle;
    }

    public int getEpisodeCount()
    {
        return episodeCount;
    }

    public AbcLinks getLinks()
    {
        return links;
    }

    public AbcStatus getStatus()
    {
        return status;
    }

    public String getThumbnail()
    {
        return thumbnail;
    }
}
