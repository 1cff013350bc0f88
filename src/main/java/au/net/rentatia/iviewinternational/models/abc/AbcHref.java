/*
 * A link as an href string plus an optional title; both are public mutable fields, and either may
 * be null.
 */
package au.net.rentatia.iviewinternational.models.abc;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class AbcHref implements Serializable
{
    public String href;
    public String title;

    public String getHref()
    {
        return href;
    }

    @Nullable
    public String getTitle()
    {
        return title;
    }
}
