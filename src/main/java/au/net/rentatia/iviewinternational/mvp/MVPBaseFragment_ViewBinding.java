/*
 * Binds the view with id loadingProgress into an MVPBaseFragment's loadingProgress field and
 * clears it on unbind, following ButterKnife's Unbinder contract.
 */
package au.net.rentatia.iviewinternational.mvp;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.net.rentatia.iviewinternational.R;

import butterknife.Unbinder;

public class MVPBaseFragment_ViewBinding implements Unbinder {
    public MVPBaseFragment fragment;

    @UiThread
    public MVPBaseFragment_ViewBinding(MVPBaseFragment fragment, View source) {
        this.fragment = fragment;
        fragment.loadingProgress = source.findViewById(R.id.loadingProgress);
    }

    @CallSuper
    @Override
    public void unbind() {
        MVPBaseFragment fragment = this.fragment;
        // A second unbind throws, because the first call drops the fragment reference.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.fragment = null;
            fragment.loadingProgress = null;
        }
    }
}
