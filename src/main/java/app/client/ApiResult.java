package app.client;

import app.model.ApiResponse;

/**
 * Base class for the results of API invocations.
 */
public abstract class ApiResult {

  /** The response, <code>null</code> until set. */
  public ApiResponse result = null;

}
