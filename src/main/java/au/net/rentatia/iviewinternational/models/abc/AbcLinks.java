/*
 * Groups two AbcHref links, deeplink and self, either of which may be null; @Keep keeps the class
 * through shrinking.
 */
package au.net.rentatia.iviewinternational.models.abc;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class AbcLinks implements Serializable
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
