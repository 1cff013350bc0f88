/*
 * Bridges a ResultCallback error path to a ValueCallback. The waiting side learns of the failure
 * only as null; the exception's code and message are not passed on.
 */
package app.cms;

import android.webkit.ValueCallback;

import app.contract.callback.ResultCallback;
import app.model.ApiException;

/**
 * Any API error becomes a null result for the callback. A value that is not an ApiException throws
 * ClassCastException.
 */
public final class ProfileResponseAdapter implements ResultCallback {
    private final ValueCallback callback;

    @Override
    public final void onResult(Object error) {
        ApiException exception = (ApiException) error;
        callback.onReceiveValue(null);
    }

    public ProfileResponseAdapter(ValueCallback callback) {
        this.callback = callback;
    }
}
