/*
 * Carries a single token string, returned as stored by its getter.
 */
package au.net.rentatia.iviewinternational.models.abc.video;

import androidx.annotation.Keep;

/**
 * The JWT keys
 */
@Keep
public final class AbcJwtData {
    public String token;

    public String getToken() {
        return token;
    }
}
