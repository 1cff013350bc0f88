/*
 * A page is handed, once built, the control data it came from.
 */
package app.view;

import au.net.rentatia.iviewinternational.models.control.ControlPageData;

/**
 * A tab page that is handed the control page data it was built from.
 */
public interface PageView {

    void setPageData(ControlPageData pageData);
}
