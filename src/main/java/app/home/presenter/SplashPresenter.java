/*
 * Runs the splash screen's startup chain, with each step started from the previous one's callback.
 * resume calls loadProfile, which sends a START usage event, fetches the profile (falling back to
 * the disk copy), stores it in the profile field, points the ABC CMS service at its endpoint,
 * applies the theme and starts a status request. checkAppVersion then stops on a maintenance or
 * update dialog or moves on to loadLaunchDialog. showLaunchDialog shows or skips the launch
 * dialog, and the chain ends through loadMainMenu and checkGdprConsent, which asks the view for
 * the next screen. The profile, launch dialog and menu items are kept in the shared datastore.
 */
package app.home.presenter;

import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.models.control.ControlApiAbcMethodsData;
import au.net.rentatia.iviewinternational.models.control.ControlDialogData;
import au.net.rentatia.iviewinternational.models.control.ControlProfileData;
import au.net.rentatia.iviewinternational.models.control.android.AndroidData;
import au.net.rentatia.iviewinternational.models.control.android.VersionData;
import au.net.rentatia.iviewinternational.models.preferences.HomeMessageEntity;
import au.net.rentatia.iviewinternational.storage.AppSettingsLocalStorage;

import app.error.AppError;
import app.presenter.BasePresenter;
import app.presenter.ResourceResolver;
import app.cms.AccedoControlService;
import app.cms.AbcCmsService;
import app.cms.DialogResponseAdapter;
import app.cms.MainMenuResponseAdapter;
import app.cms.ProfileResponseAdapter;
import app.client.ApiClient;
import app.client.ApiEventSink;
import app.contract.callback.ClientHolder;
import app.contract.callback.ResultCallback;
import app.model.ApiException;
import app.model.ApiStatus;
import app.net.http.AsyncRequest;
import app.net.task.ConfigHolder;
import app.net.task.StatusTask;
import app.net.task.MetadataTask;
import app.net.task.TaskFactory;
import app.storage.Datastore;
import app.player.dialog.ButtonInfo;

import app.common.dialog.DialogButton;
import app.view.SplashView;

import java.util.List;
import java.util.Map;

public class SplashPresenter extends BasePresenter<SplashView> {
    /**
     * Null until loadProfile's callback obtains a profile; loadLaunchDialog, showLaunchDialog and
     * loadMainMenu read it directly, so they may only run after that point.
     */
    public ControlProfileData profile;

    /**
     * Holds the launch-dialog log and the GDPR consent flag that this presenter reads.
     */
    @NonNull
    public AppSettingsLocalStorage settings;

    /**
     * Resolves the strings used by the maintenance dialog.
     */
    @NonNull
    public ResourceResolver stringProvider;

    /**
     * The deep link given to this presenter by the View
     */
    public Uri deeplink;

    public SplashPresenter(@NonNull SplashView view, @NonNull Datastore datastore,
                           @NonNull AppSettingsLocalStorage settings, @NonNull ResourceResolver stringProvider) {
        super(view, datastore);
        this.settings = settings;
        this.stringProvider = stringProvider;
    }

    /**
     * A null status ends the chain here, with no dialog and no launch dialog load. Maintenance
     * shows a dialog whose only button quits the app, and the chain goes no further.
     */
    public void checkAppVersion(final VersionData version, final ApiStatus status) {
        if (status != null) {
            boolean outdated = false;

            if (status.getStatus().equals(ApiStatus.StatusValue.MAINTENANCE)) {
                outdated = true;

                if (getView() != null) {
                    getView().getDialogHost().showDialog(false, stringProvider.resolveString(R.string.maintenance_title),
                                status.getMessage(), new DialogButton<String, Runnable>(stringProvider.resolveString(R.string.DLG_BUTTON_CLOSE), () -> {
                                // Close the app
                                if (getView() != null) {
                                    getView().quitApp();
                                }
                            }),
                            null);
                }

            } else {
                if (version != null) {
                    // The fixed value 61 is compared with the profile's minimum: a minimum of 62
                    // or more counts as outdated, while 61 or less lets the chain continue to the
                    // launch dialog.
                    final int appVersion = 61;
                    final int minVersion = version.getMinimum();

                    if (appVersion < minVersion) {
                        outdated = true;

                        if (getView() != null) {
                            // The second button is labelled Later only when the update is not
                            // forced, and its action continues to loadLaunchDialog; Update opens
                            // the version's URL when one is set.
                            getView().showAlertDialog(
                                    null,
                                    version.getMessage(),
                                    "Update",
                                    () -> {
                                        String url = version.getUrl();
                                        if (getView() != null && url != null && getView() != null) {
                                            getView().openUri(Uri.parse(url));
                                        }
                                    },
                                    version.getIsForced() ? null : "Later",
                                    this::loadLaunchDialog);
                        }
                    }
                }
            }

            // Pass launch screen
            if (!outdated) {
                loadLaunchDialog();
            }
        }
    }

    /**
     * A null argument falls back to the disk copy, but only once disk use is enabled, which
     * loadProfile does when the remote profile fails.
     */
    public void showLaunchDialog(@Nullable ControlDialogData dialog) {
        if (dialog == null && dataCache.isDiskEnabled()) {
            dialog = dataCache.getLaunchDialog(Datastore.StorageMode.DISK_ONLY);
        }

        boolean shown = false;

        if (dialog != null) {
            // Store launch dialog if there is any
            dataCache.put("launchdlg#", dialog, Datastore.StorageMode.AUTO);

            HomeMessageEntity launchDialogLog = settings.getHomeMessageLog();
            final long timestamp = System.currentTimeMillis();
            final long aliveTime = profile.getAppLaunchDialogRetention();

            // The log is reset whenever the message text changes, so the retention window restarts
            // for each new message, while a repeated message keeps its first-logged timestamp.
            if (launchDialogLog == null
                    || !launchDialogLog.getMessage().equals(dialog.getMessage())) {
                launchDialogLog = HomeMessageEntity.newBuilder()
                        .withMessage(dialog.getMessage())
                        .withTimestamp(timestamp)
                        .build();
                settings.setHomeMessageLog(launchDialogLog);
            }

            // Show launch dialog only within the retention period (in days) after the message was first logged
            if (timestamp <= launchDialogLog.getTimestamp() + (aliveTime * 86400 * 1000)) {
                // Within the window, only the "dialog" presentation style is displayed; any other
                // style leaves shown false and the main menu loads right away.
                if ("dialog".equals(dialog.getPresentationStyle())) {
                    shown = true;

                    if (getView() != null) {
                        final ControlDialogData launchDialog = dialog;
                        // Each button passes its own action to handleLaunchAction, which decides
                        // whether the chain continues.
                        getView().showAlertDialog(
                                dialog.getDisplayTitle(),
                                dialog.getMessage(),
                                dialog.getButtonPositive(),
                                () -> handleLaunchAction(launchDialog.getButtonPositiveAction()),
                                dialog.getButtonNegative(),
                                () -> handleLaunchAction(launchDialog.getButtonNegativeAction()));
                    }
                }
            } else {
                // Time expired, clear dialog
                dataCache.remove("launchdlg#", Datastore.StorageMode.AUTO);
            }
        } else {
            // New dialog is nothing, clear old launch dialog logging
            settings.deleteHomeMessageLog();
            dataCache.remove("launchdlg#", Datastore.StorageMode.DISK_ONLY);
        }

        // When a dialog is shown, the main menu is loaded from its buttons (handleLaunchAction).
        if (!shown) {
            loadMainMenu();
        }
    }

    /**
     * Last step of the chain; the view picks the next screen from the stored consent flag.
     */
    public final void checkGdprConsent() {
        if (getView() != null) {
            getView().launchNextScreen(settings.getGdprConsentAccepted());
        }
    }

    public final void loadLaunchDialog() {
        // A missing or empty dialog id skips straight to the main menu; otherwise the fetched
        // dialog is parsed and passed to showLaunchDialog, and failures reach the same callback
        // through the response adapter.
        String dialogId = profile.getAppLaunchDialogId();

        if (dialogId != null && !dialogId.isEmpty()) {
            AccedoControlService service = AccedoControlService.getInstance();
            ValueCallback<ControlDialogData> callback = this::showLaunchDialog;
            trackRequest(new TaskFactory(service.client.getEntryLoader())
                    .loadObject(service.context, dialogId, null, result -> AccedoControlService.parseDialog(callback, result),
                            new DialogResponseAdapter(callback)));
        } else {
            loadMainMenu();
        }
    }

    /**
     * Runs on every onResume of the view and starts the chain from the profile.
     */
    public void resume() {
        loadProfile();
    }

    public void loadProfile() {
        // Sent on every call, so the START event fires on each resume.
        trackRequest(((ApiEventSink) AccedoControlService.getInstance().client.getEventSink()).sendUsageEvent("START", null));

        AccedoControlService service = AccedoControlService.getInstance();
        // A null profile switches the datastore to disk use, reports the failure and tries the
        // profile last stored under "meta#". Enabling disk here also lets the later launch dialog
        // and menu steps fall back to their disk copies.
        ValueCallback<ControlProfileData> callback = p -> {
            if (p == null) {
                // Fall back to the profile stored on disk
                dataCache.setDiskEnabled(true);

                AppError.AppErrorBuilder builder = AppError.withMessage("Failed to retrieve profile. App will try fallback profile");
                builder.type = AppError.ErrorType.API_ACCEDO;
                errorHandler.reportNow(builder.build());
                p = dataCache.get("meta#", ControlProfileData.class, Datastore.StorageMode.DISK_ONLY);
            }

            if (p != null) {
                profile = p;
                // Saved under the same "meta#" key that the fallback reads from disk.
                dataCache.put("meta#", p, Datastore.StorageMode.AUTO);

                // Update API endpoints
                AbcCmsService cmsService = AbcCmsService.getInstance();
                String apiAbcEndpoint = p.getApiAbcEndpoint();
                ControlApiAbcMethodsData apiAbcMethods = p.getApiAbcMethods();
                // Writes the endpoint and method table onto the shared AbcCmsService instance,
                // replacing any earlier values.
                cmsService.endpointUrl = apiAbcEndpoint;
                cmsService.apiAbcMethods = apiAbcMethods;

                // Apply theme
                if (getView() != null) {
                    getView().applyTheme(p.getColorConfig());
                }

                // Verifying app version
                AndroidData androidData = p.getAndroidData();
                VersionData version = androidData != null ? androidData.getVersion() : null;
                AccedoControlService statusService = AccedoControlService.getInstance();
                // The status result goes to a VersionCallback built with this presenter and the
                // version data, which is null when the profile has no Android section.
                ValueCallback statusCallback = new VersionCallback(this, version);
                ApiClient statusClient = statusService.client;
                statusClient.asSessionApi();
                ConfigHolder statusRequest = new ConfigHolder(statusClient);
                Context statusContext = statusService.context;
                ResultCallback<ApiStatus> onStatus = statusCallback::onReceiveValue;
                AsyncRequest<ApiStatus, ApiException> statusTask =
                        new StatusTask(statusRequest, onStatus, null, statusContext);
                statusTask.start();
                trackRequest(statusTask);

            } else if (getView() != null) {
                // Reached only when neither the remote nor the disk profile exists, and the chain
                // goes no further from this call.
                errorHandler.report(new AppError(AppError.ErrorType.API_ACCEDO, "Splash",
                        "Oops! It looks our systems are down for a moment. Our team is currently investigating the issue. Please come back shortly.",
                        "Failed to fetch a profile and no profile available in local storage", true, null, null, null));
            }
        };
        ApiClient client = service.client;
        client.asSessionApi();
        ClientHolder request = client.getClientHolder();
        Context context = service.context;
        // On success, the raw key-value map goes to the service's loadProfile together with the
        // callback; errors reach the same callback through the adapter.
        ResultCallback<Map<String, String>> onSuccess = result -> service.loadProfile(callback, result);
        ProfileResponseAdapter onError = new ProfileResponseAdapter(callback);
        ConfigHolder profileRequest = (ConfigHolder) request;
        AsyncRequest<Map<String, String>, ApiException> profileTask =
                new MetadataTask(profileRequest, onSuccess, onError, context);
        profileTask.start();
        trackRequest(profileTask);
    }

    public final void loadMainMenu() {
        if (profile.getMainMenuEntryId() != null && !profile.getMainMenuEntryId().isEmpty()) {
            AccedoControlService service = AccedoControlService.getInstance();
            String mainMenuEntryId = profile.getMainMenuEntryId();
            // On a null result, the disk copy is used only when disk use is enabled; otherwise the
            // disk copy is deleted. In every case the chain moves on to checkGdprConsent, so a
            // menu failure does not block the next screen.
            ValueCallback<List> callback = menuItems -> {
                if (menuItems == null) {
                    if (dataCache.isDiskEnabled()) {
                        menuItems = dataCache.getMenuItems(Datastore.StorageMode.DISK_ONLY);
                    } else {
                        dataCache.remove("menuitems#", Datastore.StorageMode.DISK_ONLY);
                    }
                }
                if (menuItems != null) {
                    dataCache.put("menuitems#", menuItems, Datastore.StorageMode.AUTO);
                }

                checkGdprConsent();
            };
            trackRequest(new TaskFactory(service.client.getEntryLoader()).loadObject(service.context, mainMenuEntryId, null,
                    result -> service.loadMainMenu(callback, result), new MainMenuResponseAdapter(callback)));
        } else {
            checkGdprConsent();
        }
    }

    public final void handleLaunchAction(@Nullable ButtonInfo action) {
        // A button without an action goes on to the main menu.
        if (action == null) {
            loadMainMenu();
            return;
        }

        // Type 2 closes the dialog, type 3 opens the button's label as a URI, and any other type
        // goes on to the main menu.
        switch (action.buttonType) {
            case 2:
                if (getView() != null) {
                    // Closing the splash here does not load the main menu.
                    getView().closeSplash();
                }
                break;

            case 3:
                if (getView() != null) {
                    String link = action.label;

                    if (link != null && getView() != null) {
                        getView().openUri(Uri.parse(link));
                    }
                }
                break;

            default:
                loadMainMenu();
                break;
        }
    }

    @Override
    public void handleUri(Uri deeplink) {
        // Cache deep link
        this.deeplink = deeplink;
    }
}
