package app.client;

import android.content.Context;
import android.net.Uri;
import android.os.ConditionVariable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import app.net.http.HttpRequest;
import app.net.http.HttpResponse;
import app.net.parse.JsonMapParser;
import app.net.parse.SessionParser;
import app.net.task.ConfigHolder;
import app.contract.EventSink;
import app.contract.EntryLoader;
import app.contract.SessionApi;
import app.contract.ControlApi;
import app.contract.callback.ClientHolder;
import app.model.ApiException;
import app.model.ApiStatus;

/**
 * Client for the backend API, implementing the control and session APIs.
 * @see ControlApi
 * @see SessionApi
 */
public class ApiClient extends BaseComponent implements ControlApi, SessionApi {

  public String applicationKey;
  public String userId;
  public String groupId;

  /**
   * At creation, server time starts equal to the device wall clock. Basing it on elapsedRealtime
   * keeps it steady if the wall clock is changed later. For example, a wall clock of
   * 1,700,000,050,000 and elapsed 50,000 give an offset of 1,700,000,000,000.
   */
  public long serverTimeOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime();

  /** Base API URL */
  public String baseUrl = System.getProperty("controlApi.baseUrl", "https://api.service.example");

  /**
   * The lock starts open so that the first caller for a session key goes straight through.
   */
  public ConditionVariable sessionLock = new ConditionVariable(
      true /* initial state is open */);

  /**
   * Holds the session key and its expiry, measured in server time.
   */
  public Pair<String, Long> cachedSession;

  public LogQueue logQueue;

  public ApiClient(String applicationKey, String userId) {
    this.applicationKey = applicationKey;
    this.userId = userId;
    this.logQueue = new LogQueue(this);
  }

  @Override
  public SessionApi asSessionApi() {
    return this;
  }

  @Override
  public EventSink getEventSink() {
    return new ApiEventSink(this);
  }

  @Override
  public EntryLoader getEntryLoader() {
    return new ApiEntryLoader(this);
  }

  @Override
  public ClientHolder getClientHolder() {
    return new ConfigHolder(this);
  }

  @Override
  public String getApplicationKey() {
    return applicationKey;
  }


  @Override
  public String getGroupId() {
    return groupId;
  }

  @Override
  public long getServerTime() {
    // A monotonic clock plus the offset, so the result never jumps backwards with device clock
    // changes.
    return SystemClock.elapsedRealtime() + serverTimeOffset;
  }

  /**
   * Creates a pre-initialized HttpRequest ready for execution, adding the
   * group id as a query parameter when one is set.
   * @param url the full URL
   * @return the created request
   */
  public HttpRequest createRequest(String url) {
    Uri uri = Uri.parse(url);
    // gid is added only when groupId is neither null nor empty.
    if (!TextUtils.isEmpty(groupId)) {
      uri = uri.buildUpon().appendQueryParameter("gid", groupId).build();
    }
    return new HttpRequest(uri.toString());
  }

  /**
   * Creates a pre-initialized HttpRequest ready for execution
   * that carries the session key.
   * @param url the full URL
   * @return the created request
   */
  public HttpRequest createAuthenticatedRequest(String url) {
    final HttpRequest request = createRequest(url);
    // This call may block and make its own session request before this request is returned.
    String sessionKey = getSessionKey();
    HttpURLConnection connection = request.connection;
    if (connection != null) {
      connection.addRequestProperty("X-Session", sessionKey);
    }
    return request;
  }

  @Override
  public String getSessionKey() {
    // Waits while another thread is refreshing the session.
    sessionLock.block();
    // A session whose expiry equals the current server time counts as expired.
    if (cachedSession == null || cachedSession.second <= getServerTime()) {
      // Closing makes later callers wait in block until the refresh finishes.
      sessionLock.close();
      try {
        // Create the request
        HttpRequest request = createRequest(baseUrl + "/session");
        HttpURLConnection connection = request.connection;
        if (connection != null) {
          connection.addRequestProperty("X-Application-Key", applicationKey);
          connection.addRequestProperty("X-User-Id", userId);
        }
        request.listener = new TimeMonitor(this);

        // Parse the response
        HttpResponse response = request.execute(new ErrorResponseHandler());
        cachedSession = new SessionParser().parse(response);
      } finally {
        // Reopening in finally stops a failed refresh from leaving waiters blocked for ever. The
        // exception still reaches this caller.
        sessionLock.open();
      }
    }
    return cachedSession.first;
  }

  @Override
  public ApiStatus fetchStatus(Context context) {
    try {
      // Create the request
      final HttpRequest request = createRequest(baseUrl + "/status");

      // Parse the response
      final HttpResponse response = request.execute(new ErrorResponseHandler());
      try {
        final JSONObject root = new JSONObject(response.getBody());
        // Locale.US makes the uppercase conversion the same on every device locale.
        final ApiStatus.StatusValue statusValue = ApiStatus.StatusValue.valueOf(root.getString("status").toUpperCase(Locale.US));
        final String message = root.optString("message");
        return new ApiStatus(statusValue, message);
      } catch (Exception e) {
        throw new ApiException(ApiException.ErrorCode.INVALID_RESPONSE, e);
      }
    } catch (ApiException e) {
      // Ignore exceptions and return unknown state
      return new ApiStatus(ApiStatus.StatusValue.UNKNOWN, null);
    }

  }

  @Override
  public Map<String, String> fetchMetadata(Context context) {
    // The profile: one flat object, each member as a string
    final HttpRequest request = createAuthenticatedRequest(baseUrl + "/metadata");
    final HttpResponse response = request.execute(new ErrorResponseHandler());
    return new JsonMapParser().parse(response.getBodyBytes());
  }

  /**
   * Takes the server time from the Date header of the response it is set on.
   */
  public static class TimeMonitor implements HttpRequest.RequestMonitor {

    public ApiClient apiClient;

    public TimeMonitor(ApiClient apiClient) {
      this.apiClient = apiClient;
    }
  }
}
