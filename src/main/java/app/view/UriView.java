package app.view;

import app.presenter.PageView;

/**
 * A screen whose presenter only keeps the URI it was opened with.
 */
public interface UriView extends PageView {
}
