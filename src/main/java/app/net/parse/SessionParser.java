/*
 * Reads a session from a response body. The JSON object's sessionKey and its expiration, converted
 * to epoch milliseconds, are returned together as a pair.
 */
package app.net.parse;

import android.annotation.SuppressLint;
import android.util.Pair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.model.ApiException;
import app.model.ApiException.ErrorCode;
import app.net.http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionParser implements HttpResponse.ResponseTransformer<HttpResponse, Pair<String, Long>, ApiException>
{
    /**
     * The pattern reads a compact date, a literal T, a colon-separated time, then a numeric zone
     * offset such as +0100.
     */
    @SuppressLint("SimpleDateFormat")
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ssZ");


    public Pair<String, Long> parse(HttpResponse response) throws ApiException
    {
        try
        {
            JSONObject root = new JSONObject(response.getBody());
            Date expires = dateFormat.parse(root.getString("expiration"));
            String key = root.getString("sessionKey");
            long expiration = expires.getTime();
            return new Pair<>(key, expiration);
        }
        catch(ParseException|JSONException e)
        {
            // A missing key raises JSONException and a malformed expiration raises ParseException;
            // both are reported as NO_SESSION.
            throw new ApiException(ErrorCode.NO_SESSION, e);
        }
    }
}
