/*
 * A titled group of social links; items holds each AbcSocialLinkItem, and both the list and the
 * title may be null.
 */
package au.net.rentatia.iviewinternational.models.abc.details;

import androidx.annotation.Nullable;

import java.util.List;

public class AbcSocialLink
{
    public List<AbcSocialLinkItem> items;
    public String title;

    @Nullable
    public List<AbcSocialLinkItem> getItems()
    {
        return items;
    }

    @Nullable
    public String getTitle()
    {
        return title;
    }
}
