package app.presenter;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

/**
 * Presenter is a class that encapsulates the functionality and logic of a page showing data.
 */
public interface PresenterLifecycle {

    /**
     * Releases this presenter and contained resources
     * when a view is about to be destroyed.
     */
    @UiThread
    void release();

    /**
     * BasePresenter's handleUri and onSaveInstanceState do nothing unless overridden.
     */
    void handleUri(Uri uri);

    /**
     * BasePresenter ignores the saved state and only applies the profile theme.
     */
    void applyInitialTheme(Bundle savedInstanceState);

    void onSaveInstanceState(@NonNull Bundle outState);
}
