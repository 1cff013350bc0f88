/*
 * Carries an ErrorCode and, when one came back, the response body; the message is the code name,
 * or "code: body" when a body is given, so INVALID_RESPONSE with body "x" reads "INVALID_RESPONSE:
 * x".
 */
package app.model;

/**
 * Error of a control API call: what went wrong, the response body when there was one, and the
 * cause.
 */
public class ApiException extends RuntimeException {

  /**
   * What went wrong with the call.
   */
  public enum ErrorCode {
    NO_SESSION, NO_RESPONSE, INVALID_RESPONSE, INVALID_PARAMETERS, KEY_NOT_FOUND, UNKNOWN
  }

  public final ErrorCode errorCode;
  public final String body;

  public ApiException(ErrorCode errorCode, Throwable cause) {
    this(errorCode, null, cause);
  }

  public ApiException(ErrorCode errorCode, String body, Throwable cause) {
    // A null code still builds, because String.valueOf turns it into the text "null" rather than
    // throwing.
    super(body != null ? errorCode + ": " + body : String.valueOf(errorCode), cause);
    this.errorCode = errorCode;
    this.body = body;
  }
}
