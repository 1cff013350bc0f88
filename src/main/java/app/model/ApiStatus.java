/*
 * Holds the service state and its message in an immutable pair. Both are fixed at construction and
 * only read back through the getters.
 */
package app.model;

/**
 * State of the service as /status gives it, with its message.
 */
public class ApiStatus {

  /**
   * The server's "status" upper-cased; UNKNOWN when it could not be read.
   */
  public enum StatusValue {
    ACTIVE, MAINTENANCE, UNKNOWN
  }

  private final StatusValue status;
  private final String message;

  public ApiStatus(StatusValue status, String message) {
    this.status = status;
    this.message = message;
  }

  public StatusValue getStatus() {
    return status;
  }

  public String getMessage() {
    return message;
  }
}
