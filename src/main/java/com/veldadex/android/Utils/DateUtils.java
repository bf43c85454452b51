package com.veldadex.android.Utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /** Seconds as mm:ss. */
    public static String secToTimeNoHour(long seconds) {
        if (seconds <= 0) {
            return "00:00";
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Milliseconds of 1 January 00:00:00 of the year, as text; "" for no or a bad year. */
    public static String getTheFirstYearTimeStamp(String year) {
        Calendar calendar = yearStart(year);
        return calendar == null ? "" : String.valueOf(calendar.getTimeInMillis());
    }

    /** Milliseconds of 31 December 23:59:59.999 of the year, as text; "" for no or a bad year. */
    public static String getTheLastYearTimeStamp(String year) {
        Calendar calendar = yearStart(year);
        if (calendar == null) {
            return "";
        }
        calendar.add(Calendar.YEAR, 1);
        return String.valueOf(calendar.getTimeInMillis() - 1);
    }

    private static Calendar yearStart(String year) {
        if (TextUtils.isEmpty(year)) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(Calendar.YEAR, Integer.parseInt(year.trim()));
            return calendar;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * True unless the millisecond time that the caller stored under the key falls on today's
     * calendar day (so also when none is stored).
     */
    public static boolean isNextDay(Context context, String key) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        long last = (long) AppSharePreferenceMgr.get(context, key, 0L);
        return !day.format(new Date()).equals(day.format(new Date(last)));
    }
}
