/*
 * Turns a duration in milliseconds into whole seconds, rounding down with no fraction digits and a
 * grouping size of 0, so 1,999 ms gives "1" and 61,000 ms gives "61".
 */
package com.calbedor.microvideo.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class DurationFormatUtils {

    public static String formatDurationToSecond(long duration) {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(0);
        decimalFormat.setMinimumFractionDigits(0);
        decimalFormat.setGroupingSize(0);
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        return decimalFormat.format(duration / 1000f);
    }
}
