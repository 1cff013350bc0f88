/*
 * Looks up the root view, the HTML text view, the radio button and the continue button and assigns
 * them to the activity. The two buttons get DebouncingOnClickListeners that forward to
 * onRadioButtonClick and onContinueButtonClick. unbind nulls the four fields, removes both
 * listeners and then unbinds the base; a second call throws.
 */
package au.net.rentatia.iviewinternational.views.activities;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.mvp.MVPBaseActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the consent screen's views and its two click handlers; unbind() detaches both listeners.
 */
public class PrivacyActivity_ViewBinding extends MVPBaseActivity_ViewBinding {
  public PrivacyActivity target;

  /**
   * These views are kept separately so unbind() can remove their listeners after the activity's fields
   * are nulled.
   */
  public View radioButtonView;

  public View continueButtonView;

  @UiThread
  public PrivacyActivity_ViewBinding(PrivacyActivity target, View source) {
    super(target, source);

    // Kept so unbind can clear this activity's fields and detect a second unbind.
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.htmlTextView = Utils.findRequiredViewAsType(source, R.id.htmlTextView, "field 'htmlTextView'", AppCompatTextView.class);
    View view;
    // The view is found once as a plain View, so the same reference serves the typed field, the
    // listener and the kept copy.
    view = Utils.findRequiredView(source, R.id.radioButton, "field 'radioButton' and method 'onRadioButtonClick'");
    target.radioButton = Utils.castView(view, R.id.radioButton, "field 'radioButton'", RadioButton.class);
    radioButtonView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap calls
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onRadioButtonClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.continueButton, "field 'continueButton' and method 'onContinueButtonClick'");
    target.continueButton = Utils.castView(view, R.id.continueButton, "field 'continueButton'", Button.class);
    continueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onContinueButtonClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    PrivacyActivity target = this.target;
    // A second unbind finds target null and throws instead of touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.htmlTextView = null;
    target.radioButton = null;
    target.continueButton = null;

    // Removing the listeners releases the anonymous classes that capture the activity.
    radioButtonView.setOnClickListener(null);
    radioButtonView = null;
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;

    super.unbind();
  }
}
