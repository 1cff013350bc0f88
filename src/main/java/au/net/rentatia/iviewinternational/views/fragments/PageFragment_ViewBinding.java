/*
 * Finds PageFragment's rootView and containerView in the inflated source view when constructed.
 * unbind sets both back to null before the base binding unbinds.
 */
package au.net.rentatia.iviewinternational.views.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.mvp.MVPBaseFragment_ViewBinding;

import butterknife.internal.Utils;

public class PageFragment_ViewBinding extends MVPBaseFragment_ViewBinding {
  public PageFragment target;

  @UiThread
  public PageFragment_ViewBinding(PageFragment target, View source) {
    super(target, source);

    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    // containerView must be a LinearLayout, since PageFragment stacks its slot-tagged containers
    // in it.
    target.containerView = Utils.findRequiredViewAsType(source, R.id.containerView, "field 'containerView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PageFragment target = this.target;
    // target is cleared on the first call, so any second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.containerView = null;

    super.unbind();
  }
}
