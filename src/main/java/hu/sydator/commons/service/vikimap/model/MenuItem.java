/*
 * Serializable menu entry that can nest child MenuItem lists through menuitems, forming a tree,
 * and can refer to a Page both by pageId and by an embedded page object; nothing here keeps those
 * two consistent.
 */
package hu.sydator.commons.service.vikimap.model;

import java.io.Serializable;
import java.util.List;

public class MenuItem implements Serializable {

    public String title;

    public String displaytext;

    public String action;

    public String actiondata;

    public boolean requireauthentication;

    public List<Media> icon;

    public List<MenuItem> menuitems;

    public String query;

    public String pageId;

    public Page page;

    public String getAction() {
        return action;
    }

    public String getActionData() {
        return actiondata;
    }

    public String getDisplayText() {
        return displaytext;
    }

    public List<Media> getIcon() {
        return icon;
    }

    public List<MenuItem> getMenuItems() {
        return menuitems;
    }

    public Page getPage() {
        return page;
    }

    public String getPageId() {
        return pageId;
    }

    public String getQuery() {
        return query;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A boolean field defaults to false when never set; note that the getter name differs from the
     * field name.
     */
    public boolean isRequiresAuthentication() {
        return requireauthentication;
    }

}
