/*
 * ButterKnife binding type for ExtrasView. Its constructor requires the source to contain a text
 * view with the extrasTextView id and keeps the result only in a local variable.
 */
package au.net.rentatia.iviewinternational.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import au.net.rentatia.iviewinternational.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ExtrasView_ViewBinding implements Unbinder {
  @UiThread
  public ExtrasView_ViewBinding(ExtrasView target, View source) {
    AppCompatTextView showDurationTextView;
    showDurationTextView = Utils.findRequiredViewAsType(source, R.id.extrasTextView, "field 'showDurationTextView'", AppCompatTextView.class);
    throw null;
  }

  @Override
  @CallSuper
  public void unbind() {
    // No target is stored, so unbind always throws, reporting the bindings as cleared.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
