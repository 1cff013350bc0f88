/*
 * Abstract fragment base that gives a presenter the same services as MVPBaseActivity, delegating
 * the data cache, URI opening and the cast manager to its host activity. The fragment is retained
 * across configuration changes. onCreate makes a first dialog host, while each onCreateView
 * inflates the layout, binds views, and rebuilds the dialog host and presenter for the new view.
 * onDestroyView unbinds the views, and onDestroy releases the presenter.
 */
package au.net.rentatia.iviewinternational.mvp;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;

import au.net.rentatia.iviewinternational.casting.CastManager;

import app.presenter.LoadingIndicator;
import app.presenter.PageView;
import app.presenter.PresenterLifecycle;
import app.storage.Datastore;
import app.player.dialog.DialogPresenter;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class MVPBaseFragment<V extends PageView, P extends PresenterLifecycle> extends Fragment implements PageView, LoadingIndicator {

    @Nullable
    public P presenter;
    public Unbinder viewUnbinder;
    @Nullable
    public View loadingProgress;
    public DialogPresenter dialogHost;

    @Override
    public void reload() {
        // Reload finishes the host activity and does nothing while the fragment is detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public DialogPresenter getDialogHost() {
        return dialogHost;
    }

    @Override
    public Datastore getDataCache() {
        // The host must implement PageView; while the fragment is detached, getActivity returns
        // null and this call throws.
        PageView parent = (PageView) getActivity();
        return parent.getDataCache();
    }

    /**
     * Opened by the host activity, which must be a PageView.
     */
    @Override
    public void openUri(@Nullable Uri uri) {
        PageView parent = (PageView) getActivity();
        parent.openUri(uri);
    }

    @Override
    public CastManager getCastManager() {
        // Returns null while detached or while the host is finishing, so callers must check the
        // result; the host must be an MVPBaseActivity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            MVPBaseActivity mvpActivity = (MVPBaseActivity) getActivity();
            return mvpActivity.getCastManager();
        } else {
            return null;
        }
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the instance retained, onCreate and onDestroy run once per retained lifetime, while
        // onCreateView and onDestroyView run for each new view.
        setRetainInstance(true);
        dialogHost = new DialogPresenter(getContext());

    }

    @UiThread
    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View fragmentView = inflater.inflate(getLayoutId(), container, false);
        viewUnbinder = ButterKnife.bind(this, fragmentView);
        // A retained fragment outlives its activity, so its dialogs follow the current one.
        dialogHost = new DialogPresenter(getContext());
        // The presenter is created with the view rather than in onCreate, so getPresenter throws
        // until onCreateView has run. A retained fragment's earlier presenter is released first.
        if (presenter != null) {
            presenter.release();
        }
        presenter = createPresenter();
        presenter.applyInitialTheme(savedInstanceState);
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // viewUnbinder is null if no view was ever created. Unbinding clears loadingProgress, so
        // setLoading does nothing until the next view is bound.
        if(viewUnbinder != null) {
            viewUnbinder.unbind();
        }
    }

    @NonNull
    public final P getPresenter() {
        if (presenter != null) {
            return presenter;
        }
        throw new NullPointerException("Presenter is null! Did you call this method after fragment is destroyed? " +
                "Or did you call this method before the presenter is created and attached? This method should be called " +
                "after super.onCreateView() method?");
    }

    @NonNull
    public abstract P createPresenter();

    @Override
    public void setLoading(boolean loading) {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showLoading(boolean show) {
        // Routes the LoadingIndicator call into setLoading.
        setLoading(show);
    }

    @Override
    public boolean isLoading() {
        // Reports false whatever the progress view's visibility.
        return false;
    }
}
