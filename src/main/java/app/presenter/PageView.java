package app.presenter;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.player.dialog.DialogPresenter;
import app.storage.Datastore;

import au.net.rentatia.iviewinternational.casting.CastManager;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;

/**
 * Something that may hold some space or dialogs to show to the user.
 */
public interface PageView {

    /**
     * Called by ErrorHandler after a fatal error when the view is still alive.
     */
    void reload();

    void openUri(@Nullable Uri res);

    @UiThread
    void applyTheme(@Nullable ControlColorTheme theme);

    void setLoading(boolean loading);

    /**
     * Read once by BasePresenter for its ErrorHandler; its context must be an Activity.
     */
    DialogPresenter getDialogHost();

    Datastore getDataCache();

    CastManager getCastManager();

}
