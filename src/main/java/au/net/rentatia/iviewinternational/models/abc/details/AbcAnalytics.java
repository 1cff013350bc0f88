/*
 * Holds the two analytics groups for a title, a data layer and an oztam block; either may be null,
 * as the getters are marked.
 */
package au.net.rentatia.iviewinternational.models.abc.details;

import androidx.annotation.Nullable;

public class AbcAnalytics
{
    public AbcAnalyticsDataLayer dataLayer;
    public AbcAnalyticsOztam     oztam;

    @Nullable
    public AbcAnalyticsDataLayer getDataLayer()
    {
        return dataLayer;
    }

    @Nullable
    public AbcAnalyticsOztam getOztam()
    {
        return oztam;
    }
}
