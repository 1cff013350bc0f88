/*
 * Holds the analytics data layer of a video as nullable strings, each read from a JSON key
 * prefixed with d_, and copies them into an Android Bundle. populate passes every field through
 * setKeyValue, which writes an entry only when both key and value are non-null, so fields absent
 * from the JSON leave no entry and do not clear one already in the bundle. Most keys come from
 * EventKey, while four fields are written under their own JSON key instead.
 */
package au.net.rentatia.iviewinternational.models.abc.video.analytics;

import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import app.analytics.schema.EventKey;

import com.google.gson.annotations.SerializedName;

@Keep
public class AbcVideoAnalyticsDatalayer {
    /**
     * Every field is a string, even the duration and the caption flag, so values go into the
     * bundle with putString exactly as they are held.
     */
    @SerializedName("d_canonicalUrl")
    @Nullable
    public String canonicalUrl;
    @SerializedName("d_captionsAvailable")
    @Nullable
    public String captionsAvailable;
    @SerializedName("d_categories")
    @Nullable
    public String categories;
    @SerializedName("d_classification")
    @Nullable
    public String classification;
    @SerializedName("d_contentSource")
    @Nullable
    public String contentSource;
    @SerializedName("d_contentType")
    @Nullable
    public String contentType;
    @SerializedName("d_episode_id")
    @Nullable
    public String episodeId;
    @SerializedName("d_episode_name")
    @Nullable
    public String episodeName;
    @SerializedName("d_id")
    @Nullable
    public String id;
    @SerializedName("d_language")
    @Nullable
    public String language;
    @SerializedName("d_mediaDuration")
    @Nullable
    public String mediaDuration;
    @SerializedName("d_program_id")
    @Nullable
    public String programId;
    @SerializedName("d_program_name")
    @Nullable
    public String programName;
    @SerializedName("d_series_id")
    @Nullable
    public String seriesId;
    @SerializedName("d_series_name")
    @Nullable
    public String seriesName;
    @SerializedName("d_streamType")
    @Nullable
    public String streamType;
    /**
     * Read from the JSON key d_title_title, and populate writes it under the TITLE event key.
     */
    @SerializedName("d_title_title")
    @Nullable
    public String titleTitle;
    @SerializedName("d_uri")
    @Nullable
    public String uri;
    @SerializedName("d_videoType")
    @Nullable
    public String videoType;

    /**
     * Skips the write when the key or the value is null. For example, a null episodeName adds
     * nothing, while a present one replaces any earlier string stored under the same key, as
     * Bundle.putString does.
     */
    private void setKeyValue(Bundle bundle, String key, String value) {
        if (key != null && value != null) {
            bundle.putString(key, value);
        }
    }

    @Nullable
    public String getCanonicalUrl() {
        return canonicalUrl;
    }

    @Nullable
    public String getCaptionsAvailable() {
        return captionsAvailable;
    }

    @Nullable
    public String getCategories() {
        return categories;
    }

    @Nullable
    public String getClassification() {
        return classification;
    }

    @Nullable
    public String getContentSource() {
        return contentSource;
    }

    @Nullable
    public String getContentType() {
        return contentType;
    }

    @Nullable
    public String getEpisodeId() {
        return episodeId;
    }

    @Nullable
    public String getEpisodeName() {
        return episodeName;
    }

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public String getLanguage() {
        return language;
    }

    @Nullable
    public String getMediaDuration() {
        return mediaDuration;
    }

    @Nullable
    public String getProgramId() {
        return programId;
    }

    @Nullable
    public String getProgramName() {
        return programName;
    }

    @Nullable
    public String getSeriesId() {
        return seriesId;
    }

    @Nullable
    public String getStreamType() {
        return streamType;
    }

    @Nullable
    public String getTitleTitle() {
        return titleTitle;
    }

    @Nullable
    public String getUri() {
        return uri;
    }

    @Nullable
    public String getVideoType() {
        return videoType;
    }

    /**
     * Makes nineteen setKeyValue calls, one for each field. contentSource, categories, seriesId
     * and language use literal keys equal to their JSON names, so for these the bundle key matches
     * the input key; the rest use EventKey constants.
     */
    public void populate(Bundle bundle) {
        setKeyValue(bundle, EventKey.ID.key, id);
        setKeyValue(bundle, EventKey.CONTENT_TYPE.key, contentType);
        // Written under its JSON key d_contentSource rather than an EventKey constant.
        setKeyValue(bundle, "d_contentSource", contentSource);
        setKeyValue(bundle, EventKey.URI.key, uri);
        setKeyValue(bundle, EventKey.PROGRAM_NAME.key, programName);
        setKeyValue(bundle, EventKey.PROGRAM_ID.key, programId);
        setKeyValue(bundle, EventKey.EPISODE_NAME.key, episodeName);
        setKeyValue(bundle, EventKey.EPISODE_ID.key, episodeId);
        setKeyValue(bundle, EventKey.CANONICAL_URL.key, canonicalUrl);
        setKeyValue(bundle, EventKey.CLASSIFICATION.key, classification);
        setKeyValue(bundle, EventKey.CAPTIONS_AVAILABLE.key, captionsAvailable);
        setKeyValue(bundle, EventKey.STREAM_TYPE.key, streamType);
        setKeyValue(bundle, EventKey.VIDEO_TYPE.key, videoType);
        setKeyValue(bundle, EventKey.TITLE.key, titleTitle);
        setKeyValue(bundle, "d_categories", categories);
        setKeyValue(bundle, EventKey.MEDIA_DURATION.key, mediaDuration);
        setKeyValue(bundle, EventKey.SERIES_NAME.key, seriesName);
        // seriesId goes under the literal d_series_id, while seriesName just above uses an
        // EventKey constant.
        setKeyValue(bundle, "d_series_id", seriesId);
        setKeyValue(bundle, "d_language", language);

    }
}
