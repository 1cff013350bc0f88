package app.view;

import app.presenter.PageView;

/**
 * A page showing a container, such as the maintenance page.
 */
public interface ContainerView extends PageView {
}
