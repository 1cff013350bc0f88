/*
 * Consent screen: shows the profile's GDPR message as HTML with tappable links and enables the
 * continue button only while the radio button is checked. Continuing records consent and opens
 * NavigationActivity with the presenter's URI, then finishes. The checked state survives
 * recreation through the saved Bundle. The button colour comes from the theme given to applyTheme,
 * so colourTheme must be set before updateContinueButton runs with the box checked.
 */
package au.net.rentatia.iviewinternational.views.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;
import au.net.rentatia.iviewinternational.mvp.MVPBaseActivity;

import app.home.presenter.UriPresenter;
import app.core.common.main.view.PrivacyView;

public class PrivacyActivity extends MVPBaseActivity<PrivacyView, UriPresenter>
    implements PrivacyView {

    public AppCompatTextView htmlTextView;
    public RadioButton radioButton;
    public Button continueButton;

    private static final String RADIO_BTN_STATE_KEY = "PrivacyActivity.RADIO_BUTTON_STATE";
    /**
     * Copy of the radio button's state; false until it is clicked or restored.
     */
    public boolean radioChecked;
    public View rootView;
    public ControlColorTheme colourTheme;

    @NonNull
    @Override
    public UriPresenter createPresenter() {
        return new UriPresenter(
            this,
            getDataCache()
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Defaults to false when the Bundle has no saved value.
        radioChecked = savedInstanceState.getBoolean(RADIO_BTN_STATE_KEY, false);
        // Reapplies the button's enabled state and colour after recreation.
        updateContinueButton();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(RADIO_BTN_STATE_KEY, radioChecked);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    public void applyTheme(ControlColorTheme theme) {

        // The dialog host uses the same theme as this screen.
        dialogHost.colorTheme = theme;
        colourTheme = theme;
        rootView.setBackgroundColor(theme.getPanelBkg());
        htmlTextView.setLinkTextColor(theme.getAccentColour());
        continueButton.setTextColor(theme.getLabelFontColour());
        // Called after colourTheme is assigned because a checked box reads its accent colour.
        updateContinueButton();
        radioButton.setButtonTintList(ColorStateList.valueOf(theme.getAccentColour()));

        UriPresenter presenter = getPresenter();
        // The message goes through the presenter's view, which is this activity, and only while
        // one is attached.
        if (presenter.getView() != null) {
            ((PrivacyView) presenter.getView()).displayGdprMessage(presenter.dataCache.getProfile()
                .getGdprConsentMessage());
        }
    }

    @Override
    public void displayGdprMessage(String htmlText) {
        htmlTextView.setText(HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_LEGACY));
        // LinkMovementMethod makes the links inside the HTML respond to taps.
        htmlTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }



    public void onRadioButtonClick(View v) {
        // Reads the state from the widget after the click, so the field follows the button.
        radioChecked = radioButton.isChecked();
        updateContinueButton();
    }

    public final void updateContinueButton() {

        // Clickable and enabled both follow radioChecked; an unchecked button is drawn in
        // softGrayColor, a checked one in the theme's accent colour.
        continueButton.setClickable(radioChecked);
        continueButton.setEnabled(radioChecked);
        int bgColor =
            radioChecked ? colourTheme
                .getAccentColour() : ContextCompat.getColor(continueButton.getContext(), R.color.softGrayColor);
        continueButton.setBackgroundColor(bgColor);
    }



    public void onContinueButtonClick(View v) {
        // Consent is stored before the next screen is opened.
        getSettings().setGdprConsentAccepted();

        // The presenter's URI is passed on as intent data; finish keeps this screen out of the
        // back stack.
        startActivity(
            new Intent(this, NavigationActivity.class).setData(getPresenter().uri)
        );
        finish();
    }



}
