/*
 * Serializable holder for a titled group of Item objects plus text fields; the public fields carry
 * the data and the getters return them unchanged, so lists are shared, not copied.
 */
package hu.sydator.commons.service.vikimap.model;

import java.io.Serializable;
import java.util.List;

public class Container implements Serializable {

    public List<Item> items;

    public String title;

    public String displaytext;

    public String template;

    public String query;

    public String getDisplayText() {
        return displaytext;
    }

    public List<Item> getItems() {
        return items;
    }

    public String getQuery() {
        return query;
    }

    public String getTemplate() {
        return template;
    }

    public String getTitle() {
        return title;
    }

}
