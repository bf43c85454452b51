package com.calbedor.commontools.java;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isEmptyOrBlankSpace(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Parses a decimal long, ignoring surrounding whitespace; defaultValue when it is not one.
     */
    public static long getLong(String str, long defaultValue) {
        if (isEmptyOrBlankSpace(str)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String Long2Str(long value) {
        return String.valueOf(value);
    }
}
