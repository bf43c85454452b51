/*
 * Formats the current or a given instant with a caller-supplied pattern, turns the gap between two
 * dates into a relative Chinese label, and converts between second-based timestamps and formatted
 * text. Each call builds its own SimpleDateFormat, so no formatter is shared between threads, and
 * all formatting uses the device's default time zone.
 */
package com.calbedor.microvideo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {

    /**
     * An invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException,
     * and nothing here catches it.
     */
    public static String getCurrentTime(String DEFAULT_FORMAT) {
        SimpleDateFormat format = new SimpleDateFormat(DEFAULT_FORMAT);
        return format.format(new Date());
    }

    /**
     * time is in epoch milliseconds, not seconds; timeStamp2Date handles the seconds form.
     */
    public static String getCurrentTime(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(time));
    }

    public static String twoDateDistance(Date oldDate, Date newDate) {

        if (oldDate == null || newDate == null) {
            return null;
        }
        // The gap is positive when newDate is later. A negative gap is below 1000, so it is
        // labelled just now.
        long timeLong = newDate.getTime() - oldDate.getTime();

        // Branches go from the shortest span to the longest, and each uses integer division, so
        // partial units are dropped: 90,000 ms gives 1 minute and 7,199,999 ms gives 1 hour.
        if (timeLong < 60 * 1000) {//1分钟以内，刚刚
            if (timeLong < 1000) {
                return "刚刚";
            } else {
                return timeLong / 1000 + "秒前";
            }
        } else if (60 * 1000 <= timeLong && timeLong < 60 * 60 * 1000) {//大于1分钟，小于一小时，取整数部分 xx分钟前
            timeLong = timeLong / 1000 / 60;
            return timeLong + "分钟前";
        } else if (60 * 60 * 1000 <= timeLong && timeLong < 24 * 60 * 60 * 1000) {//大于一小时，小于1天
            timeLong = timeLong / 60 / 60 / 1000;
            return timeLong + "小时前";
        } else if (24 * 60 * 60 * 1000 <= timeLong && timeLong < 28L * 24 * 60 * 60 * 1000) {
            timeLong = timeLong / 1000 / 60 / 60 / 24;
            return timeLong + "天前";
        }
        // A gap of 28 days or more shows the older date as month-day and time, with no year.
        return new SimpleDateFormat("MM-dd HH:mm").format(oldDate);
    }

    public static String twoDateDistanceForBulletin(Date oldDate, Date newDate) {

        if (oldDate == null || newDate == null) {
            return null;
        }
        long timeLong = newDate.getTime() - oldDate.getTime();

        if (timeLong < 60 * 1000) {//1分钟以内，刚刚
            // Unlike twoDateDistance, any gap under 10 seconds counts as just now.
            if (timeLong < 10 * 1000) {
                return "刚刚";
            } else {
                return timeLong / 1000 + "秒前";
            }
        } else if (60 * 1000 <= timeLong && timeLong < 60 * 60 * 1000) {//大于1分钟，小于一小时，取整数部分 xx分钟前
            timeLong = timeLong / 1000 / 60;
            return timeLong + "分钟前";
        } else if (60 * 60 * 1000 <= timeLong && timeLong < 24 * 60 * 60 * 1000) {//大于一小时，小于1天
            timeLong = timeLong / 60 / 60 / 1000;
            return timeLong + "小时前";
        } else if (24 * 60 * 60 * 1000 <= timeLong && timeLong < 7 * 24 * 60 * 60 * 1000) {//一周之内
            timeLong = timeLong / 1000 / 60 / 60 / 24;
            return timeLong + "天前";
        }
        // A gap of a week or more shows the full date of the older instant.
        return new SimpleDateFormat("yyyy-MM-dd").format(oldDate);
    }

    /**
     * 时间戳转换为时间
     *
     * @param timestampString String 单位秒s
     * @param formats String 时间格式
     * @return String
     */
    public static String timeStamp2Date(String timestampString,String formats) {
        if (null == timestampString) {
            return "";
        }
        // Empty text and the literal text "null" return an empty string instead of throwing.
        if (null == timestampString || timestampString.isEmpty() || timestampString.equals("null")) {
            return "";
        }
        if (null == formats || formats.isEmpty()) {
            formats = "yyyy-MM-dd HH:mm:ss";
        }
        //秒转换成毫秒
        String timestamp = timestampString + "000";
        // Seconds become milliseconds by appending "000" to the text, so "1600000000" parses as
        // 1600000000000. Non-numeric text makes Long.valueOf throw NumberFormatException.
        return new SimpleDateFormat(formats).format(new Date(Long.valueOf(timestamp)));
    }

    /**
     * 时间转换为时间戳
     *
     * @param timeString String 时间
     * @param formats String 时间格式
     * @return long 单位秒，解析失败返回0
     */
    public static long date2TimeStamp(String timeString, String formats) {
        // Any failure, such as null text, a bad pattern or unparseable input, prints the stack
        // trace and returns 0.
        long timeStamp = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formats);
            // Integer division cuts milliseconds down to whole seconds.
            timeStamp = sdf.parse(timeString).getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStamp;
    }
}
