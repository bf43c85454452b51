/*
 * Formats media durations as clock strings, recognises local media paths by their URI scheme, and
 * turns integer player states into fixed-width text labels.
 */
package com.calbedor.common.littlevideo.utils;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.Formatter;
import java.util.Locale;

/**
 * 音乐工具类
 */
public class MusicUtils {
    /**
     * 格式化时间
     *
     * @param duration 毫秒ｍｓ为单位
     * @return 格式为  mm:ss或者hh:mm:ss,若时间异常返回"00:00"
     */
    public static String formatMsecTime(long duration) {
        // Zero, negative values and anything of a day or more all return "00:00". Values under one
        // second also give "00:00", because the division by 1000 truncates.
        if (duration <= 0 || duration >= DateUtils.DAY_IN_MILLIS) {
            return "00:00";
        }
        // Example: 3725000 ms gives 3725 s, so hours 1, minutes 2, seconds 5 and the result
        // "1:02:05"; 65000 ms gives "01:05".
        long totalSeconds = duration / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        // Digits follow the default locale, so in some locales the digits may not be ASCII.
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();

    }

    /**
     * 格式化时间
     *
     * @param duration 秒s为单位
     * @return 格式为  mm:ss或者hh:mm:ss,若时间异常返回"00:00"
     */
    public static String formatSecondTime(long duration) {
        // The upper bound is 86400 seconds, the second-based counterpart of the millisecond check
        // in formatMsecTime.
        if (duration <= 0 || duration >= DateUtils.DAY_IN_MILLIS / 1000) {
            return "00:00";
        }
        long totalSeconds = duration;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();

    }

    public static boolean isLocalMusicResource(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        // A string with no scheme, such as a bare absolute path, counts as local, as do file,
        // content and android.resource URIs. An http URI or any other scheme returns false.
        if (TextUtils.isEmpty(scheme)
                || scheme.equals(ContentResolver.SCHEME_FILE)
                || scheme.equals(ContentResolver.SCHEME_CONTENT)
                || scheme.equals(ContentResolver.SCHEME_ANDROID_RESOURCE)) {
            return true;
        }
        return false;
    }

    public static String convertPlayState(int playerState) {
        // Each label is right-aligned to nine characters. Any code other than 0 to 5 or -1 yields
        // the empty string.
        String stateStr = "";
        switch (playerState) {
            case 0:
                stateStr = "     idle";
                break;
            case 1:
                stateStr = "preparing";
                break;
            case 2:
                stateStr = " prepared";
                break;
            case 3:
                stateStr = "  playing";
                break;
            case 4:
                stateStr = "    pause";
                break;
            case 5:
                stateStr = "completed";
                break;
            case -1:
                stateStr = "    error";
                break;

        }
        return stateStr;
    }
}
