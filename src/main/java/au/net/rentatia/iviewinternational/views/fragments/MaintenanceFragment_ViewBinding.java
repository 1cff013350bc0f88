/*
 * Binds MaintenanceFragment's title text view by id and throws if the layout lacks it. On unbind
 * it sets the field to null before the base class releases its own bindings.
 */
package au.net.rentatia.iviewinternational.views.fragments;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.mvp.MVPBaseFragment_ViewBinding;

import butterknife.internal.Utils;

public class MaintenanceFragment_ViewBinding extends MVPBaseFragment_ViewBinding {
  public MaintenanceFragment target;

  @UiThread
  public MaintenanceFragment_ViewBinding(MaintenanceFragment target, View source) {
    super(target, source);
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    MaintenanceFragment target = this.target;
    // Unbinding twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;

    super.unbind();
  }
}
