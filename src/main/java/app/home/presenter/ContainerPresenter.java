/*
 * Presenter for a container view that adds nothing to the base: a weak view reference, error
 * handling, request tracking and theming.
 */
package app.home.presenter;

import androidx.annotation.NonNull;

import app.presenter.BasePresenter;
import app.storage.Datastore;
import app.view.ContainerView;

public class ContainerPresenter extends BasePresenter<ContainerView> {
    public ContainerPresenter(@NonNull ContainerView view, @NonNull Datastore dataCache) {
        super(view, dataCache);
    }
}
