/*
 * Record of the oztam analytics values for one title. Channel, classification, episode and series
 * ids and names, media id and type, publisher id and URL are Strings, while mediaDuration is an
 * int. Each field has a matching getter with no logic.
 */
package au.net.rentatia.iviewinternational.models.abc.details;

import androidx.annotation.Nullable;

public class AbcAnalyticsOztam
{
    public String channel;
    public String classification;
    public String demo1;
    public String episodeId;
    public String episodeName;
    /**
     * As an int, this field reads 0 when never set rather than null, unlike the String fields
     * beside it.
     */
    public int    mediaDuration;
    public String mediaId;
    public String mediaType;
    public String publisherId;
    public String seriesId;
    public String seriesName;
    public String url;

    @Nullable
    public String getChannel()
    {
        return channel;
    }

    @Nullable
    public String getClassification()
    {
        return classification;
    }

    @Nullable
    public String getDemo1()
    {
        return demo1;
    }

    @Nullable
    public String getEpisodeId()
    {
        return episodeId;
    }

    @Nullable
    public String getEpisodeName()
    {
        return episodeName;
    }

    @Nullable
    public int getMediaDuration()
    {
        return mediaDuration;
    }

    @Nullable
    public String getMediaId()
    {
        return mediaId;
    }

    @Nullable
    public String getMediaType()
    {
        return mediaType;
    }

    @Nullable
    public String getPublisherId()
    {
        return publisherId;
    }

    @Nullable
    public String getSeriesId()
    {
        return seriesId;
    }

    @Nullable
    public String getSeriesName()
    {
        return seriesName;
    }

    @Nullable
    public String getUrl()
    {
        return url;
    }
}
