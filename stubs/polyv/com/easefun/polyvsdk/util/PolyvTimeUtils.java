// Stand-in for the Polyv VOD player SDK (com.easefun.polyvsdk.util.PolyvTimeUtils): formats a time in milliseconds.
package com.easefun.polyvsdk.util;

import java.util.Locale;

public class PolyvTimeUtils {

    /** 65000 gives "01:05"; an hour or more gives "1:01:05". */
    public static String generateTime(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
