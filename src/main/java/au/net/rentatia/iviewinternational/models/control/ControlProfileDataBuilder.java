/*
 * Gathers the thirteen values needed for a ControlProfileData and creates the profile with
 * createControlProfileData. Each chained setter stores one value and returns this builder. Values
 * can be set in any order and overwritten, and the builder keeps them after creation, so it can
 * produce further profiles.
 */
package au.net.rentatia.iviewinternational.models.control;

import au.net.rentatia.iviewinternational.models.control.android.AndroidData;

public class ControlProfileDataBuilder {
    /**
     * The public fields may also be set directly. Any field left unset reaches the profile as null
     * or 0.
     */
    public String apiAbcEndpoint;
    public ControlApiAbcMethodsData apiAbcMethods;
    public String mainMenuEntryId;
    public String landingMenuItemId;
    public String appLaunchDialog;
    public int appLaunchDialogRetention;
    public int playerFadeTimeout;
    public int recentCompletionPadding;
    public int recentMax;
    public int recentRetention;
    public ControlColorTheme colorConfig;
    public String gdprConsentMessage;
    public AndroidData androidData;

    /**
     * Maps each field to its constructor position, and the constructor order differs from the
     * field order. A new field must therefore be placed by parameter, not by where it is declared.
     * Each call makes a new profile that shares the same referenced objects with earlier profiles,
     * such as the colour theme.
     */
    public ControlProfileData createControlProfileData() {
        return new ControlProfileData(
                apiAbcEndpoint, apiAbcMethods, mainMenuEntryId, landingMenuItemId,
                playerFadeTimeout, recentCompletionPadding, recentMax, recentRetention,
                colorConfig, appLaunchDialog,
                appLaunchDialogRetention, gdprConsentMessage, androidData);
    }

    public ControlProfileDataBuilder setApiAbcEndpoint(String apiAbcEndpoint) {
        this.apiAbcEndpoint = apiAbcEndpoint;
        return this;
    }

    public ControlProfileDataBuilder setApiAbcMethods(ControlApiAbcMethodsData apiAbcMethods) {
        this.apiAbcMethods = apiAbcMethods;
        return this;
    }

    public ControlProfileDataBuilder setMainMenuEntryId(String mainMenuEntryId) {
        this.mainMenuEntryId = mainMenuEntryId;
        return this;
    }

    public ControlProfileDataBuilder setLandingMenuItemId(String landingMenuItemId) {
        this.landingMenuItemId = landingMenuItemId;
        return this;
    }

    public ControlProfileDataBuilder setAppLaunchDialog(String appLaunchDialog) {
        this.appLaunchDialog = appLaunchDialog;
        return this;
    }

    public ControlProfileDataBuilder setAppLaunchDialogRetention(int appLaunchDialogRetention) {
        this.appLaunchDialogRetention = appLaunchDialogRetention;
        return this;
    }

    public ControlProfileDataBuilder setPlayerFadeTimeout(int playerFadeTimeout) {
        this.playerFadeTimeout = playerFadeTimeout;
        return this;
    }

    public ControlProfileDataBuilder setRecentCompletionPadding(int recentCompletionPadding) {
        this.recentCompletionPadding = recentCompletionPadding;
        return this;
    }

    public ControlProfileDataBuilder setRecentMax(int recentMax) {
        this.recentMax = recentMax;
        return this;
    }

    public ControlProfileDataBuilder setRecentRetention(int recentRetention) {
        this.recentRetention = recentRetention;
        return this;
    }

    /**
     * Stores the reference, not a copy, so later setColorConfig calls on that theme reach every
     * profile built with it.
     */
    public ControlProfileDataBuilder setColorConfig(ControlColorTheme colorConfig) {
        this.colorConfig = colorConfig;
        return this;
    }

    public ControlProfileDataBuilder setGdprConsentMessage(String gdprConsentMessage) {
        this.gdprConsentMessage = gdprConsentMessage;
        return this;
    }

    public ControlProfileDataBuilder setAndroidData(AndroidData androidData) {
        this.androidData = androidData;
        return this;
    }
}
