/*
 * One social link with an href, an id and a display title; each is a String that may be null, and
 * the getters add no logic.
 */
package au.net.rentatia.iviewinternational.models.abc.details;

import androidx.annotation.Nullable;

public class AbcSocialLinkItem
{
    public String href;
    public String id;
    public String title;

    @Nullable
    public String getHref()
    {
        return href;
    }

    @Nullable
    public String getId()
    {
        return id;
    }

    @Nullable
    public String getTitle()
    {
        return title;
    }
}
