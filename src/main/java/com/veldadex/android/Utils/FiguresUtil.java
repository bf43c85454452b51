package com.veldadex.android.Utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Number texts for prices: thousands separators and fixed decimals, in the UK form (1,234.50).
 */
public class FiguresUtil {
    /** The map without null values and empty or blank strings; a new map, in the same order. */
    public static <V> HashMap<String, V> removeMapEmptyValue(Map<String, ? extends V> map) {
        HashMap<String, V> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        for (Map.Entry<String, ? extends V> entry : map.entrySet()) {
            V value = entry.getValue();
            if (value == null || (value instanceof CharSequence && TextUtils.isEmpty(value.toString().trim()))) {
                continue;
            }
            result.put(entry.getKey(), value);
        }
        return result;
    }

    /** "1234567.8" → "1,234,568"; text that is not a number comes back unchanged. */
    public static String num2thousandFlag(String number) {
        return format(number, "#,##0");
    }

    /** "1234.5" → "1,234.50". */
    public static String num2thousand00Flag(String number) {
        return format(number, "#,##0.00");
    }

    /** "12.345" → "12.35" (two decimals, no separators). */
    public static String format2Float(String number) {
        return format(number, "0.00");
    }

    /** "12345.6" → "12,346". */
    public static String format2Int(String number) {
        return format(number, "#,##0");
    }

    private static String format(String number, String pattern) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        try {
            BigDecimal value = new BigDecimal(number.trim());
            DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.UK));
            format.setRoundingMode(RoundingMode.HALF_UP);
            return format.format(value);
        } catch (NumberFormatException e) {
            return number;
        }
    }
}
