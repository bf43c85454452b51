package com.veldadex.android.Utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class StringUtil {
    private static final Pattern COLOR = Pattern.compile("^#?([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$");

    /** The text as an int, or defaultValue when it is empty or no integer. */
    public static int parse(String text, int defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parse(String text) {
        return parse(text, 0);
    }

    /** A font size given as text ("16" or "16px"); 0 when none can be read. */
    public static int getValidTextSize(String size) {
        if (TextUtils.isEmpty(size)) {
            return 0;
        }
        return Math.max(0, parse(size.trim().replaceAll("(?i)(px|sp|dp)$", ""), 0));
    }

    /** RRGGBB or AARRGGBB, with or without a leading '#'. */
    public static boolean isValidColor(String color) {
        return !TextUtils.isEmpty(color) && COLOR.matcher(color.trim()).matches();
    }
}
