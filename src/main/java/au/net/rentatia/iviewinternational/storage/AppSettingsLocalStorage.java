/*
 * Typed wrapper over a PreferenceStore named by CONTENT_STORAGE_NAME that keeps app-wide settings.
 * These are a consent flag, a flag for the cast introductory overlay, and a serialized
 * HomeMessageEntity that can be read, replaced or deleted.
 */
package au.net.rentatia.iviewinternational.storage;

import android.app.Application;

import androidx.annotation.Keep;

import au.net.rentatia.iviewinternational.models.preferences.HomeMessageEntity;

import app.storage.PreferenceStore;

@Keep
public class AppSettingsLocalStorage extends PreferenceStore {

    public static final String CONTENT_STORAGE_NAME = "au.net.rentatia.iviewinternational.AppSettingsInfo ";

    public static final String APP_GDPR_ACCEPTED = "gdprConsentAccepted";
    public static final String APP_CHROMECAST_OVERLAY_SHOWN = "chromecastOverlayShown";

    public static final String APP_HOME_MESSAGE = "appHomeMessage";

    public AppSettingsLocalStorage(Application application) {
        super(application, CONTENT_STORAGE_NAME);
    }

    /**
     * Consent can only be set to true here; no method in this class clears it.
     */
    public void setGdprConsentAccepted() {
        writeBoolean(APP_GDPR_ACCEPTED, true);
    }

    public boolean getGdprConsentAccepted() {
        return readBoolean(APP_GDPR_ACCEPTED);
    }

    /**
     * Read by MVPBaseActivity.showCastOverlay and set to true there when the user dismisses the
     * overlay.
     */
    public boolean hasShownChromecastOverlay() {
        return readBoolean(APP_CHROMECAST_OVERLAY_SHOWN);
    }

    public void setHasShownChromecastOverlay(boolean has) {
        writeBoolean(APP_CHROMECAST_OVERLAY_SHOWN, has);
    }

    public HomeMessageEntity getHomeMessageLog() {
        return readSerializable(APP_HOME_MESSAGE, HomeMessageEntity.class);
    }

    /**
     * Replaces any earlier entry stored under the same key.
     */
    public void setHomeMessageLog(HomeMessageEntity homeMessageLog) {
        writeSerializable(APP_HOME_MESSAGE, homeMessageLog);
    }

    public void deleteHomeMessageLog() {
        delete(APP_HOME_MESSAGE);
    }
}
