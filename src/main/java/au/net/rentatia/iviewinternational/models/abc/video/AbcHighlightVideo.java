/*
 * Wraps one analytics object for a highlight video and returns it from its getter unchanged,
 * possibly null.
 */
package au.net.rentatia.iviewinternational.models.abc.video;

import androidx.annotation.Keep;

import au.net.rentatia.iviewinternational.models.abc.video.analytics.AbcVideoAnalytics;

@Keep
public class AbcHighlightVideo {
    public AbcVideoAnalytics analytics;

    public AbcVideoAnalytics getAnalytics() {
        return analytics;
    }

}
