/*
 * Fetches and parses CMS data over HTTP, handing each result to a ValueCallback where null stands
 * for failure. The fields endpointUrl and apiAbcMethods must be assigned before fetchCollection
 * runs, because their getters report and throw through failNotConfigured when either is null.
 * fetchCollection builds a URL from the endpoint and a path template and requests it through the
 * NetworkClient. It parses the response into an AbcCollection and reports skipped items and
 * failures through the shared ErrorHandler. The static parse helpers convert a raw response string
 * with JsonParser and pass the result straight on.
 */
package app.cms;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import au.net.rentatia.iviewinternational.models.abc.AbcHref;
import au.net.rentatia.iviewinternational.models.abc.AbcLinks;
import au.net.rentatia.iviewinternational.models.abc.collection.AbcCollection;
import au.net.rentatia.iviewinternational.models.abc.collection.AbcCollectionItem;
import au.net.rentatia.iviewinternational.models.abc.details.AbcDetailsInfo;
import au.net.rentatia.iviewinternational.models.abc.video.AbcDrmData;
import au.net.rentatia.iviewinternational.models.abc.video.AbcJwtData;
import au.net.rentatia.iviewinternational.models.abc.video.AbcVideoData;
import au.net.rentatia.iviewinternational.models.abc.video.AbcVideos;
import au.net.rentatia.iviewinternational.models.control.ControlApiAbcMethodsData;

import app.error.AppError;
import app.error.ErrorHandler;
import app.network.request.JsonParser;

import app.contract.callback.Cancellable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Service for fetching video and program data from the CMS.
 */
public class AbcCmsService {

    /**
     * Set by each constructor call, so the most recently constructed service is the one
     * getInstance returns.
     */
    public static AbcCmsService instance;

    public final NetworkClient httpCache;

    public String endpointUrl;

    public ControlApiAbcMethodsData apiAbcMethods;

    public ErrorHandler logger = new ErrorHandler(null, null);

    public AbcCmsService(File cacheDir) {
        this.httpCache = new NetworkClient(cacheDir);
        AbcCmsService.instance = this;
    }

    /**
     * Throws rather than returning null when no service has been constructed yet.
     */
    public static AbcCmsService getInstance() {
        if (instance == null) {
            throw new NullPointerException("You must call Initialise() in your Application subclass");
        }
        return instance;
    }

    /**
     * Each static parse helper passes whatever JsonParser returns, including null, to the callback
     * without checking it.
     */
    public static void parseJwt(ValueCallback<AbcJwtData> callback, String response) {
        callback.onReceiveValue(JsonParser.fromJsonString(response, AbcJwtData.class));
    }

    public static void parseDetails(ValueCallback<AbcDetailsInfo> callback, String response) {
        callback.onReceiveValue(JsonParser.fromJsonString(response, AbcDetailsInfo.class));
    }

    public static void parseVideoData(ValueCallback<AbcVideoData> callback, String response) {
        callback.onReceiveValue(JsonParser.fromJsonString(response, AbcVideoData.class));
    }

    public static void parseDrmData(ValueCallback<AbcDrmData> callback, String response) {
        callback.onReceiveValue(JsonParser.fromJsonString(response, AbcDrmData.class));
    }

    /**
     * Fetches the AbcCollection for a specified ID.
     *
     * @param collectionID The ID of the collection to fetch.
     * @param responseReceiver the callback through which the parsed AbcCollection is notified.
     */
    @SuppressWarnings("ConstantConditions")
    @Nullable
    public Cancellable fetchCollection(final String collectionID, @NonNull final ValueCallback<AbcCollection> responseReceiver) {
        // getApiAbcMethods throws when the service is unconfigured, so only a null or empty path
        // template reaches the else branch below.
        String collectionPath = getApiAbcMethods().getCollection();
        if (collectionPath != null && !collectionPath.isEmpty()) {
            // The {id} placeholder is replaced with the requested ID, so a template of
            // /collections/{id} with ID 42 yields the endpoint followed by /collections/42.
            String url = getEndpoint() + collectionPath.replace("{id}", collectionID);
            // The returned request handle is handed to the caller; the lambda parses the response
            // body, and a CollectionErrorAdapter wrapping the same receiver is passed as the other
            // handler.
            return httpCache.get(url, false, response -> {
                // res stays null unless parsing succeeds with at least one item, so the receiver
                // gets null for a null body, a parse exception or an empty collection.
                AbcCollection res = null;
                if (response != null) {
                    try {
                        JSONObject jobj = new JSONObject(response);
                        // optString with a null fallback leaves each missing field as null instead
                        // of an empty string.
                        String id = jobj.optString("id", null);
                        String title = jobj.optString("title", null);
                        String displayTitle = jobj.optString("displayTitle", null);
                        String description = jobj.optString("description", null);
                        String thumbnail = jobj.optString("thumbnail", null);
                        AbcLinks links = JsonParser.fromJsonString(jobj.optString("_links"), AbcLinks.class);
                        AbcHref collectionLink = JsonParser.fromJsonString(jobj.optString("collectionLink"), AbcHref.class);
                        List<AbcCollectionItem> items = new ArrayList<>();
                        JSONArray jarr = jobj.optJSONArray("items");
                        if (jarr != null) {
                            for (int i = 0; i < jarr.length(); i++) {
                                // getJSONObject throws when an element is not an object, which
                                // aborts the whole collection through the catch below rather than
                                // skipping only that element.
                                JSONObject itemObj = jarr.getJSONObject(i);
                                AbcCollectionItem item = JsonParser.fromJsonObject(itemObj, AbcCollectionItem.class);
                                // Items JsonParser cannot map are reported and dropped, so the
                                // collection keeps only the items that parsed.
                                if (item != null) {
                                    items.add(item);
                                } else {
                                    logger.reportNow(new AppError(AppError.ErrorType.API_CUSTOMER, "AbcCmsService", "Skipping malformed or unknown item " + itemObj.toString() + "in collection: " + id, null, false, null, null, null));
                                }
                            }
                        }
                        // A collection whose items were all absent or unparseable is not built,
                        // and the receiver gets null so callers can leave it out.
                        if (!items.isEmpty()) {
                            res = new AbcCollection(
                                    id,
                                    title,
                                    displayTitle,
                                    description,
                                    thumbnail,
                                    links,
                                    items,
                                    collectionLink
                            );
                        } else {
                            // log this error but we can handle this and not present the Collection to the UI
                            logger.reportNow(new AppError(AppError.ErrorType.API_CUSTOMER, "AbcCmsService", "Northwind Collection " + id + " will be skipped", null, false, null, null, null));
                        }
                    }
                    catch (Exception exceptionWhileParsing) {
                        logger.reportNow(new AppError(AppError.ErrorType.EXCEPTION, "AbcCmsService", "Error parsing Northwind collection", null, false, null, null, null));
                    }
                }
                // Reached after success and after a caught parsing exception alike, so the
                // receiver is notified even when parsing fails.
                responseReceiver.onReceiveValue(res);
            }, new CollectionErrorAdapter(responseReceiver));
        }
        else {
            // Missing path configuration is reported, and the receiver is given null straight away
            // with no request made.
            logger.reportNow(new AppError(AppError.ErrorType.API_ACCEDO, "AbcCmsService", "Attempt to fetch collection when apiAbcMethods is not available", null, false, null, null, null));
        }
        responseReceiver.onReceiveValue(null);
        // No request was started on this path, so there is nothing to cancel.
        return null;
    }


    /**
     * Unlike the static helpers, this one reports a null parse result before passing it on, and
     * the callback still receives that null.
     */
    public void parseVideos(ValueCallback<AbcVideos> callback, String response) {
        AbcVideos vids = JsonParser.fromJsonString(response, AbcVideos.class);
        if (vids == null)
            logger.reportNow(new AppError(AppError.ErrorType.API_CUSTOMER, "AbcCmsService", "Error parsing videos response or empty. Recently Viewed will be skipped", null, false, null, null, null));
        callback.onReceiveValue(vids);
    }

    /**
     * Reports the configuration error and then throws, so a caller never continues past this call.
     */
    public final void failNotConfigured() {
        AppError err = new AppError(AppError.ErrorType.EXCEPTION, "AbcCmsService", "setEndpointInfo has not been called or data corrupted", null, true, null, null, null);
        logger.reportNow(err);
        throw new NullPointerException(err.message);
    }

    /**
     * failNotConfigured always throws, so this getter only ever returns a non-null value.
     */
    public final ControlApiAbcMethodsData getApiAbcMethods() {
        if (apiAbcMethods == null) {
            failNotConfigured();
        }
        return apiAbcMethods;
    }

    /**
     * Same guard as getApiAbcMethods, applied to the base URL that fetchCollection prefixes to
     * each path.
     */
    public final String getEndpoint() {
        if (endpointUrl == null) {
            failNotConfigured();
        }
        return endpointUrl;
    }

}
