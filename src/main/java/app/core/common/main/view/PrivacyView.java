/*
 * Extends UriView with one call that hands the view HTML text to show.
 */
package app.core.common.main.view;

import app.view.UriView;

/**
 * The consent screen: shows the profile's consent text.
 */
public interface PrivacyView extends UriView {

    void displayGdprMessage(String htmlText);
}
