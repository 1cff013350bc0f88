package app.net.http;

import android.os.SystemClock;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import app.client.ApiClient;
import app.model.ApiException;
import app.model.ApiException.ErrorCode;

/**
 * Lightweight HTTP request wrapper. Applies HTTP GET, POST, PUT, DELETE methods, forwarding the request and
 * evaluating the response.
 */
public class HttpRequest
{
    /**
     * The HTTP methods supported by this request wrapper.
     */
    public enum HttpMethod
    {
        GET, POST, PUT, DELETE
    }

    /**
     * An interface monitoring the request.
     */
    public interface RequestMonitor
    {
    }

    /**
     * An interface checking the response status.
     */
    public interface ResponseHandler<T extends Exception>
    {
    }


    public HttpURLConnection connection;

    private String            url;
    private byte[]            body;
    private String            charset = "UTF-8";
    private Exception         exception;
    public RequestMonitor     listener;


    /**
     * HTTP request constructor.
     *
     * @param urlString URL for the request
     */
    public HttpRequest(String urlString)
    {
        url = urlString;

        // A bad URL or open failure is kept rather than thrown, and execute reports it as a
        // response without a status.
        try
        {
            URL url = new URL(urlString);
            connection = (HttpURLConnection)url.openConnection();
        }
        catch(Exception e)
        {
            exception = e;
        }

        // apply default timeouts
        if(connection != null)
        {
            // timeout in milliseconds
            connection.setConnectTimeout(5000);
            // Connect waits up to 5 s and each read up to 10 s; caching is off so every call
            // reaches the server.
            connection.setReadTimeout(10000);
            connection.setUseCaches(false);
        }
    }


    /**
     * Set the HTTP method for this request.
     *
     * @param method the method name specified
     * @return the current request, for builder pattern
     */
    public HttpRequest setMethod(HttpMethod method)
    {
        try
        {
            // Any failure, including an unopened connection, is ignored so chaining continues, and
            // the connection keeps its default method.
            connection.setRequestMethod(method.name());
        }
        catch(Exception ignore)
        {}
        return this;
    }


    /**
     * Set the body for this request.
     *
     * @param body the body for the request
     * @return the current request, for builder pattern
     */
    public HttpRequest setBody(String body)
    {
        if(body != null)
        {
            try
            {
                // A null body clears any earlier body, so nothing is written on execute.
                this.body = body.getBytes(charset);
            }
            catch(UnsupportedEncodingException exception)
            {
            }
        }
        else this.body = null;
        return this;
    }


    /**
     * Execute this HTTP request by trying to open a connection, sending the request, and retrieving the result.
     * If a handler is given, an error status of the response is thrown as an API exception.
     *
     * @return the HTTP response
     */
    public <E extends Exception> HttpResponse execute(ResponseHandler<E> handler) throws ApiException
    {
        // Starts as an error response carrying any constructor exception, so an unopened
        // connection still yields a response with status -1.
        HttpResponse response = new HttpResponse(url, exception);
        if((exception == null) && (connection != null) && (connection.getURL() != null))
        {
            OutputStream output = null;
            try
            {
                String message = "Sending " + connection.getRequestMethod() + " request: " +
                                 connection.getURL().toString();
                // Writing a body needs output enabled, which can only be set before connecting.
                if(body != null) connection.setDoOutput(true);
                connection.connect();

                // if there is a body, send it
                if(body != null)
                {
                    // The body must be written before the response is read, because reading the
                    // status code completes the request.
                    output = connection.getOutputStream();
                    output.write(body);
                    output.flush();
                    output.close();
                }

                // Building the response reads the status, body and headers from the connection.
                response = new HttpResponse(connection, url, charset);
            }
            catch(Exception exception)
            {
                // report that we did not get a response and the error
                response = new HttpResponse(url, exception);
            }
            finally
            {
                // Closing again after a normal close has no further effect; this covers a write
                // that failed before the close.
                if(output != null)
                {
                    try
                    {
                        output.close();
                    }
                    catch(Exception ignore)
                    {
                    }
                }
            }
        }

        // check the response quality
        if(handler != null)
        {
            // Without a handler every response, including failures, is returned unchecked.
            switch(response.statusCode)
            {
                // 200, 201, 204 and 304 pass; every other status throws.
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                    break;

                case HttpURLConnection.HTTP_BAD_REQUEST:
                    throw new ApiException(ErrorCode.INVALID_PARAMETERS, response.getBody(), response.exception);

                case HttpURLConnection.HTTP_NO_CONTENT:
                    break;

                case HttpURLConnection.HTTP_NOT_FOUND:
                    throw new ApiException(ErrorCode.KEY_NOT_FOUND, response.getBody(), response.exception);

                case HttpURLConnection.HTTP_NOT_MODIFIED:
                    break;

                default:
                    // Status -1 means no status was ever read, so there was no response at all;
                    // any other code keeps the body for diagnosis.
                    throw response.statusCode == -1 ? new ApiException(ErrorCode.NO_RESPONSE, response.exception) :
                            new ApiException(ErrorCode.INVALID_RESPONSE, response.getBody(), response.exception);
            }
        }

        // update time difference
        if(listener != null)
        {
            // Server time minus time since boot, so elapsedRealtime() plus this offset estimates
            // the server clock; a server date of 1,000,000 with 400,000 since boot gives 600,000.
            long diff = response.getDate() - SystemClock.elapsedRealtime();
            ((ApiClient.TimeMonitor)listener).apiClient.serverTimeOffset = diff;
        }
        return response;
    }
}
