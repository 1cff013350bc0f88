package au.net.rentatia.iviewinternational.models.abc;

import androidx.annotation.Keep;

@Keep
public class AbcLinks
{
    public AbcHref deeplink;
    public AbcHref self;

    public AbcHref getDeeplink()
    {
        return deeplink;
    }

    public AbcHref getSelf()
    {
        return self;
    }
}
