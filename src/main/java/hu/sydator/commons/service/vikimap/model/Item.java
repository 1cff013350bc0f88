/*
 * Serializable holder for one entry with title, text, an action and its actiondata, a template and
 * a Media list; the getters return the public fields as they are, so any of them may be null.
 */
package hu.sydator.commons.service.vikimap.model;

import java.io.Serializable;
import java.util.List;

public class Item implements Serializable {

    public String title;

    public String displaytext;

    public String action;

    public String actiondata;

    public String template;

    public List<Media> image;

    public String getAction() {
        return action;
    }

    public String getActiondata() {
        return actiondata;
    }

    public String getDisplayText() {
        return displaytext;
    }

    public List<Media> getImage() {
        return image;
    }

    public String getTemplate() {
        return template;
    }

    public String getTitle() {
        return title;
    }

}
