/*
 * Resolves string resources through a weakly held context, returning null once that context has
 * been collected, so the resolver does not keep it alive.
 */
package app.presenter;

import android.content.Context;

import java.lang.ref.WeakReference;

public class ResourceResolver {
    public WeakReference<Context> contextRef;

    public ResourceResolver(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public String resolveString(int stringId) {
        return contextRef.get() != null ? contextRef.get().getString(stringId) : null;
    }
}
