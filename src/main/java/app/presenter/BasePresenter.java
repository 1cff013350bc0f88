/*
 * Base for presenters that hold their view weakly, so a destroyed view can be collected and
 * getView then returns null. Each presenter gets its own error handler built from the view's
 * dialog host, plus an analytics tracker and the shared data store. Subclasses register started
 * requests with trackRequest, and cancelRequests cancels them together; release calls it before
 * clearing the view reference.
 */
package app.presenter;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;

import app.analytics2.AnalyticsTracker;
import app.contract.callback.Cancellable;
import app.error.ErrorHandler;
import app.logging.Logger;
import app.storage.Datastore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BasePresenter<V extends PageView> implements PresenterLifecycle, ErrorHandler.ErrorPresenter {
    public final String className = this.getClass().getSimpleName();
    public final WeakReference<V> viewRef;
    public final ErrorHandler errorHandler;
    /**
     * Guarded by this presenter's monitor, since trackRequest and cancelRequests are both
     * synchronized.
     */
    public final List<Cancellable> pendingRequests = new ArrayList<>();
    public final Datastore dataCache;
    public final AnalyticsTracker analyticsTracker;

    @CallSuper
    @Override
    public void release() {
        cancelRequests();
        viewRef.clear();
    }

    public BasePresenter(@NonNull V view, Datastore dataCache) {
        this.viewRef = new WeakReference<>(view);
        // The view must be non-null here because its dialog host is read; the presenter itself is
        // passed so fatal errors can reload its view.
        this.errorHandler = new ErrorHandler(view.getDialogHost(), this);
        this.analyticsTracker = new AnalyticsTracker();
        this.dataCache = dataCache;
    }

    /**
     * Tracks a pending request.
     *
     * @param request request to cancel later or to track its progress
     */
    public synchronized void trackRequest(Cancellable request) {
        // Don't track the data loading if the view is already done.
        if (request != null) {
            // A request started after the view is gone is cancelled at once instead of being kept.
            if (getView() == null) {
                request.cancel();
            } else {
                pendingRequests.add(request);
            }
        }
    }

    /**
     * Cancels pending requests for a living presenter.
     */
    public synchronized void cancelRequests() {
        for (Cancellable pendingRequest : pendingRequests) {
            // Each cancel is wrapped so that one failing request does not stop the rest from being
            // cancelled.
            try {
                pendingRequest.cancel();
            } catch (Exception e) {
                // Log and ignore all exceptions.
                Logger.logException(e);
            }
        }
        pendingRequests.clear();
    }

    @Nullable
    public V getView() {
        return viewRef.get();
    }

    @Override
    public void applyInitialTheme(Bundle savedInstanceState) {
        if (getView() != null) {
            // With no profile, a null theme is passed to the view.
            ControlColorTheme theme = dataCache.getProfile() != null ? dataCache.getProfile().getColorConfig() : null;
            getView().applyTheme(theme);
        }
    }

    @Override
    public void handleUri(Uri uri) {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }
}
