package app.view;

import app.presenter.PageView;

/**
 * The carousels page.
 */
public interface PageView2 extends PageView {
}
