/*
 * Holds the app-wide control profile as one fixed set of values. It covers a service endpoint and
 * method names, menu ids, player and recent-item numbers, a colour theme, a launch dialog id with
 * its retention, a consent message and Android-specific data. ControlProfileDataBuilder collects
 * the values and passes them to the constructor, which stores each in a final field. The getters
 * then return those fields unchanged.
 */
package au.net.rentatia.iviewinternational.models.control;

import androidx.annotation.Keep;

import au.net.rentatia.iviewinternational.models.control.android.AndroidData;

import java.io.Serializable;

@Keep
public final class ControlProfileData implements Serializable {

    public final String getApiAbcEndpoint() {
        return this.apiAbcEndpoint;
    }

    public final ControlApiAbcMethodsData getApiAbcMethods() {
        return this.apiAbcMethods;
    }

    /**
     * Returns the appLaunchDialog field; the getter name adds an Id suffix.
     */
    public String getAppLaunchDialogId() {
        return this.appLaunchDialog;
    }

    public final int getAppLaunchDialogRetention() {
        return this.appLaunchDialogRetention;
    }

    /**
     * Returns the same theme object on every call.
     */
    public final ControlColorTheme getColorConfig() {
        return this.colorConfig;
    }

    public String getGdprConsentMessage() {
        return this.gdprConsentMessage;
    }

    public AndroidData getAndroidData() {
        return this.androidData;
    }

    public final String getLandingMenuItemId() {
        return this.landingMenuItemId;
    }

    public final String getMainMenuEntryId() {
        return this.mainMenuEntryId;
    }

    public final int getPlayerFadeTimeout() {
        return this.playerFadeTimeout;
    }

    public final int getRecentCompletionPadding() {
        return this.recentCompletionPadding;
    }

    public final int getRecentMax() {
        return this.recentMax;
    }

    public final int getRecentRetention() {
        return this.recentRetention;
    }

    /**
     * Takes thirteen values by position, and several share a type, so a swapped pair of Strings or
     * ints still compiles. Here colorConfig and appLaunchDialog come after the four ints, an order
     * that differs from the field declarations. Nothing is checked, so nulls and any int values
     * are stored as given.
     */
    public ControlProfileData(String apiAbcEndpoint,
                              ControlApiAbcMethodsData apiAbcMethods,
                              String mainMenuEntryId,
                              String landingMenuItemId,
                              int playerFadeTimeout,
                              int recentCompletionPadding,
                              int recentMax,
                              int recentRetention,
                              ControlColorTheme colorConfig,
                              String appLaunchDialog,
                              int appLaunchDialogRetention,
                              String gdprConsentMessage,
                              AndroidData androidData) {
        this.apiAbcEndpoint = apiAbcEndpoint;
        this.apiAbcMethods = apiAbcMethods;
        this.mainMenuEntryId = mainMenuEntryId;
        this.landingMenuItemId = landingMenuItemId;
        this.playerFadeTimeout = playerFadeTimeout;
        this.recentCompletionPadding = recentCompletionPadding;
        this.recentMax = recentMax;
        this.recentRetention = recentRetention;
        this.colorConfig = colorConfig;
        this.appLaunchDialog = appLaunchDialog;
        this.appLaunchDialogRetention = appLaunchDialogRetention;
        this.gdprConsentMessage = gdprConsentMessage;
        this.androidData = androidData;
    }

    /**
     * The final fields fix which objects this profile refers to. apiAbcMethods, colorConfig and
     * androidData still keep their own mutability.
     */
    public final String apiAbcEndpoint;
    public final ControlApiAbcMethodsData apiAbcMethods;
    public final String mainMenuEntryId;
    public final String landingMenuItemId;
    public final String appLaunchDialog;
    public final int appLaunchDialogRetention;
    public final int playerFadeTimeout;
    public final int recentCompletionPadding;
    public final int recentMax;
    public final int recentRetention;
    /**
     * ControlColorTheme.setColorConfig changes this object in place. Colours read through
     * getColorConfig can therefore differ between calls, even though the reference itself never
     * changes.
     */
    public final ControlColorTheme colorConfig;
    public final String gdprConsentMessage;
    public final AndroidData androidData;

}
