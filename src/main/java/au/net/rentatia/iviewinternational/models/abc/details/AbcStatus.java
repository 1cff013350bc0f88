/*
 * Status label with a theme and a title, both nullable; AbcDetailsInfo.isLive treats the title
 * "live", in any case, as live.
 */
package au.net.rentatia.iviewinternational.models.abc.details;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class AbcStatus implements Serializable
{
    @Nullable
    public String theme;
    @Nullable
    public String title;

    @Nullable
    public String getTheme()
    {
        return theme;
    }

    @Nullable
    public String getTitle()
    {
        return title;
    }
}
