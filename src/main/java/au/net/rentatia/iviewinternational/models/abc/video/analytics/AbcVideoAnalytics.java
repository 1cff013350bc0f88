/*
 * Wraps the analytics data layer of a video; the getter may return null.
 */
package au.net.rentatia.iviewinternational.models.abc.video.analytics;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public class AbcVideoAnalytics {
    public AbcVideoAnalyticsDatalayer dataLayer;

    @Nullable
    public AbcVideoAnalyticsDatalayer getDataLayer() {
        return dataLayer;
    }

}
