/*
 * Describes one menu entry: a title and display name, an action with its data, a page reference, a
 * list of ControlIconData and a meta block. The getters read the public fields directly.
 */
package au.net.rentatia.iviewinternational.models.control;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public final class ControlMenuData implements Serializable {

    public String getAction() {
        return this.action;
    }

    public String getActionData() {
        return this.actionData;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public List<ControlIconData> getIcon() {
        return this.icon;
    }

    public ControlMetaData getMeta() {
        return this.meta;
    }

    /**
     * Reads the field named page, so the getter name and the field name differ.
     */
    public String getPageId() {
        return this.page;
    }

    public String getTitle() {
        return this.title;
    }

    public String action;
    public String actionData;
    public String displayName;
    public List<ControlIconData> icon;
    /**
     * Gson fills this field from the JSON key "_meta".
     */
    @SerializedName("_meta")
    public ControlMetaData meta;
    public String page;
    public String title;

}
