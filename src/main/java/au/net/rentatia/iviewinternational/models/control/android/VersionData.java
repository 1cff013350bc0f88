/*
 * Serializable value object carrying a version requirement, made of a forced flag, a message, a
 * minimum integer and a URL, each read back through a getter.
 */
package au.net.rentatia.iviewinternational.models.control.android;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VersionData implements Serializable {

    public boolean force;
    public String message;
    public int minimum;
    public String url;

    public boolean getIsForced() {
        return force;
    }

    public String getMessage() {
        return message;
    }

    public int getMinimum() {
        return minimum;
    }

    public String getUrl() {
        return url;
    }

}
