/*
 * Fills GridFragment's view fields from the inflated layout by id after the base binding runs. It
 * clears them again on unbind, so the fragment keeps no view references after that.
 */
package au.net.rentatia.iviewinternational.views.fragments;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.mvp.MVPBaseFragment_ViewBinding;

import butterknife.internal.Utils;

public class GridFragment_ViewBinding extends MVPBaseFragment_ViewBinding {
  public GridFragment target;

  @UiThread
  public GridFragment_ViewBinding(GridFragment target, View source) {
    super(target, source);
    this.target = target;

    // Each required lookup throws an exception naming the field if the layout lacks the id or
    // holds a view of a different type there.
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", AppCompatTextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", AppCompatTextView.class);
    target.webLinkTextView = Utils.findRequiredViewAsType(source, R.id.webLinkTextView, "field 'webLinkTextView'", AppCompatTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    GridFragment target = this.target;
    // A second unbind throws because the first one set target to null. The fields are cleared
    // before the base class unbinds its own bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.titleTextView = null;
    target.descriptionTextView = null;
    target.webLinkTextView = null;
    target.recyclerView = null;
    target.progressBar = null;

    super.unbind();
  }
}
