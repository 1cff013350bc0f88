/*
 * Names one file by id, name and URL; ControlMenuData keeps a list of these as its icon entries.
 * Each getter returns its public field unchanged.
 */
package au.net.rentatia.iviewinternational.models.control;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class ControlIconData implements Serializable {

    public final String getFileId() {
        return this.fileId;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final String getFileUrl() {
        return this.fileUrl;
    }

    public String fileId;
    public String fileName;
    public String fileUrl;

}
