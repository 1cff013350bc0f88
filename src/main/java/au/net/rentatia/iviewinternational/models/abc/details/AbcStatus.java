package au.net.rentatia.iviewinternational.models.abc.details;

import androidx.annotation.Nullable;

/**
 * AbcDetailsInfo.isLive compares title with "live" in any letter case.
 */
public class AbcStatus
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
