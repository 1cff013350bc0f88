package app.net.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lightweight HTTP response wrapper.
 */
public class HttpResponse
{
    /**
     * An interface transforming an input into a value or an error.
     */
    public interface ResponseTransformer<I,O, E extends Exception>
    {
    }


    // format of the HTTP "Date" header
    public static final DateFormat       DATE_FORMAT     =
            new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.US);


    protected Map<String, List<String>> headers         = new HashMap<>();
    /**
     * Stays -1 when no status code could be read.
     */
    protected int                       statusCode      = -1;

    protected byte[]                    body;
    protected String                    url;
    protected String                    charset;
    protected Exception                 exception;


    /**
     * HTTP response constructor for a response having been encountered by a connection.
     *
     * @param connection connection to grab the response from
     * @param url URL of the request performed
     * @param charset body charset
     */
    protected HttpResponse(HttpURLConnection connection, String url, String charset)
    {
        // Headers are copied even when reading the body fails, so getDate can still use the server
        // Date header.
        this.url = url;
        this.charset = charset;

        // try to load the body
        InputStream input = null;
        try
        {
            // If this throws, the status stays -1 and no body is read.
            statusCode = connection.getResponseCode();

            // get the body from the appropriate stream depending on the response status code
            input = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();

            // store the resulting input in a byte stream
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Reads in 16 KiB chunks until end of stream, so the body size is limited only by
            // memory.
            byte[] buffer = new byte[16384];
            while(true)
            {
                // store the read data or break
                int read = input.read(buffer, 0, buffer.length);
                if(read == -1) break;
                else output.write(buffer, 0, read);
            }

            // store the result in a buffer
            this.body = output.toByteArray();
        }
        catch(Exception exception)
        {
            // getErrorStream can return null when there is no error body; the resulting exception
            // is kept here and body stays null.
            this.exception = exception;
        }
        finally
        {
            try
            {
                if(input != null) input.close();
            }
            catch(Exception ignore)
            {
            }
        }

        // copy the headers
        if((connection != null) && (connection.getHeaderFields() != null))
            headers.putAll(connection.getHeaderFields());
        String message = "Response " + statusCode + " for: " + this.url + "\n" + getBody();
    }


    /**
     * Create an HTTP response for a request having encountered an error and having not established
     * any connection at all.
     *
     * @param url the URL requested
     * @param exception the exception encountered before
     */
    protected HttpResponse(String url, Exception exception)
    {
        this.url = url;
        this.exception = exception;
    }


    /**
     * Return the timestamp the server set for this response.
     *
     * @return the server timestamp
     */
    public long getDate()
    {
        try
        {
            // try to read out the date of the response
            List<String> dates = headers.get("Date");
            // A missing Date header gives an empty string, which fails to parse and falls back
            // below.
            String date = dates != null && !dates.isEmpty() ? dates.get(0) : "";
            return DATE_FORMAT.parse(date).getTime();
        }
        // if parsing fails use the device time
        catch(ParseException e)
        {
            // Device wall time, so the computed offset then reflects only the local clock.
            return System.currentTimeMillis();
        }
    }


    /**
     * Return the raw body bytes of this HTTP response, or null when there is none.
     *
     * @return the body bytes
     */
    public byte[] getBodyBytes()
    {
        return body;
    }


    /**
     * Return the body string of this HTTP response from the underlying bytes using the charset
     * supplied on construction.
     *
     * @return the body as a string
     */
    public String getBody()
    {
        try
        {
            // Returns null when there is no body or it cannot be decoded with the charset.
            return new String(body, charset);
        }
        catch(Exception exception)
        {
            return null;
        }
    }
}
