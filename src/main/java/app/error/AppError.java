/*
 * Holds an immutable error record and renders it as text: type, source tag, message, extra detail,
 * a fatal flag and up to two labelled button actions. The builder collects the same values in
 * mutable fields, defaulting the type to GENERAL, and hands them to the constructor in build.
 * describe adds the extended data on a second line when present, and otherwise returns the
 * toString text.
 */
package app.error;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

/**
 * Application error data.
 */
public class AppError {

    public final ErrorType errorType;

    public final String message;
    public final String extendedData;
    public final String tag;
    public final boolean fatal;
    public final Pair<String, Runnable> positiveAction;
    public final Pair<String, Runnable> negativeAction;

    public AppError(@NonNull ErrorType errorType,
            String tag,
            String message,
            String extendedData,
            boolean fatal,
            Pair<String, Runnable> positiveAction,
            Pair<String, Runnable> negativeAction) {

        this.errorType = errorType;
        this.tag = tag;
        this.message = message;
        this.extendedData = extendedData;
        this.fatal = fatal;
        this.positiveAction = positiveAction;
        this.negativeAction = negativeAction;
    }

    public AppError(@NonNull ErrorType errorType, String tag, String message, String extendedData,
            boolean fatal, Pair<String, Runnable> positiveAction,
            Pair<String, Runnable> negativeAction, Throwable cause) {
        this(errorType, tag, message, extendedData, fatal, positiveAction, negativeAction);
    }

    /**
     * Starts a builder with no tag, so the built error text has no " in ..." part unless a tag is
     * set on the builder later.
     */
    public static AppErrorBuilder withMessage(String message) {
        return new AppErrorBuilder(null, message);
    }

    /**
     * Presentable description for this error.
     *
     * @return description
     */
    @NonNull
    public String describe() {
        // Null or empty extended data falls back to the one-line toString text; otherwise the same
        // prefix is built, followed by a second line with the extended data.
        if (TextUtils.isEmpty(extendedData)) {
            return toString();
        } else {
            StringBuilder sb = new StringBuilder(fatal ? "FATAL Error: " : "Error: ")
                    .append(message);
            if (!TextUtils.isEmpty(tag)) {
                sb.append(" in ").append(tag);
            }
            // errorType is declared non-null, so toString is called on it without a check.
            sb.append(" (").append(errorType.toString()).append(')').append('\n')
                    .append("Extended data >>> ").append(extendedData);
            return sb.toString();
        }
    }

    @NonNull
    @Override
    public String toString() {
        // A fatal error with message "Timeout", tag "Home" and type VIDEO yields "FATAL Error:
        // Timeout in Home (VIDEO)"; an empty tag drops the " in Home" part.
        StringBuilder sb = new StringBuilder(fatal ? "FATAL Error: " : "Error: ").append(message);
        if (!TextUtils.isEmpty(tag)) {
            sb.append(" in ").append(tag);
        }
        sb.append(" (").append(errorType.toString()).append(')');
        return sb.toString();
    }

    public enum ErrorType {
        GENERAL, API_ACCEDO, API_CUSTOMER, VIDEO, DRM, EXCEPTION
    }

    public static class AppErrorBuilder {

        public ErrorType type = ErrorType.GENERAL;
        public String message;
        public String tag;
        public boolean fatal;
        public String extendedData;
        public Pair<String, Runnable> positiveAction;
        public Pair<String, Runnable> negativeAction;

        public AppErrorBuilder(String tag, String message) {
            this.message = message;
            this.tag = tag;
        }

        public AppError build() {
            return new AppError(type, tag, message, extendedData, fatal, positiveAction,
                    negativeAction);
        }
    }

}
