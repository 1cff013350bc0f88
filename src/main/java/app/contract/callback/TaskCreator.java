/*
 * Each method starts a load and returns a Cancellable. A loaded entry or array goes to the success
 * callback, and a failure goes to the fault callback as an ApiException.
 */
package app.contract.callback;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.ApiException;
import app.model.ApiResponse;

/**
 * Creates and starts tasks loading content entries.
 */
public interface TaskCreator {

  Cancellable loadObject(Context context, String key, ApiResponse params,
                         ResultCallback<JSONObject> success, ResultCallback<ApiException> fault);

  Cancellable loadArray(Context context, List<String> keys,
                        ResultCallback<JSONArray> success, ResultCallback<ApiException> fault);
}
