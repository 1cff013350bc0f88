/*
 * Holds the content of one page. It covers lists of entry and container strings, a single
 * collection, a state, titles, a house number, a show link, a force-show-all flag, analytics
 * values, a maintenance message and a meta block. Each getter returns a public field unchanged,
 * and the lists may be null.
 */
package au.net.rentatia.iviewinternational.models.control;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public class ControlPageData implements Serializable {

    public String getAnalyticsContentType() {
        return this.analyticsContentType;
    }

    public String getAnalyticsScreenType() {
        return this.analyticsScreenType;
    }

    public String getAnalyticsTitle() {
        return this.analyticsTitle;
    }

    public String getAnalyticsUri() {
        return this.analyticsUri;
    }

    /**
     * Reads analyticsCanonicalUrl; the getter name drops the analytics prefix.
     */
    public String getCanonicalUrl() {
        return this.analyticsCanonicalUrl;
    }

    @Nullable
    public final String getCollection() {
        return this.collection;
    }

    /**
     * Returns the plural collections list, which is separate from the single collection string
     * returned by getCollection.
     */
    @Nullable
    public final List<String> getContainers() {
        return this.collections;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    @Nullable
    public final List<String> getEntries() {
        return this.entries;
    }

    /**
     * The field is a primitive, so this never reports null; an unset value reads false.
     */
    public boolean getForceShowAll() {
        return this.forceShowAll;
    }

    @Nullable
    public String getHouseNumber() {
        return this.houseNumber;
    }

    public String getMaintenanceMessage() {
        return this.maintenanceMessage;
    }

    public final ControlMetaData getMeta() {
        return this.meta;
    }

    public String getShowHref() {
        return this.showHref;
    }

    public final String getState() {
        return this.state;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * The list getters return these references directly, so callers share the stored lists and can
     * modify them.
     */
    public List<String> entries;
    public List<String> collections;
    public String collection;
    public String state;
    public String title;
    public String displayName;
    public String houseNumber;
    public String showHref;
    public boolean forceShowAll;
    public String analyticsUri;
    public String analyticsCanonicalUrl;
    public String analyticsTitle;
    public String analyticsScreenType;
    public String analyticsContentType;
    public String maintenanceMessage;

    @SerializedName("_meta")
    public ControlMetaData meta;

}
