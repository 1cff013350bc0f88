/*
 * Flat record of analytics values for one title. Every value is held as a String, including ones
 * that read like flags or numbers, such as d_captionsAvailable and d_mediaDuration. Each field has
 * a plain @Nullable getter whose name drops the d_ prefix and underscores, so d_episode_id is read
 * through getEpisodeId. No value is parsed or checked here, so callers needing a boolean or number
 * must convert the text and handle null or bad input.
 */
package au.net.rentatia.iviewinternational.models.abc.details;

import androidx.annotation.Nullable;

public class AbcAnalyticsDataLayer
{
    public String d_canonicalUrl;
    public String d_captionsAvailable;
    public String d_categories;
    public String d_classification;
    public String d_contentSource;
    public String d_contentType;
    public String d_episode_id;
    public String d_episode_name;
    public String d_id;
    public String d_language;
    public String d_mediaDuration;
    public String d_program_id;
    public String d_program_name;
    public String d_series_id;
    public String d_series_name;
    public String d_streamType;
    public String d_title_title;
    public String d_uri;
    public String d_videoType;

    @Nullable
    public String getContentType()
    {
        return d_contentType;
    }

    @Nullable
    public String getCanonicalUrl()
    {
        return d_canonicalUrl;
    }

    /**
     * Returns the raw string unchanged; nothing here turns it into a boolean.
     */
    @Nullable
    public String getCaptionsAvailable()
    {
        return d_captionsAvailable;
    }

    @Nullable
    public String getCategories()
    {
        return d_categories;
    }

    @Nullable
    public String getClassification()
    {
        return d_classification;
    }

    @Nullable
    public String getContentSource()
    {
        return d_contentSource;
    }

    @Nullable
    public String getEpisodeName()
    {
        return d_episode_name;
    }

    @Nullable
    public String getEpisodeId()
    {
        return d_episode_id;
    }

    @Nullable
    public String getId()
    {
        return d_id;
    }

    @Nullable
    public String getLanguage()
    {
        return d_language;
    }

    /**
     * Returns the duration as text, unlike AbcAnalyticsOztam, whose mediaDuration is an int.
     */
    @Nullable
    public String getMediaDuration()
    {
        return d_mediaDuration;
    }

    @Nullable
    public String getProgramId()
    {
        return d_program_id;
    }

    @Nullable
    public String getProgramName()
    {
        return d_program_name;
    }

    @Nullable
    public String getSeriesId()
    {
        return d_series_id;
    }

    @Nullable
    public String getSeriesName()
    {
        return d_series_name;
    }

    @Nullable
    public String getStreamType()
    {
        return d_streamType;
    }

    /**
     * The getter name keeps the doubled word of d_title_title, with only the prefix and underscore
     * removed.
     */
    @Nullable
    public String getTitleTitle()
    {
        return d_title_title;
    }

    @Nullable
    public String getUri()
    {
        return d_uri;
    }

    @Nullable
    public String getVideoType()
    {
        return d_videoType;
    }
}
