/*
 * Maps one video record: titles, thumbnail, duration, a caption flag, house number, status, links,
 * embedded highlight and playlist data, and analytics. Fields are public and set directly, and
 * getters return them unchanged with no defaults beyond Java's, so a missing object reads as null,
 * the duration as 0 and the caption flag as false.
 */
package au.net.rentatia.iviewinternational.models.abc.video;

import androidx.annotation.Keep;

import au.net.rentatia.iviewinternational.models.abc.AbcLinks;
import au.net.rentatia.iviewinternational.models.abc.details.AbcStatus;
import au.net.rentatia.iviewinternational.models.abc.video.analytics.AbcVideoAnalytics;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A JAVA POJO that maps to a video.
 */
@Keep
public final class AbcVideoData implements Serializable {
    /**
     * The JSON key starts with an underscore, so it is mapped onto a plain field name.
     */
    @SerializedName("_links")
    public AbcLinks links;
    public String title;
    public String thumbnail;
    public String showTitle;
    public String displayTitle;
    public String seriesTitle;
    public String displaySubtitle;
    public int duration;
    /**
     * The JSON key captions holds a boolean here, read back through getCaptionsEnabled.
     */
    @SerializedName("captions")
    public boolean captionsEnabled;
    public String houseNumber;
    public AbcStatus status;
    /**
     * The embedded highlight video and playlist sit under the underscored _embedded key.
     */
    @SerializedName("_embedded")
    public AbcEmbeddedData embeddedData;
    public AbcVideoAnalytics analytics;

    public AbcLinks getLinks() {
        return links;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public String getDisplaySubtitle() {
        return displaySubtitle;
    }

    public int getDuration() {
        return duration;
    }

    public boolean getCaptionsEnabled() {
        return captionsEnabled;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public AbcEmbeddedData getEmbeddedData() {
        return embeddedData;
    }

    public AbcVideoAnalytics getAnalytics() {
        return analytics;
    }

    public AbcStatus getStatus() {
        return status;
    }
}
