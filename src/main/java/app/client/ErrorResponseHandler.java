package app.client;

import app.net.http.HttpRequest;
import app.model.ApiException;

/**
 * Response handler whose error type is ApiException.
 */
public class ErrorResponseHandler implements HttpRequest.ResponseHandler<ApiException> {

}
