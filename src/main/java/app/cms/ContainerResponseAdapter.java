/*
 * Failure callback for container loads. It casts the incoming error to ApiException, then ignores
 * it and answers the wrapped ValueCallback with null, which loadContainers callers read as a
 * failed load.
 */
package app.cms;

import android.webkit.ValueCallback;

import app.contract.callback.ResultCallback;
import app.model.ApiException;

public final class ContainerResponseAdapter implements ResultCallback {
    private final ValueCallback callback;

    @Override
    public final void onResult(Object error) {
        ApiException exception = (ApiException) error;
        callback.onReceiveValue(null);
    }

    public ContainerResponseAdapter(ValueCallback callback) {
        this.callback = callback;
    }
}
