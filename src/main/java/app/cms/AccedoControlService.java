/*
 * Turns control-service responses into model objects and hands each result to an Android
 * ValueCallback. Page, menu-item and container loads follow one pattern. An empty id list is
 * reported through the ErrorHandler and answered with null. Otherwise a TaskFactory built on the
 * ApiClient's entry loader fetches the array, parses it with JsonParser on success, and sends
 * failures to an adapter that answers null. getInstance throws until the static instance field has
 * been assigned. enqueueLog feeds the client's LogQueue, batching entries behind a delayed handler
 * message.
 */
package app.cms;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import au.net.rentatia.iviewinternational.models.control.ControlApiAbcMethodsData;
import au.net.rentatia.iviewinternational.models.control.ControlColorConfigData;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;
import au.net.rentatia.iviewinternational.models.control.ControlContainerData;
import au.net.rentatia.iviewinternational.models.control.ControlDialogData;
import au.net.rentatia.iviewinternational.models.control.ControlMainMenuData;
import au.net.rentatia.iviewinternational.models.control.ControlMenuData;
import au.net.rentatia.iviewinternational.models.control.ControlPageData;
import au.net.rentatia.iviewinternational.models.control.ControlProfileDataBuilder;
import au.net.rentatia.iviewinternational.models.control.android.AndroidData;

import app.client.ApiClient;
import app.client.ApiEventSink;
import app.client.LogQueue;
import app.contract.callback.Cancellable;
import app.device.AppIdProvider;
import app.error.AppError;
import app.error.ErrorHandler;
import app.model.LogEntry;
import app.model.LogLevel;
import app.net.http.AsyncRequest;
import app.net.task.TaskFactory;
import app.network.request.JsonParser;
import app.util.TextBuilder;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AccedoControlService {
    /**
     * Read through getInstance, which throws a NullPointerException while this is still null.
     */
    public static AccedoControlService instance;
    public final Context context;
    /**
     * Receives the reportNow calls for empty id lists and for an unparsable color config.
     */
    public ErrorHandler logger = new ErrorHandler(null, null);
    /**
     * Supplies the entry loader for every load, the event sink for quit and the log queue for
     * enqueueLog.
     */
    public final ApiClient client;

    public AccedoControlService(@NonNull Context context) {
        this.context = context;
        client = new ApiClient("YOUR_APP_KEY", AppIdProvider.getAppId(context));
    }

    @NonNull
    public static AccedoControlService getInstance() {
        if (instance == null) {
            throw new NullPointerException("You must call Initialise() in your Application subclass");
        }

        return instance;
    }

    /**
     * The callback receives one of two results. If the response lists at least one item id,
     * loadMenuItems runs and the callback later gets the parsed menu items, or null on failure. If
     * the parse gives null, or the item list is null or empty, the callback gets null straight
     * away.
     */
    public void loadMainMenu(ValueCallback callback, JSONObject response) {
        // items: List<string>
        final ControlMainMenuData mainMenuData = JsonParser.fromJsonObject(response, ControlMainMenuData.class);
        if (mainMenuData != null && mainMenuData.getItems() != null && !mainMenuData.getItems().isEmpty()) {
            loadMenuItems(mainMenuData.getItems(), callback);
        } else {
            callback.onReceiveValue(null);
        }
    }

    /**
     * Returns null instead of a Cancellable when pages is empty, after reporting the error and
     * calling back with null, so callers must null-check the handle. Otherwise the callback later
     * gets the parsed ControlPageData list, or null through PageResponseAdapter on failure.
     */
    public Cancellable loadPages(@NonNull List<String> pages, @NonNull ValueCallback<List<ControlPageData>> callback) {

        if (pages.size() == 0) {
            logger.reportNow(new AppError(AppError.ErrorType.GENERAL, "AccedoControlService", "Page Id list is empty", null,
                    true, null, null, null));
            callback.onReceiveValue(null);
            return null;
        }
        return new TaskFactory(client.getEntryLoader())
                .loadArray(context, pages, response -> callback.onReceiveValue(JsonParser.fromJsonArray(response, ControlPageData.class)), new PageResponseAdapter(callback));
    }

    /**
     * Same flow as loadPages, but it parses menu item ids as ControlMenuData and reports failures
     * through MenuResponseAdapter.
     */
    public Cancellable loadMenuItems(@NonNull List<String> items, @NonNull ValueCallback<List<ControlMenuData>> callback) {

        if (items.size() == 0) {
            logger.reportNow(new AppError(AppError.ErrorType.GENERAL, "AccedoControlService", "Menu item Id list is empty", null,
                    true, null, null, null));
            callback.onReceiveValue(null);
            return null;
        }
        return new TaskFactory(client.getEntryLoader())
                .loadArray(context, items, response -> callback.onReceiveValue(JsonParser.fromJsonArray(response, ControlMenuData.class)), new MenuResponseAdapter(callback));
    }

    /**
     * Starts a usage event of type QUIT on the client's event sink and returns the running request
     * so the caller can cancel it. No result callback is attached.
     */
    public Cancellable quit() {
        // The cast requires the event sink to be an ApiEventSink, and any other type throws
        // ClassCastException.
        AsyncRequest request = new ApiEventSink.UsageEventRequest((ApiEventSink) client.getEventSink(), null, "QUIT");
        request.start();
        return request;
    }

    /**
     * Same flow as loadPages, but it parses ControlContainerData and reports failures through
     * ContainerResponseAdapter.
     */
    public Cancellable loadContainers(@NonNull List<String> containerNames, @NonNull ValueCallback<List<ControlContainerData>> callback) {

        if (containerNames.size() == 0) {
            logger.reportNow(new AppError(AppError.ErrorType.GENERAL, "AccedoControlService", "Container Id list is empty", null,
                    true, null, null, null));
            callback.onReceiveValue(null);
            return null;
        }
        return new TaskFactory(client.getEntryLoader())
                .loadArray(context, containerNames, response -> callback.onReceiveValue(JsonParser.fromJsonArray(response, ControlContainerData.class)), new ContainerResponseAdapter(callback));
    }

    /**
     * Static, so it needs no instance. The callback gets whatever JsonParser returns for
     * ControlDialogData, with no null check.
     */
    public static void parseDialog(ValueCallback callback, JSONObject response) {
        callback.onReceiveValue(JsonParser.fromJsonObject(response, ControlDialogData.class));
    }

    public void enqueueLog(LogLevel logLevel, @NonNull String category, int errorCode) {
        LogQueue logQueue = client.logQueue;
        String[] args = new String[0];
        // The entry is built, with the server time as its timestamp, before validation, so the
        // server time is read even for entries that are then skipped. Because args is always
        // empty, the argument-count check below cannot fail.
        LogEntry entry = new LogEntry(logLevel, logQueue.client.getServerTime(), errorCode, category, args);
        // Only well-formed entries are queued: a level, a code in 0..99999, a category and at most four arguments
        if (logLevel != null && errorCode >= 0 && errorCode <= 99999 && category != null && args.length <= 4) {
            int priority = entry.level.priority;
            TextBuilder.concat("Queuing log: ", " ").append(entry.toString()).toString();
            logQueue.pendingEntries.add(entry);
            // Message code 1 marks a pending flush. If none is scheduled, one is posted after
            // flushDelay so that entries arriving meanwhile go out together. While one is
            // scheduled, a queue larger than 100 cancels it and flushes at once. For example,
            // adding the 101st entry while a flush is pending triggers the immediate flush.
            if (!logQueue.flushHandler.hasMessages(1)) {
                Handler handler = logQueue.flushHandler;
                handler.sendMessageDelayed(Message.obtain(handler, 1), logQueue.flushDelay);
            } else if (logQueue.pendingEntries.size() > 100) {
                // Too many pending entries: flush right away instead of waiting
                logQueue.flushHandler.removeMessages(1);
                logQueue.flush();
            }
        } else {
            // An entry with a null level or category, or a code outside 0..99999 (for example
            // 100000 or -1), is not queued.
            TextBuilder.create("Invalid logEntry, skipping: ").append(entry.toString()).toString();
        }
    }

    /**
     * Always delivers exactly one ControlProfileData. String attributes are cast directly, so a
     * missing key gives null and a non-string value throws ClassCastException. The third argument
     * to getIntValue is the default for each key: 0 for appLaunchDialogRetention and recentMax, 8
     * for playerFadeTimeout, 20 for recentCompletionPadding and 60 for recentRetention.
     */
    public void loadProfile(ValueCallback valueCallback, Map result) {
        // Main attributes
        String apiAbcEndpoint = (String) result.get("apiAbcEndpoint");
        String mainMenuEntryId = (String) result.get("mainMenuEntryId");
        String landingMenuItemId = (String) result.get("landingMenuItemId");
        String appLaunchDialog = (String) result.get("appLaunchDialog");
        String gdprConsentMessage = (String) result.get("gdprConsentMessage");

        // int
        int appLaunchDialogRetention = JsonParser.getIntValue(result, "appLaunchDialogRetention", 0);
        int playerFadeTimeout = JsonParser.getIntValue(result, "playerFadeTimeout", 8);
        int recentCompletionPadding = JsonParser.getIntValue(result, "recentCompletionPadding", 20);
        int recentMax = JsonParser.getIntValue(result, "recentMax", 0);
        int recentRetention = JsonParser.getIntValue(result, "recentRetention", 60);

        // objects
        ControlApiAbcMethodsData apiAbcMethods = JsonParser.fromJsonString((String) result.get("apiAbcMethods"), ControlApiAbcMethodsData.class);
        // Create default color config first
        ControlColorTheme colorTheme = new ControlColorTheme(context);
        ControlColorConfigData colorConfig = JsonParser.fromJsonString((String) result.get("colorConfig"), ControlColorConfigData.class);
        AndroidData androidData = JsonParser.fromJsonString((String) result.get("android"), AndroidData.class);

        // Init color config defaults
        if (colorConfig != null) {
            // A parsed colorConfig is applied to the theme. If it is missing, the theme built from
            // the context is passed on without setColorConfig, an API_ACCEDO error is reported,
            // and the profile is still delivered.
            colorTheme.setColorConfig(colorConfig);
        } else {
            logger.reportNow(new AppError(AppError.ErrorType.API_ACCEDO, "AccedoControlService", "Color theme object is missing or corrupt", null,
                    true, null, null, null));
        }
        // Instantiate ControlProfileData object
        valueCallback.onReceiveValue(new ControlProfileDataBuilder()
                .setApiAbcEndpoint(apiAbcEndpoint)
                .setApiAbcMethods(apiAbcMethods)
                .setMainMenuEntryId(mainMenuEntryId)
                .setLandingMenuItemId(landingMenuItemId)
                .setPlayerFadeTimeout(playerFadeTimeout)
                .setRecentCompletionPadding(recentCompletionPadding)
                .setRecentMax(recentMax)
                .setRecentRetention(recentRetention)
                .setColorConfig(colorTheme)
                .setAppLaunchDialog(appLaunchDialog)
                .setAppLaunchDialogRetention(appLaunchDialogRetention)
                .setGdprConsentMessage(gdprConsentMessage)
                .setAndroidData(androidData)
                .createControlProfileData());
    }
}
