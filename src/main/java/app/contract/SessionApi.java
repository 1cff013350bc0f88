package app.contract;

import android.content.Context;

import java.util.Map;

import app.model.ApiException;
import app.model.ApiStatus;

/**
 * Calls made under a session of the control API.
 */
public interface SessionApi {

  /**
   * @return a valid session key, fetching a new session when needed
   */
  String getSessionKey() throws ApiException;

  /**
   * @return the service status; UNKNOWN when it could not be read
   */
  ApiStatus fetchStatus(Context context);

  /**
   * @return the application profile, each member of the metadata object as a string
   */
  Map<String, String> fetchMetadata(Context context) throws ApiException;
}
