package com.calbedor.microvideo.utils;

import java.util.Locale;

/**
 * Small formatting helpers of the choose screens.
 */
public class Utils {

    /**
     * Formats seconds as m:ss, or h:mm:ss from one hour on; e.g. 65 gives "1:05".
     */
    public static String formattedTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%d:%02d", m, s);
    }
}
