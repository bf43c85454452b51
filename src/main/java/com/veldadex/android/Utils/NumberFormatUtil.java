/*
 * Shortens counts to one decimal and drops a trailing .0, so 1000 shows as 1K; negatives show as
 * 0.
 */
package com.veldadex.android.Utils;

import java.util.Locale;

public class NumberFormatUtil {
    /** Counts for display: 999, 1.2K, 3.4M. */
    public static String formatNumber(long count) {
        if (count < 1000) {
            return String.valueOf(Math.max(count, 0));
        } else if (count < 999950) {
            return trim(String.format(Locale.US, "%.1f", count / 1000.0)) + "K";
        }
        return trim(String.format(Locale.US, "%.1f", count / 1000000.0)) + "M";
    }

    private static String trim(String s) {
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }
}
