package app.view;

import app.presenter.PageView;

/**
 * The custom (more) page with its menu entries.
 */
public interface MoreView extends PageView {
}
