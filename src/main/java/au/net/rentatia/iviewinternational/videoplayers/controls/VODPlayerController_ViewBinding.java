/*
 * Binds VODPlayerController's views from the inflated layout after the superclass binds the shared
 * controls, and routes the three buttons to onVODControllerButtonClick. Each button view is also
 * kept in a Source field so unbind can detach its click listener. unbind clears the controller's
 * fields, then those listeners, then calls the superclass; a second call throws because target is
 * already null.
 */
package au.net.rentatia.iviewinternational.videoplayers.controls;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import au.net.rentatia.iviewinternational.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class VODPlayerController_ViewBinding extends PlayerController_ViewBinding {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  public VODPlayerController target;

  public View imageViewPauseSource;

  public View imageViewFastForwardSource;

  public View imageViewRewindSource;

  @UiThread
  public VODPlayerController_ViewBinding(VODPlayerController target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Fails when the view is absent or of another type; the quoted text names the field in that
    // error.
    target.relativeLayoutControlsCenter = Utils.findRequiredViewAsType(source, R.id.relativeLayoutControlsCenter, "field 'relativeLayoutControlsCenter'", RelativeLayout.class);
    target.seekBarProgress = Utils.findRequiredViewAsType(source, R.id.seekBarProgress, "field 'seekBarProgress'", SeekBar.class);
    target.textViewCurrentTime = Utils.findRequiredViewAsType(source, R.id.textViewCurrentTime, "field 'textViewCurrentTime'", AppCompatTextView.class);
    target.textViewEndTime = Utils.findRequiredViewAsType(source, R.id.textViewEndTime, "field 'textViewEndTime'", AppCompatTextView.class);
    // findRequiredView first, then castView, because this view is needed both as a field and as a
    // click source.
    view = Utils.findRequiredView(source, R.id.imageViewPause, "field 'imageViewPause' and method 'onVODControllerButtonClick'");
    target.imageViewPause = Utils.castView(view, R.id.imageViewPause, "field 'imageViewPause'", AppCompatImageView.class);
    imageViewPauseSource = view;
    // The debouncing listener drops clicks that come in quick succession, so a double tap does not
    // seek twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVODControllerButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewFastForward, "field 'imageViewFastForward' and method 'onVODControllerButtonClick'");
    target.imageViewFastForward = Utils.castView(view, R.id.imageViewFastForward, "field 'imageViewFastForward'", AppCompatImageView.class);
    imageViewFastForwardSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVODControllerButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewRewind, "field 'imageViewRewind' and method 'onVODControllerButtonClick'");
    target.imageViewRewind = Utils.castView(view, R.id.imageViewRewind, "field 'imageViewRewind'", AppCompatImageView.class);
    imageViewRewindSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVODControllerButtonClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    VODPlayerController target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relativeLayoutControlsCenter = null;
    target.seekBarProgress = null;
    target.textViewCurrentTime = null;
    target.textViewEndTime = null;
    target.imageViewPause = null;
    target.imageViewFastForward = null;
    target.imageViewRewind = null;

    // Clears the listeners so the views no longer hold a path back to the controller.
    imageViewPauseSource.setOnClickListener(null);
    imageViewPauseSource = null;
    imageViewFastForwardSource.setOnClickListener(null);
    imageViewFastForwardSource = null;
    imageViewRewindSource.setOnClickListener(null);
    imageViewRewindSource = null;

    // Superclass bindings are cleared last, after this class's own.
    super.unbind();
  }
}
