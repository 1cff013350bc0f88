/*
 * Binds HtmlFragment's root view and HTML text view by id, and sets both to null on unbind. Both
 * views are required, so a layout missing either id fails at bind time.
 */
package au.net.rentatia.iviewinternational.views.fragments;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.mvp.MVPBaseFragment_ViewBinding;

import butterknife.internal.Utils;

public class HtmlFragment_ViewBinding extends MVPBaseFragment_ViewBinding {
  public HtmlFragment target;

  @UiThread
  public HtmlFragment_ViewBinding(HtmlFragment target, View source) {
    super(target, source);
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.htmlTextView = Utils.findRequiredViewAsType(source, R.id.htmlTextView, "field 'htmlTextView'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    HtmlFragment target = this.target;
    // Guards against a second unbind, which would otherwise try to clear fields on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.htmlTextView = null;

    super.unbind();
  }
}
