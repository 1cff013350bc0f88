/*
 * Fetches content entries through the shared authenticated client and parses each response body as
 * JSON. fetchObject makes one request for a single id and returns the body as an object.
 * fetchArray joins the ids with commas into one id parameter, then pages through the results,
 * appending each page to one array until the reported total is reached. Both turn any parse
 * failure into an ApiException that carries the raw body.
 */
package app.client;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.contract.EntryLoader;
import app.model.ApiException;
import app.model.ApiResponse;
import app.net.http.HttpResponse;

/**
 * Loads content entries: one by id from /content/entry/{id}, several from /content/entries.
 */
public class ApiEntryLoader implements EntryLoader {

  /** Largest page the entries call gives. */
  public static final int PAGE_SIZE = 50;

  public ApiClient client;

  public ApiEntryLoader(ApiClient client) {
    this.client = client;
  }

  /**
   * @param params optional parameters, may be null
   * @return the entry
   */
  public JSONObject fetchObject(Context context, String id, ApiResponse params) throws ApiException {
    HttpResponse response = client.createAuthenticatedRequest(client.baseUrl + "/content/entry/" + id)
        .execute(new ErrorResponseHandler());
    try {
      return new JSONObject(response.getBody());
    } catch (Exception e) {
      throw new ApiException(ApiException.ErrorCode.INVALID_RESPONSE, response.getBody(), e);
    }
  }

  /**
   * Reads every page of the entries with the given ids.
   *
   * @return the entries, in the order the server gives them
   */
  public JSONArray fetchArray(Context context, List<String> ids) throws ApiException {
    JSONArray result = new JSONArray();
    String url = client.baseUrl + "/content/entries?id=" + TextUtils.join(",", ids);
    // Starting at Integer.MAX_VALUE makes the loop run at least once; the first response replaces
    // it with the real total.
    int total = Integer.MAX_VALUE;
    while (result.length() < total) {
      // The offset is the count collected so far, so with a total of 120 pages are requested at
      // offsets 0, 50 and 100, and the loop ends at 120.
      HttpResponse response = client.createAuthenticatedRequest(url + "&offset=" + result.length()
          + "&size=" + PAGE_SIZE).execute(new ErrorResponseHandler());
      try {
        JSONObject root = new JSONObject(response.getBody());
        JSONArray entries = root.getJSONArray("entries");
        JSONObject pagination = root.optJSONObject("pagination");
        // A missing pagination object or total gives 0, which ends the loop after this page.
        total = pagination != null ? pagination.optInt("total", 0) : 0;
        for (int i = 0; i < entries.length(); i++) {
          result.put(entries.get(i));
        }
        // An empty page ends the loop even when the total says more remain, so the loop cannot
        // keep requesting the same offset.
        if (entries.length() == 0) {
          break;
        }
      } catch (Exception e) {
        throw new ApiException(ApiException.ErrorCode.INVALID_RESPONSE, response.getBody(), e);
      }
    }
    return result;
  }
}
