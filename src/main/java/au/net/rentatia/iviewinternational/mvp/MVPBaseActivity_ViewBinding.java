/*
 * Binds the view with id loadingProgress into an MVPBaseActivity's loadingView field and clears it
 * on unbind, following ButterKnife's Unbinder contract.
 */
package au.net.rentatia.iviewinternational.mvp;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.net.rentatia.iviewinternational.R;

import butterknife.Unbinder;

public class MVPBaseActivity_ViewBinding implements Unbinder {
    public MVPBaseActivity activity;

    @UiThread
    public MVPBaseActivity_ViewBinding(MVPBaseActivity activity, View source) {
        this.activity = activity;
        activity.loadingView = source.findViewById(R.id.loadingProgress);
    }

    @CallSuper
    @Override
    public void unbind() {
        MVPBaseActivity activity = this.activity;
        // A second unbind throws, because the first call drops the activity reference.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            activity.loadingView = null;
        }
    }
}
