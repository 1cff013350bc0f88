/*
 * Sends one snapshot of the queue's pending entries to the server, filtered by the server's log
 * level. compute first gets the level, either from the queue's cachedLevel or by fetching and
 * caching it, and then posts the matching entries as one JSON array. onSuccess removes exactly
 * that snapshot from the queue's pending list. onError posts a flush message (what == 1) delayed
 * by retryDelayMillis, so the entries stay queued for the next attempt.
 */
package app.client;

import android.os.Message;
import android.util.Pair;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.http.AsyncRequest;
import app.net.http.HttpRequest;
import app.net.http.HttpResponse;
import app.model.ApiException;
import app.model.LogEntry;
import app.model.LogLevel;

/**
 * Sends a batch of queued log entries to the server, keeping only the entries
 * whose level passes the server's current log level.
 */
public class LogFlushTask extends AsyncRequest<Void, ApiException> {

  private final LogQueue queue;
  private final ArrayList entries;

  public LogFlushTask(LogQueue queue, ArrayList entries) {
    this.queue = queue;
    this.entries = entries;
  }

  @Override
  public void onError(ApiException error) {
    // Schedule the next flushing attempt and keep the entries
    queue.flushHandler.sendMessageDelayed(Message.obtain(queue.flushHandler, 1),
        queue.retryDelayMillis);
  }

  @Override
  public void onSuccess(Void result) {
    // Remove successfully flushed entries from the queue
    queue.pendingEntries.removeAll(entries);
  }

  @Override
  public Void compute() {
    LogLevel logLevel;

    // The cached level is reused while its expiry is still ahead of server time; for example, a
    // level fetched with response date T and the 15-minute levelCacheMillis stays valid until
    // getServerTime passes T + 900,000 ms.
    if (queue.cachedLevel != null && queue.cachedLevel.second > queue.client.getServerTime()) {
      logLevel = queue.cachedLevel.first;
    } else {
      HttpRequest request = queue.client.createAuthenticatedRequest(queue.client.baseUrl +
          "/application/log/level");
      HttpResponse response = request.execute(new ErrorResponseHandler());
      long cacheMillis = queue.levelCacheMillis;
      // A malformed body or an unknown level name surfaces as an INVALID_RESPONSE ApiException,
      // the same type that request failures throw.
      try {
        JSONObject root = new JSONObject(response.getBody());
        LogLevel level = LogLevel.valueOf(root.getString("logLevel"));
        long expiration = response.getDate() + cacheMillis;
        queue.cachedLevel = new Pair<>(level, expiration);
      } catch (Exception e) {
        throw new ApiException(ApiException.ErrorCode.INVALID_RESPONSE, e);
      }
      logLevel = queue.cachedLevel.first;
    }

    // When the level is off, nothing is posted.
    if (!LogLevel.off.equals(logLevel)) {
      JSONArray logs = new JSONArray();
      for (Object entry : entries) {
        // An entry is kept when the server level's severity is at least its own; for example, a
        // level of severity 3 keeps entries of severity 3 or lower.
        if (logLevel.severity >= ((LogEntry) entry).level.severity) {
          logs.put(((LogEntry) entry).toJson());
        }
      }
      String message = "Sending out batch logs, with logLevel equals or higher \"%s\"";
      String.format(message, logLevel.name());
      HttpRequest request = queue.client.
          createAuthenticatedRequest(queue.client.baseUrl + "/application/logs/");
      request.setMethod(HttpRequest.HttpMethod.POST);
      HttpURLConnection connection = request.connection;
      if (connection != null) {
        connection.addRequestProperty("Content-Type", "application/json");
      }
      request.setBody(logs.toString());
      request.execute(new ErrorResponseHandler());
    }

    return null;
  }

}
