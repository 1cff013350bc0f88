/*
 * Bridges a Consumer error path to a ValueCallback: for every Exception passed in, the callback
 * receives null and the error itself is not forwarded.
 */
package app.cms;

import android.webkit.ValueCallback;

import app.network.request.Consumer;

/**
 * Any error becomes a null result. A value that is not an Exception throws ClassCastException.
 */
public final class CollectionErrorAdapter implements Consumer {
    private final ValueCallback callback;

    @Override
    public final void accept(Object error) {
        Exception exception = (Exception) error;
        callback.onReceiveValue(null);
    }

    public CollectionErrorAdapter(ValueCallback callback) {
        this.callback = callback;
    }
}
