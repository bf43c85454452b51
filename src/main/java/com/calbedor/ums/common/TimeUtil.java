package com.calbedor.ums.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private static final String STANDARD_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * The time records carry: the current epoch time in milliseconds, as text.
     */
    public static String getPostFormatTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * The current time to the millisecond, digits only, for session ids.
     */
    public static String getSessionFormatTime() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    /**
     * The current time as yyyy-MM-dd HH:mm:ss.
     */
    public static String getStandardTime() {
        return new SimpleDateFormat(STANDARD_FORMAT, Locale.US).format(new Date());
    }

    /**
     * Formats an epoch time in milliseconds, given as text, with the format, or with
     * yyyy-MM-dd HH:mm:ss when the format is null or empty. "" when the time is not a number.
     */
    public static String timeStamp2Date(String timeMillis, String format) {
        if (format == null || format.length() == 0) {
            format = STANDARD_FORMAT;
        }
        try {
            long time = Long.parseLong(timeMillis.trim());
            return new SimpleDateFormat(format, Locale.US).format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }
}
