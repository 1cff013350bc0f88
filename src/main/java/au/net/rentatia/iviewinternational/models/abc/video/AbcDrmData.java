/*
 * Holds three string values, expiry, license and status, each exposed through a plain getter;
 * nothing here checks or parses them.
 */
package au.net.rentatia.iviewinternational.models.abc.video;

import androidx.annotation.Keep;

/**
 * The DRM data keys
 */
@Keep
public final class AbcDrmData {
    public String expiry;
    public String license;
    public String status;

    public String getExpiry() {
        return expiry;
    }

    public String getLicense() {
        return license;
    }

    public String getStatus() {
        return status;
    }
}
