/*
 * Returns a random UUID string kept in a private preferences file. The first call creates and
 * saves it, and later calls read back the stored value, so the id lasts as long as the app's data.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Gives the id of this installation, sent as the user id of the control API. It is made once and
 * kept in the app's preferences.
 */
public final class AppIdProvider {

    private static final String PREFERENCES = "app.device.AppIdProvider";
    private static final String KEY_APP_ID = "appId";

    private AppIdProvider() {
    }

    /**
     * synchronized stops two first calls in one process from each generating a different id.
     */
    public static synchronized String getAppId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String appId = preferences.getString(KEY_APP_ID, null);
        if (appId == null) {
            appId = UUID.randomUUID().toString();
            // apply writes to disk later, but the in-memory preferences already hold the value, so
            // the next call sees it.
            preferences.edit().putString(KEY_APP_ID, appId).apply();
        }
        return appId;
    }
}
