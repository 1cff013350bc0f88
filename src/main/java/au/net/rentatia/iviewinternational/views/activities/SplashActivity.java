/*
 * Entry screen: on creation it records a direct-entry analytics event, and on every resume it asks
 * the presenter to continue. When the presenter calls launchNextScreen, it opens
 * NavigationActivity if consent was accepted or PrivacyActivity if not, passes the presenter's
 * deep link in both cases and finishes itself. closeSplash and quitApp both end the whole task.
 * Alert dialogs are passed to the dialog host with the labels and listeners as given.
 */
package au.net.rentatia.iviewinternational.views.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;
import au.net.rentatia.iviewinternational.mvp.MVPBaseActivity;

import app.media.model.EntryPoint;
import app.presenter.ResourceResolver;
import app.home.presenter.SplashPresenter;
import app.common.dialog.DialogButton;
import app.view.SplashView;

public final class SplashActivity extends MVPBaseActivity<SplashView, SplashPresenter>
    implements SplashView {

    @Override public void launchNextScreen(boolean consentAccepted) {


        // Both branches pass the same deep link, so it reaches whichever screen opens next.
        if(consentAccepted) {
            startActivity(
                new Intent(this, NavigationActivity.class)
                    .setData(getPresenter().deeplink)
            );

        }
        else {
            startActivity(
                new Intent(this, PrivacyActivity.class)
                    .setData(getPresenter().deeplink)
            );
        }


        // Finishing keeps the splash screen out of the back stack.
        finish();
    }

    @Override
    public void closeSplash() {
        // Finishes the activity and removes its task from the recent-tasks list.
        finishAndRemoveTask();
    }

    @Override
    public void quitApp() {
        finishAndRemoveTask();
    }

    @Override public int getLayoutId() { return R.layout.activity_splash; }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Every launch through this screen is recorded as a direct entry.
        getPresenter().analyticsTracker.trackArticle(EntryPoint.DIRECT);

    }

    @Override public void onResume() {
        super.onResume();

        // Called on every resume, including a return to this screen, not only on the first launch.
        getPresenter().resume();
    }

    @Override public void applyTheme(ControlColorTheme theme) {
        // Only the dialog host is themed; this screen applies no colours of its own.
        dialogHost.colorTheme = theme;
    }

    @Override public SplashPresenter createPresenter() {
        // The resource resolver is built on the application context rather than this activity.
        return new SplashPresenter(
            this,
            getDataCache()
            ,getSettings(),
            new ResourceResolver(getApplicationContext())
        );


    }

    @Override public void showAlertDialog(
        @Nullable String title,
        @Nullable String message,
        @Nullable String positiveLabel,
        @Nullable Runnable positiveListener,
        @Nullable String negativeLabel,
        @Nullable Runnable negativeListener
    ) {
        // Null labels and listeners are passed unchanged into the DialogButton objects.
        getDialogHost().showDialog(
            false,
            title,
            message,
            new DialogButton<>(positiveLabel, positiveListener),
            new DialogButton<>(negativeLabel, negativeListener)
        );
    }
}
