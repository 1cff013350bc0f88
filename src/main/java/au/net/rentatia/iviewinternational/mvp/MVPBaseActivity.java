/*
 * Abstract activity base that ties a presenter to the Android lifecycle and supplies shared
 * services to it. onCreate builds the settings store and dialog host, fixes orientation, inflates
 * the layout from getLayoutId, binds views, and then calls createPresenter, passing it the saved
 * state and any launch URI. onDestroy releases the presenter and clears it. Subclasses opt into
 * casting through usesCast and hasCastControls. When hasCastControls is true, the activity listens
 * to the application's CastManager between onResume and onPause, and it adds a cast button that
 * shows an introductory overlay until settings record that the overlay was dismissed.
 */
package au.net.rentatia.iviewinternational.mvp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AppCompatActivity;

import au.net.rentatia.iviewinternational.ABCApplication;
import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.casting.CastManager;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;
import au.net.rentatia.iviewinternational.storage.AppSettingsLocalStorage;

import app.error.AppError;
import app.error.ErrorHandler;
import app.presenter.PageView;
import app.presenter.PresenterLifecycle;
import app.storage.Datastore;
import app.player.dialog.DialogPresenter;

import butterknife.ButterKnife;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.IntroductoryOverlay;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public abstract class MVPBaseActivity<V extends PageView, P extends PresenterLifecycle> extends AppCompatActivity implements PageView, CastManager.CastListener {

    public AppSettingsLocalStorage settings;

    @Nullable
    public P presenter;
    @Nullable
    public View loadingView;
    public DialogPresenter dialogHost;
    public MenuItem castMenuItem;

    /**
     * Devices flagged by the isTablet resource follow the sensor; every other device is locked to
     * portrait.
     */
    public void applyOrientation() {
        setRequestedOrientation(getResources().getBoolean(R.bool.isTablet) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation passes through its
        // interceptors before any view is created.
        super.attachBaseContext(ViewPumpContextWrapper.Companion.wrap(newBase));
    }

    @Override
    public DialogPresenter getDialogHost() {
        return dialogHost;
    }

    @NonNull
    @Override
    public Datastore getDataCache() {
        // Reads the application-wide settings store rather than this activity's own settings
        // field.
        return ((ABCApplication)getApplication()).getSettings();
    }

    @NonNull
    @Override
    public CastManager getCastManager() {
        ABCApplication app = (ABCApplication) getApplication();
        return app.getCastManager();
    }

    @CallSuper
    @Override
    @UiThread
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new AppSettingsLocalStorage(getApplication());
        dialogHost = new DialogPresenter(this);
        applyOrientation();
        // Order matters: the content view must exist before ButterKnife binds, and the presenter
        // is created only after binding, so loadingView and dialogHost are already set when it
        // starts.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        presenter = createPresenter();
        // savedInstanceState is null on a first launch and holds the presenter's saved state after
        // a recreation.
        presenter.applyInitialTheme(savedInstanceState);

        // A URI carried by the launching intent is handed to the freshly created presenter.
        if (getIntent() != null && getIntent().getData() != null) {
            presenter.handleUri(getIntent().getData());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The cast menu is added only for activities that override hasCastControls to return true;
        // the method returns true in every case, so any menu inflated by the superclass is still
        // shown.
        if (hasCastControls()) {
            getMenuInflater().inflate(R.menu.expanded_controller, menu);
            castMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(),
                    menu, R.id.media_route_menu_item);
            // The overlay is attempted here because castMenuItem has just been set.
            showCastOverlay();
        }
        return true;
    }

    @CallSuper
    @Override
    @UiThread
    public void onDestroy() {
        // Releasing and nulling the presenter makes later getPresenter calls throw instead of
        // reaching a released presenter.
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getData() != null) {
            // A URI in an intent delivered to an existing instance goes to the same presenter.
            presenter.handleUri(intent.getData());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Listener registration is paired across onResume and onPause, so cast callbacks arrive
        // only while the activity is in the foreground.
        if (hasCastControls()) {
            ((ABCApplication)getApplication()).getCastManager().removeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasCastControls()) {
            ((ABCApplication)getApplication()).getCastManager().addListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The presenter writes its state into the bundle before the framework saves view state.
        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @NonNull
    public AppSettingsLocalStorage getSettings() {
        return settings;
    }

    /**
     * Valid only between onCreate and onDestroy, the window in which presenter is non-null.
     */
    @NonNull
    public final P getPresenter() {
        if (presenter != null) {
            return presenter;
        }
        throw new NullPointerException("Presenter is null! Did you call this method after activity is destroyed? " +
                "Or did you call this method before the presenter is created and attached? This method should be " +
                "called after super.onCreate() method?");
    }

    @NonNull
    public abstract P createPresenter();

    /**
     * usesCast only decides whether reload closes the cast manager; menu and listener setup depend
     * on hasCastControls.
     */
    public boolean usesCast() {
        return false;
    }

    public boolean hasCastControls() {
        return false;
    }


    @Override
    public void reload() {
        // Reload closes the cast manager when this screen uses casting, then finishes the activity
        // rather than recreating it.
        if (usesCast()) {
            getCastManager().closeCastManager();
        }
        finish();
    }

    @Override
    public void setLoading(boolean loading) {
        // loadingView is bound from the loadingProgress id by MVPBaseActivity_ViewBinding. When
        // the layout lacks that view, this method does nothing.
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void openUri(@Nullable Uri uri) {
        if (uri == null) return;
        // An ACTION_VIEW intent lets the platform choose the handler for the URI's scheme.
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setData(uri);
        startActivity(goToMarket);
    }

    @Override
    public void onStatusChanged(boolean error, String message) {
        // Only error statuses are reported, as VIDEO-type AppErrors shown through the dialog host.
        // Non-error statuses are ignored.
        if (error) {
            ErrorHandler handler = new ErrorHandler(getDialogHost(), null);
            AppError.AppErrorBuilder builder = AppError.withMessage(message);
            builder.type = AppError.ErrorType.VIDEO;
            handler.report(builder.build());
        }
    }

    @Override
    public void onConnected(CastManager castManager) {

    }

    @Override
    public void onCastStateChanged(int state) {
        // Any state other than "no devices available" gives the overlay another chance, because
        // the cast button may have just become visible.
        if (hasCastControls() && state != CastState.NO_DEVICES_AVAILABLE) {
            showCastOverlay();
        }
    }

    @Override
    public void onMediaStatusUpdated() {

    }

    public final void showCastOverlay() {
        // The overlay needs a bound menu item that is visible and a settings flag showing that the
        // overlay was never dismissed.
        if (castMenuItem != null
                && castMenuItem.isVisible()
                && !settings.hasShownChromecastOverlay()) {

            IntroductoryOverlay overlay = new IntroductoryOverlay.Builder(this, castMenuItem)
                    .setTitleText(R.string.cast_intro_overlay_text)
                    .setSingleTime()
                    .setOnOverlayDismissedListener(() -> {
                        // The flag is written only on dismissal, so an overlay that was never
                        // dismissed can be offered again on a later call.
                        if (settings != null) {
                            settings.setHasShownChromecastOverlay(true);
                        }
                    })
                    .build();
            overlay.show();
        }
    }

    public abstract int getLayoutId();

    @Override
    @CallSuper
    public void applyTheme(@Nullable final ControlColorTheme theme) {
        // Dialogs raised after this call use the given theme; overriding subclasses must call
        // super.
        dialogHost.colorTheme = theme;
    }
}
