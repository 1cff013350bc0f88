/*
 * Lets the splash presenter drive its screen: go on to the next screen, close the splash or quit
 * the app, or ask the user through a dialog. The dialog may have one or two buttons, each with an
 * optional action.
 */
package app.view;

import androidx.annotation.Nullable;

import app.presenter.PageView;

/**
 * The splash screen as its presenter sees it.
 */
public interface SplashView extends PageView {

    /**
     * true opens the navigation screen, false the consent screen first.
     */
    void launchNextScreen(boolean consentAccepted);

    void closeSplash();

    void quitApp();

    void showAlertDialog(@Nullable String title, @Nullable String message,
                         @Nullable String positiveLabel, @Nullable Runnable positiveListener,
                         @Nullable String negativeLabel, @Nullable Runnable negativeListener);
}
