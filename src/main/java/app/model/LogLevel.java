/*
 * Pairs each server level name with a rank and a logcat priority. The rank grows with verbosity,
 * so off is 0 and debug is 4.
 */
package app.model;

import android.util.Log;

/**
 * Log levels as the server names them, from the least to the most verbose. An entry is sent when
 * its severity is not above the severity of the server's level.
 */
public enum LogLevel {
  off(0, Log.ASSERT),
  error(1, Log.ERROR),
  warn(2, Log.WARN),
  info(3, Log.INFO),
  debug(4, Log.DEBUG);

  public final int severity;
  /** The matching logcat priority. */
  public final int priority;

  LogLevel(int severity, int priority) {
    this.severity = severity;
    this.priority = priority;
  }
}
