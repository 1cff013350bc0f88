package au.net.rentatia.iviewinternational.views.activities;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.mvp.MVPBaseActivity_ViewBinding;
import au.net.rentatia.iviewinternational.ui.SwipeCancelableViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Wires the activity's views and back-button click handler; unbind() undoes every assignment made in
 * the constructor.
 */
public class NavigationActivity_ViewBinding extends MVPBaseActivity_ViewBinding {
  public NavigationActivity target;

  public View toolBarBackButtonView;

  @UiThread
  public NavigationActivity_ViewBinding(NavigationActivity target, View source) {
    super(target, source);

    // Kept so unbind() can clear the same activity's fields and detect a second unbind.
    this.target = target;

    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottomNavigationView, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", SwipeCancelableViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.toolBarBackButton, "field 'toolBarBackButton' and method 'onToolbarBackPressed'");
    target.toolBarBackButton = Utils.castView(view, R.id.toolBarBackButton, "field 'toolBarBackButton'", AppCompatImageView.class);
    // Held separately so unbind() can detach the click listener after the activity's field has been
    // nulled.
    toolBarBackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onToolbarBackPressed(view);
      }
    });
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    NavigationActivity target = this.target;
    // Unbinding twice is treated as a programming error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomNavigationView = null;
    target.viewPager = null;
    target.toolBarBackButton = null;
    target.toolBar = null;

    // The listener captures target, so it is detached here.
    toolBarBackButtonView.setOnClickListener(null);
    toolBarBackButtonView = null;

    // Subclass bindings are cleared before the base class clears its own.
    super.unbind();
  }
}
