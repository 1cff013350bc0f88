/*
 * One participant group: a title and its list, held as a single String rather than a collection.
 */
package au.net.rentatia.iviewinternational.models.abc.details;

import androidx.annotation.Nullable;

public class AbcParticipants
{
    public String list;
    public String title;

    @Nullable
    public String getList()
    {
        return list;
    }

    @Nullable
    public String getTitle()
    {
        return title;
    }
}
