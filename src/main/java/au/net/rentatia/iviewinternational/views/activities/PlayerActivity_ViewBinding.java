/*
 * Looks up the player view, the controller container and the toolbar from the inflated source view
 * and assigns them to the activity's public fields; Butter Knife's Utils throws during
 * construction if a view is missing or has the wrong type.
 */
package au.net.rentatia.iviewinternational.views.activities;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.mvp.MVPBaseActivity_ViewBinding;
import au.net.rentatia.iviewinternational.ui.AbcExoPlayerView;

import butterknife.internal.Utils;

/**
 * Binds the player view, controller container and toolbar; unbind() nulls the same three fields.
 */
public class PlayerActivity_ViewBinding extends MVPBaseActivity_ViewBinding {
  public PlayerActivity target;

  @UiThread
  public PlayerActivity_ViewBinding(PlayerActivity target, View source) {
    super(target, source);

    // Kept so unbind can clear this activity's fields and detect a second unbind.
    this.target = target;

    target.exoPlayerView = Utils.findRequiredViewAsType(source, R.id.exoPlayerView, "field 'exoPlayerView'", AbcExoPlayerView.class);
    target.mediaControllerContainer = Utils.findRequiredViewAsType(source, R.id.mediaControllerContainer, "field 'mediaControllerContainer'", FrameLayout.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    PlayerActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exoPlayerView = null;
    target.mediaControllerContainer = null;
    target.toolBar = null;

    // The base binding is unbound only after this class's fields are cleared.
    super.unbind();
  }
}
