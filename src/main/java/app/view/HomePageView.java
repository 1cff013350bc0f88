package app.view;

import app.presenter.PageView;

/**
 * The carousels page.
 */
public interface HomePageView extends PageView {
}
