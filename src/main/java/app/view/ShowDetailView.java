package app.view;

import app.presenter.PageView;

/**
 * The show detail page.
 */
public interface ShowDetailView extends PageView {
}
