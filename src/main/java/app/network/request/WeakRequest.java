package app.network.request;

import j.d0;
import j.j_2;

import app.contract.callback.Cancellable;

import java.lang.ref.WeakReference;

/**
 * Holds the call weakly so this cancel handle does not keep it alive. Cancel does nothing once the
 * call is collected.
 */
public class WeakRequest implements Cancellable {
    public final WeakReference<j_2> requestRef;

    public WeakRequest(j_2 call) {
        this.requestRef = new WeakReference<j_2>(call);
    }

    public synchronized j_2 getRequest() {
        return requestRef.get();
    }

    @Override
    public void cancel() {
        // Locks on this, as getRequest does.
        synchronized (this) {
            j_2 request = getRequest();
            if (request != null) {
                if (!((d0) request).b_4.e()) {
                    String message = "Cancelling request: " + ((d0) request).c.a;
                    ((d0) request).b_4.b();
                }
            }
        }
    }
}
