/*
 * Holds one log entry and turns it into the JSON object the server takes, or into a readable line
 * for local output. The dims array is never null after construction, so both toJson and toString
 * can walk it directly.
 */
package app.model;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One remote log entry: level, server time, code, message and up to four dimensions.
 */
public class LogEntry {

  public final LogLevel level;
  public final long timestamp;
  public final int code;
  public final String message;
  public final String[] dims;

  public LogEntry(LogLevel level, long timestamp, int code, String message, String... dims) {
    this.level = level;
    this.timestamp = timestamp;
    this.code = code;
    this.message = message;
    // Passing no dims, or an explicit null array, both leave an empty array.
    this.dims = dims != null ? dims : new String[0];
  }

  /**
   * The entry as the server takes it: logType, timestamp, code, message and dim1..dim4 for the
   * dimensions given.
   */
  public JSONObject toJson() {
    // JSONObject.put only throws for non-finite doubles, and every value here is a long, an int or
    // a string.
    JSONObject json = new JSONObject();
    try {
      json.put("logType", level != null ? level.name() : null);
      json.put("timestamp", timestamp);
      json.put("code", code);
      json.put("message", message);
      // Dimensions past the fourth are dropped, so an entry with five dims sends dim1 to dim4
      // only.
      for (int i = 0; i < dims.length && i < 4; i++) {
        json.put("dim" + (i + 1), dims[i]);
      }
    } catch (JSONException e) {
      // Only non-finite numbers are refused, and none are put here.
    }
    return json;
  }

  @Override
  public String toString() {
    return "LogEntry{level=" + level + ", timestamp=" + timestamp + ", code=" + code
        + ", message=" + message + ", dims=" + Arrays.toString(dims) + "}";
  }
}
