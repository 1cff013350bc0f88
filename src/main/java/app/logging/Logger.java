/*
 * Static logger gated by one global flag. Every overload ends in the first log method, which
 * formats the message, appends any stack trace and prints it at the given priority.
 */
package app.logging;

import android.util.Log;

/**
 * Application log: writes to logcat while {@link #enabled} is set.
 */
public class Logger {

    public static boolean enabled;

    public static void log(String tag, int priority, Throwable t, String format, Object... args) {
        if (!enabled) {
            return;
        }
        // With no arguments, formatting is skipped, so a message holding a percent sign prints as
        // it is.
        String message = args.length == 0 ? format : String.format(format, args);
        if (t != null) {
            message = message + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, tag == null ? "App" : tag, message);
    }

    public static void log(String tag, String message) {
        log(tag, Log.DEBUG, null, message);
    }

    public static void log(Throwable t) {
        log(null, Log.ERROR, t, String.valueOf(t.getMessage()));
    }

    public static void logException(Throwable t) {
        log(t);
    }
}
