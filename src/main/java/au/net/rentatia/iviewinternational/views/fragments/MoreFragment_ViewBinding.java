/*
 * Binds MoreFragment's root view, menu container and version text as required views, and the HTML
 * pane as an optional one. All four fields are set to null on unbind before the base class
 * unbinds.
 */
package au.net.rentatia.iviewinternational.views.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.mvp.MVPBaseFragment_ViewBinding;

import butterknife.internal.Utils;

public class MoreFragment_ViewBinding extends MVPBaseFragment_ViewBinding {
  public MoreFragment target;

  @UiThread
  public MoreFragment_ViewBinding(MoreFragment target, View source) {
    super(target, source);
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.containerView = Utils.findRequiredViewAsType(source, R.id.containerView, "field 'containerView'", LinearLayout.class);
    target.versionTextView = Utils.findRequiredViewAsType(source, R.id.versionTextView, "field 'versionTextView'", AppCompatTextView.class);
    // The HTML pane uses a plain findViewById, so a layout without it leaves htmlLayout null
    // instead of throwing. castView then only checks the type of a view that was found.
    target.htmlLayout = Utils.castView(source.findViewById(R.id.htmlLayout), R.id.htmlLayout, "field 'htmlLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.containerView = null;
    target.versionTextView = null;
    target.htmlLayout = null;

    super.unbind();
  }
}
