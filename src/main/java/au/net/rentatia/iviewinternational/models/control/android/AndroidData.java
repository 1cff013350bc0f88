/*
 * Serializable holder wrapping a single VersionData, kept from removal by the Keep annotation.
 */
package au.net.rentatia.iviewinternational.models.control.android;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class AndroidData implements Serializable {

    public VersionData version;

    public VersionData getVersion() {
        return version;
    }

}
