/*
 * Page presenter that adds nothing to the base; it wires a page view and data store into the
 * shared presenter behaviour.
 */
package app.home.presenter;

import androidx.annotation.NonNull;

import app.presenter.BasePresenter;
import app.presenter.PageView;
import app.storage.Datastore;

public final class PagePresenter extends BasePresenter<PageView> {

    public PagePresenter(PageView pageView, @NonNull Datastore dataCache) {
        super(pageView, dataCache);
    }
}
