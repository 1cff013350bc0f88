/*
 * Connects PlayerController's view fields and handlers to the inflated layout. The constructor
 * looks up each required view by ID, casts it and stores it in the controller's public fields. It
 * also sends the top bar's touches to onControllerBarsTouch and clicks on the audio, caption and
 * close buttons to onControllerButtonClick. unbind reverses this by nulling those fields and
 * removing the listeners, and it may run only once.
 */
package au.net.rentatia.iviewinternational.videoplayers.controls;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import au.net.rentatia.iviewinternational.R;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Keeps the four views that carry listeners so unbind can detach them; views without listeners are
 * only assigned to the controller.
 */
public class PlayerController_ViewBinding implements Unbinder {
  public PlayerController target;

  public View controlsTopView;

  public View audioView;

  public View closedCaptionView;

  public View closeView;

  /**
   * When a view is missing from the layout, Utils.findRequiredView throws with the given
   * description, so every ID here must exist in each layout this binding serves. Each
   * listener-bearing view is looked up once and used for both its field and its listener.
   */
  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public PlayerController_ViewBinding(PlayerController target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.relativeLayoutControlsTop, "field 'relativeLayoutControlsTop' and method 'onControllerBarsTouch'");
    target.relativeLayoutControlsTop = Utils.castView(view, R.id.relativeLayoutControlsTop, "field 'relativeLayoutControlsTop'", RelativeLayout.class);
    controlsTopView = view;
    // Returns the controller's result, so onControllerBarsTouch decides whether the touch is
    // consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onControllerBarsTouch(v, event);
      }
    });
    target.linearLayoutControlsBottom = Utils.findRequiredViewAsType(source, R.id.linearLayoutControlsBottom, "field 'linearLayoutControlsBottom'", LinearLayout.class);
    target.showTitle = Utils.findRequiredViewAsType(source, R.id.showTitle, "field 'showTitle'", AppCompatTextView.class);
    target.episodeTitle = Utils.findRequiredViewAsType(source, R.id.episodeTitle, "field 'episodeTitle'", AppCompatTextView.class);
    target.warningTextView = Utils.findRequiredViewAsType(source, R.id.textViewWarning, "field 'warningTextView'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.imageViewAudio, "field 'imageViewAudio' and method 'onControllerButtonClick'");
    target.imageViewAudio = Utils.castView(view, R.id.imageViewAudio, "field 'imageViewAudio'", AppCompatImageView.class);
    audioView = view;
    // DebouncingOnClickListener drops clicks that arrive before its posted re-enable runs, so a
    // rapid double tap does not open two track dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onControllerButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewClosedCaption, "field 'imageViewClosedCaption' and method 'onControllerButtonClick'");
    target.imageViewClosedCaption = Utils.castView(view, R.id.imageViewClosedCaption, "field 'imageViewClosedCaption'", AppCompatImageView.class);
    closedCaptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onControllerButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewClose, "field 'imageViewClose' and method 'onControllerButtonClick'");
    target.imageViewClose = Utils.castView(view, R.id.imageViewClose, "field 'imageViewClose'", AppCompatImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onControllerButtonClick(v);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  /**
   * A second call throws because target is already null. Clearing the fields drops the
   * controller's references to the views, and removing the listeners stops the views from calling
   * back into the controller.
   */
  @Override
  @CallSuper
  public void unbind() {
    PlayerController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relativeLayoutControlsTop = null;
    target.linearLayoutControlsBottom = null;
    target.showTitle = null;
    target.episodeTitle = null;
    target.warningTextView = null;
    target.imageViewAudio = null;
    target.imageViewClosedCaption = null;
    target.imageViewClose = null;
    target.progressBar = null;

    controlsTopView.setOnTouchListener(null);
    controlsTopView = null;
    audioView.setOnClickListener(null);
    audioView = null;
    closedCaptionView.setOnClickListener(null);
    closedCaptionView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
