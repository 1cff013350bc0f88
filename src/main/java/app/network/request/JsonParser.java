/*
 * Static helpers that turn JSON, or string values in a map, into typed objects. Each parse method
 * builds a new Gson. On any exception, each method reports an AppError through the shared static
 * logger and returns a fallback: the given default for getIntValue, or null for the parse methods.
 * Callers therefore see null both for absent input and for failed parsing.
 */
package app.network.request;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.error.AppError;
import app.error.ErrorHandler;

public final class JsonParser {
    /**
     * Public and non-final, so other code can swap the reporter used by every method here.
     */
    public static ErrorHandler logger = new ErrorHandler(null, null);

    public static int getIntValue(@NonNull Map<String, String> map, @NonNull String key, int defaultValue) {
        int value;
        try {
            String strValue = map.get(key);
            // A missing key yields defaultValue without logging. A present but non-numeric value,
            // such as "12a", makes parseInt throw NumberFormatException, which is logged and also
            // yields defaultValue.
            value = strValue != null ? Integer.parseInt(strValue) : defaultValue;
        } catch (RuntimeException e) {
            logger.reportNow(new AppError(AppError.ErrorType.GENERAL, "Parser", "Exception occurred while extracting map for key: " + key + " exception: " + e.getMessage(), null, false, null, null, null));
            value = defaultValue;
        }

        return value;
    }

    public static <T> T fromJsonObject(JSONObject objectToParse, Class<T> classToParseTo) {
        T result = null;
        if (objectToParse != null) {
            try {
                // Gson parses text rather than org.json trees, so the object goes through its
                // string form. A null input skips parsing and returns null with no log.
                result = new Gson().fromJson(objectToParse.toString(), classToParseTo);
            } catch (Exception e) {
                logger.reportNow(new AppError(AppError.ErrorType.GENERAL, "Parser", new StringBuilder()
                        .append("Error parsing json object for class: ")
                        .append(classToParseTo.getSimpleName())
                        .append(" exception: ")
                        .append(e.getMessage())
                        .toString(), null, false, null, null, null));
            }
        }

        return result;
    }

    public static <T> T fromJsonString(String objectToParse, Class<T> classToParseTo) {
        T result = null;
        if (objectToParse != null) {
            try {
                result = new Gson().fromJson(objectToParse, classToParseTo);
            } catch (Exception e) {
                logger.reportNow(new AppError(AppError.ErrorType.GENERAL, "Parser", new StringBuilder()
                        .append("Error parsing json object for class: ")
                        .append(classToParseTo.getSimpleName())
                        .append(" exception: ")
                        .append(e.getMessage())
                        .toString(), null, false, null, null, null));
            }
        }

        return result;
    }

    public static <T> List<T> fromJsonArray(JSONArray arrayToParse, Class<T> classToParseTo) {
        List<T> result = null;
        if (arrayToParse != null) {
            try {
                // TypeToken.getParameterized builds the type List<classToParseTo> at runtime, so
                // Gson creates elements of that class instead of generic maps.
                result = new Gson().fromJson(arrayToParse.toString(), TypeToken.getParameterized(List.class, classToParseTo).getType());
            } catch (Exception e) {
                logger.reportNow(new AppError(AppError.ErrorType.GENERAL, "Parser", new StringBuilder()
                        .append("Error parsing json array for class: ")
                        .append(classToParseTo.getSimpleName())
                        .append(" exception: ")
                        .append(e.getMessage())
                        .toString(), null, false, null, null, null));
            }
        }

        return result;
    }
}
