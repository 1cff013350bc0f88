/*
 * Posts usage events to the event log through the shared authenticated client. sendUsageEvent
 * wraps the event type and optional retention time in a UsageEventRequest and starts it. The
 * request's compute builds the JSON body, switches the request to POST, marks the body as JSON and
 * sends it, reporting failures as ApiException.
 */
package app.client;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import app.contract.EventSink;
import app.contract.callback.Cancellable;
import app.model.ApiException;
import app.net.http.AsyncRequest;
import app.net.http.HttpRequest;

/**
 * Sends usage events (e.g. START, QUIT) to POST /event/log.
 */
public class ApiEventSink implements EventSink {

  public ApiClient client;

  public ApiEventSink(ApiClient client) {
    this.client = client;
  }

  /**
   * Starts sending a usage event.
   *
   * @param eventType the event, e.g. "START"
   * @param retentionTime sent as "retentionTime" when not null
   * @return the running request
   */
  public Cancellable sendUsageEvent(String eventType, Integer retentionTime) {
    return new UsageEventRequest(this, retentionTime, eventType).start();
  }

  /**
   * Posts one usage event; the caller starts it.
   */
  public static class UsageEventRequest extends AsyncRequest<Void, ApiException> {

    /**
     * The sink is kept for its client, which is read when compute runs, not when the request is
     * built.
     */
    private final ApiEventSink sink;
    private final Integer retentionTime;
    private final String eventType;

    public UsageEventRequest(ApiEventSink sink, Integer retentionTime, String eventType) {
      this.sink = sink;
      this.retentionTime = retentionTime;
      this.eventType = eventType;
    }

    @Override
    public Void compute() throws ApiException {
      JSONObject event = new JSONObject();
      try {
        event.put("eventType", eventType);
        // A null retention time leaves the key out entirely rather than sending a JSON null.
        if (retentionTime != null) {
          event.put("retentionTime", retentionTime);
        }
      } catch (JSONException e) {
        throw new ApiException(ApiException.ErrorCode.INVALID_PARAMETERS, e);
      }
      HttpRequest request = sink.client.createAuthenticatedRequest(sink.client.baseUrl + "/event/log");
      request.setMethod(HttpRequest.HttpMethod.POST);
      HttpURLConnection connection = request.connection;
      // The header is added only when the request exposes a connection; otherwise nothing sets a
      // content type here.
      if (connection != null) {
        connection.addRequestProperty("Content-Type", "application/json");
      }
      request.setBody(event.toString());
      request.execute(new ErrorResponseHandler());
      // Nothing is returned on success, and the response body is not read.
      return null;
    }
  }
}
