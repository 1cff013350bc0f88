/*
 * Turns a raw response body into a flat string map. The bytes are decoded as UTF-8 and parsed as
 * one JSON object, and each top-level key is copied with its string value.
 */
package app.net.parse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.model.ApiException;
import app.model.ApiException.ErrorCode;
import app.net.http.HttpResponse;

import org.json.JSONObject;

public class JsonMapParser implements HttpResponse.ResponseTransformer<byte[], Map<String,String>, ApiException>
{
    public Map<String, String> parse(byte[] data) throws ApiException
    {
        Map<String,String> result = new HashMap<>();
        try
        {
            String encoded = new String(data, "UTF-8");

            JSONObject object = new JSONObject(encoded);
            Iterator<String> keysIter = object.keys();
            while(keysIter.hasNext())
            {
                String key = keysIter.next();
                result.put(key, object.getString(key));
            }
            return result;
        }
        catch(Exception e)
        {
            // Every failure becomes an INVALID_RESPONSE ApiException. That includes null data,
            // which makes the String constructor throw, and a body that is not a JSON object.
            throw new ApiException(ErrorCode.INVALID_RESPONSE, e);
        }
    }
}
