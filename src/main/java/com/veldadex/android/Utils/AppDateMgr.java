package com.veldadex.android.Utils;

import android.text.TextUtils;

import com.veldadex.android.App;
import com.veldadex.android.R;
import com.veldadex.android.language.LanguageUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date parsing and display: API date texts to milliseconds, and milliseconds to the relative or
 * calendar form the lists show.
 */
public class AppDateMgr {
    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String[] PARSE_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss",
            FORMAT_DATE_TIME, "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd", "yyyy/MM/dd"};
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** Milliseconds of a date text in one of the API's formats, or of a plain number; 0 if none fits. */
    public static long string2Long(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        String text = date.trim();
        if (text.matches("\\d+")) {
            long value = Long.parseLong(text);
            return text.length() == 10 ? value * 1000 : value;
        }
        Date parsed = parseDate(text);
        return parsed == null ? 0 : parsed.getTime();
    }

    public static Date parseDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            if (pattern.endsWith("'Z'")) {
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            format.setLenient(false);
            try {
                return format.parse(date.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    public static long getTimeMillis(Date date) {
        return date == null ? 0 : date.getTime();
    }

    public static String formatDateTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * "just now", minutes or hours ago within a day, days ago within a week, else the date in the
     * region's form (dd/MM/yyyy for the UK, dd.MM.yyyy for Germany).
     */
    public static String formatDateTimeLan(long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff >= 0 && diff < 7 * DAY) {
            return formatFriendly(millis);
        }
        String pattern = LanguageUtil.isDELanguage() ? "dd.MM.yyyy" : "dd/MM/yyyy";
        return formatDateTime(millis, pattern);
    }

    /** Relative time of millis from now; dates in the future or older than a week show as a date. */
    public static String formatFriendly(long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff < 0 || diff >= 7 * DAY) {
            return formatDateTime(millis, LanguageUtil.isDELanguage() ? "dd.MM.yyyy" : "dd/MM/yyyy");
        }
        android.content.res.Resources res = App.getContext().getResources();
        if (diff < MINUTE) {
            return res.getString(R.string.time_just_now);
        } else if (diff < HOUR) {
            return res.getString(R.string.time_minutes_ago, (int) (diff / MINUTE));
        } else if (diff < DAY) {
            return res.getString(R.string.time_hours_ago, (int) (diff / HOUR));
        }
        return res.getString(R.string.time_days_ago, (int) (diff / DAY));
    }

    /** The phone's current local time as yyyy-MM-dd HH:mm:ss. */
    public static String timeStampToDateTime() {
        return new SimpleDateFormat(FORMAT_DATE_TIME, Locale.US).format(new Date());
    }

    /** A local yyyy-MM-dd HH:mm:ss time re-expressed in Beijing time (UTC+8); the text unchanged if it does not parse. */
    public static String phoneTime2BeijingTime(String localTime) {
        SimpleDateFormat local = new SimpleDateFormat(FORMAT_DATE_TIME, Locale.US);
        try {
            Date date = local.parse(localTime);
            SimpleDateFormat beijing = new SimpleDateFormat(FORMAT_DATE_TIME, Locale.US);
            beijing.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            return beijing.format(date);
        } catch (ParseException | NullPointerException e) {
            return localTime;
        }
    }
}
