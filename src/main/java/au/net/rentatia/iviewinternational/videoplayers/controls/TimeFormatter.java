/*
 * Turns milliseconds into a clock string for the player controls. Partial seconds are dropped, so
 * 59,999 ms reads 0:59.
 */
package au.net.rentatia.iviewinternational.videoplayers.controls;

import java.util.Locale;

/**
 * Formats a time in milliseconds as m:ss, or h:mm:ss from one hour. Negative times show as 0:00.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    public static String format(long millis) {
        // For example, 3,725,000 ms is 3725 s, which gives 1 hour, 2 minutes and 5 seconds and
        // prints 1:02:05.
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device locale is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
