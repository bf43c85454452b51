package com.braretia.microvideo.utils;

import android.util.Log;

import java.util.Locale;

/**
 * Engine log. Messages are printf-style formats filled from the trailing arguments; with no
 * arguments the message is logged as it is. Only errors are logged while {@link #open} is false.
 */
public class MicroVideoLog {

    public static boolean open = false;

    public static void setOpen(boolean isOpen) {
        open = isOpen;
    }

    public static void v(String tag, String format, Object... args) {
        if (open) {
            Log.v(tag, build(format, args));
        }
    }

    public static void d(String tag, String format, Object... args) {
        if (open) {
            Log.d(tag, build(format, args));
        }
    }

    public static void i(String tag, String format, Object... args) {
        if (open) {
            Log.i(tag, build(format, args));
        }
    }

    public static void w(String tag, String format, Object... args) {
        if (open) {
            Log.w(tag, build(format, args));
        }
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, build(format, args));
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        Log.e(tag, build(format, args), tr);
    }

    private static String build(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            // A message built by concatenation may hold a stray '%'; keep it readable.
            StringBuilder sb = new StringBuilder(format);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }
}
