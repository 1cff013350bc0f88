/*
 * Serializable top-level list of MenuItem entries with a title and displaytext; the getters return
 * the fields directly and may yield null.
 */
package hu.sydator.commons.service.vikimap.model;

import java.io.Serializable;
import java.util.List;

public class Menu implements Serializable {

    public List<MenuItem> items;

    public String title;

    public String displaytext;

    public String getDisplayText() {
        return displaytext;
    }

    public List<MenuItem> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

}
