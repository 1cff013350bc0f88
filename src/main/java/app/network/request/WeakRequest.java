/*
 * Cancellable handle to an OkHttp call held only weakly, so it does not keep the call alive; once
 * the call has been collected, cancel does nothing.
 */
package app.network.request;

import okhttp3.Call;

import app.contract.callback.Cancellable;

import java.lang.ref.WeakReference;

public class WeakRequest implements Cancellable {
    public final WeakReference<Call> requestRef;

    public WeakRequest(Call call) {
        this.requestRef = new WeakReference<Call>(call);
    }

    public synchronized Call getRequest() {
        return requestRef.get();
    }

    @Override
    public void cancel() {
        synchronized (this) {
            Call request = getRequest();
            if (request != null) {
                // Calls that are already cancelled are skipped, so calling cancel repeatedly is
                // harmless.
                if (!request.isCanceled()) {
                    String message = "Cancelling request: " + request.request().url();
                    request.cancel();
                }
            }
        }
    }
}
