package app.view;

import app.presenter.PageView;

/**
 * A page showing one collection as a grid.
 */
public interface CollectionView extends PageView {
}
