package au.net.rentatia.iviewinternational.views.activities;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.mvp.MVPBaseActivity_ViewBinding;
import au.net.rentatia.iviewinternational.ui.SwipeCancelableViewPager;

import c.c.b_2;
import c.c.c_2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Wires the activity's views and back-button click handler; a() undoes every assignment made in
 * the constructor.
 */
public class NavigationActivity_ViewBinding extends MVPBaseActivity_ViewBinding {
  public NavigationActivity target;

  public View toolBarBackButtonView;

  @UiThread
  public NavigationActivity_ViewBinding(NavigationActivity target, View source) {
    super(target, source);

    // Kept so a() can clear the same activity's fields and detect a second unbind.
    this.target = target;

    target.bottomNavigationView = c_2.b(source, R.id.bottomNavigationView, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.viewPager = c_2.b(source, R.id.viewPager, "field 'viewPager'", SwipeCancelableViewPager.class);
    View view;
    view = c_2.a(source, R.id.toolBarBackButton, "field 'toolBarBackButton' and method 'onToolbarBackPressed'");
    target.toolBarBackButton = c_2.a(view, R.id.toolBarBackButton, "field 'toolBarBackButton'", AppCompatImageView.class);
    // Held separately so a() can detach the click listener after the activity's field has been
    // nulled.
    toolBarBackButtonView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View view) {
        target.onToolbarBackPressed(view);
      }
    });
    target.toolBar = c_2.b(source, R.id.toolBar, "field 'toolBar'", Toolbar.class);
  }

  @Override
  public void a() {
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
    super.a();
  }
}
