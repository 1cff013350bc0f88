/*
 * Holds a menu title and an ordered list of item strings. The getter hands out the stored list
 * itself, so changes made through it show up in this object.
 */
package au.net.rentatia.iviewinternational.models.control;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public final class ControlMainMenuData implements Serializable {

    public final List<String> getItems() {
        return this.items;
    }

    public final String getTitle() {
        return this.title;
    }

    public List<String> items;
    public String title;

}
