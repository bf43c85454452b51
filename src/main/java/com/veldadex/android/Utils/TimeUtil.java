package com.veldadex.android.Utils;

import java.util.Locale;

public class TimeUtil {
    /** A duration in milliseconds, given as text, as m:ss (or h:mm:ss from one hour on); "" if no number. */
    public static String strToDateLong(String durationMillis) {
        long millis;
        try {
            millis = Long.parseLong(durationMillis.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
        long seconds = Math.max(0, millis / 1000);
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds % 3600) / 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
