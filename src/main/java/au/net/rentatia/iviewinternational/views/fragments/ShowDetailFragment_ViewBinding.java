/*
 * Binds ShowDetailFragment's mainContainer to the layout view with id rootView, typed as a
 * FrameLayout, when constructed, and clears it in unbind.
 */
package au.net.rentatia.iviewinternational.views.fragments;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.mvp.MVPBaseFragment_ViewBinding;

import butterknife.internal.Utils;

public class ShowDetailFragment_ViewBinding extends MVPBaseFragment_ViewBinding {
  public ShowDetailFragment target;

  @UiThread
  public ShowDetailFragment_ViewBinding(ShowDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'mainContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ShowDetailFragment target = this.target;
    // target is nulled before the field is cleared, so a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContainer = null;

    super.unbind();
  }
}
