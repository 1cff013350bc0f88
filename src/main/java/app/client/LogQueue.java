package app.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.net.http.AsyncRequest;
import app.contract.LogSink;
import app.contract.callback.Cancellable;
import app.model.ApiException;
import app.model.LogEntry;
import app.model.LogLevel;

/**
 * A queue that holds log entries and flushes them in batches.
 */
public class LogQueue extends BaseComponent implements LogSink {

  public ApiClient client;

  public List<LogEntry> pendingEntries = Collections.synchronizedList(new ArrayList<LogEntry>());
  // Messages with what == 1 request a flush of the pending entries
  public Handler flushHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      // Drops any queued retry so that a retry already waiting cannot start a second flush
      // straight after this one.
      flushHandler.removeMessages(1);
      // Sends a copy of the entries, so entries added while it runs are not removed when it
      // succeeds.
      new LogFlushTask(LogQueue.this, new ArrayList<>(pendingEntries)).start();
    }
  };

  /**
   * 3 minutes is 180,000 ms between retries. 15 minutes is 900,000 ms that a fetched level stays
   * valid.
   */
  public long retryDelayMillis = TimeUnit.MINUTES.toMillis(3);
  public long levelCacheMillis = TimeUnit.MINUTES.toMillis(15);
  /** 30 seconds is 30,000 ms that the first entry of a batch waits before the flush. */
  public long flushDelay = TimeUnit.SECONDS.toMillis(30);

  public Pair<LogLevel, Long> cachedLevel;

  /**
   * Creates a new instance that is tied to a specific ApiClient.
   *
   * @param client the client
   */
  public LogQueue(ApiClient client) {
    this.client = client;
  }

  /**
   * Cancels any scheduled retry and flushes now. The returned handle can cancel this flush.
   */
  public Cancellable flush() {
    flushHandler.removeMessages(1);
    AsyncRequest<Void, ApiException> task = new LogFlushTask(LogQueue.this, new ArrayList<>
        (pendingEntries));
    task.start();
    return task;
  }
}
