/*
 * Shows a block of HTML text, passed in through newInstance, in a single text view with clickable
 * links. onCreate copies the text out of the arguments, and both applyTheme and showLoading render
 * it, so the text appears once the theme is applied even if no load is ever requested.
 * MoreFragment also keeps one of these and calls renderHtml directly to swap the content in place.
 */
package au.net.rentatia.iviewinternational.views.fragments;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;
import au.net.rentatia.iviewinternational.mvp.MVPBaseFragment;

import app.presenter.PresenterLifecycle;
import app.home.presenter.PagePresenter;

public class HtmlFragment extends MVPBaseFragment {

    public View rootView;
    public AppCompatTextView htmlTextView;

    public String htmlText;

    @NonNull
    public static HtmlFragment newInstance(@NonNull String htmlText) {
        HtmlFragment htmlFragment = new HtmlFragment();
        Bundle args = new Bundle();
        args.putString("MoreFragment.BUNDLE_HTML_TEXT", htmlText);
        htmlFragment.setArguments(args);
        return htmlFragment;
    }

    @Override
    public void applyTheme(@Nullable ControlColorTheme colorTheme) {
        dialogHost.colorTheme = colorTheme;
        // Without a theme the layout's own colours stay.
        if (colorTheme != null) {
            rootView.setBackgroundColor(colorTheme.getPanelBkg());
            htmlTextView.setTextColor(colorTheme.getFontPrimaryColour());
            htmlTextView.setLinkTextColor(colorTheme.getAccentColour());
        }
        renderHtml(htmlText);
    }

    public void renderHtml(String htmlText){
        // Legacy mode separates block-level elements with blank lines. The LinkMovementMethod
        // makes link spans respond to taps instead of showing as plain text.
        htmlTextView.setText(HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_LEGACY));
        htmlTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_html;
    }

    @Override
    public void showLoading(boolean useCache) {
        renderHtml(htmlText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            htmlText = args.getString("MoreFragment.BUNDLE_HTML_TEXT");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view field is null before binding and after unbind, so the check keeps onResume safe
        // from a null view in those states. Sending the focused event lets screen readers announce
        // the text when the page comes back to the front.
        if (htmlTextView != null) {
            htmlTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        }
    }

    @NonNull
    @Override
    public PresenterLifecycle createPresenter() {
        // A plain page presenter is enough because the content comes from the arguments;
        // showLoading never asks a presenter to load anything.
        return new PagePresenter(this, getDataCache());
    }

}
