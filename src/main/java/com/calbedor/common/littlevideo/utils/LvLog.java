/*
 * Static logging facade: each call is forwarded to a swappable ILvLog implementation, but only
 * while sDebug is true. By default the implementation writes to Android's Log with every tag
 * prefixed "Lv.", formatting the message with String.format only when arguments are given.
 * setLvLogImp lets the host replace the sink, and setting it to null silences the methods that
 * take a tag.
 */
package com.calbedor.common.littlevideo.utils;

import android.util.Log;

public class LvLog {
    public static boolean sDebug = true;

    private static final String TAG = "Lv.";

    private static ILvLog lvLogImp;
    /**
     * Default sink; a call without varargs logs the format string as-is, so a literal '%' in a
     * plain message is not parsed.
     */
    private static ILvLog debugLog = new ILvLog() {
        @Override
        public void v(String tag, String format, Object... args) {
            String ret;
            if (args != null && args.length != 0)
                ret = String.format(format, args);
            else
                ret = format;
            Log.v(TAG + tag, ret);
        }

        @Override
        public void i(String tag, String format, Object... args) {
            String ret;
            if (args != null && args.length != 0)
                ret = String.format(format, args);
            else
                ret = format;
            Log.i(TAG + tag, ret);
        }

        @Override
        public void d(String tag, String format, Object... args) {
            String ret;
            if (args != null && args.length != 0)
                ret = String.format(format, args);
            else
                ret = format;
            Log.d(TAG + tag, ret);
        }

        @Override
        public void w(String tag, String format, Object... args) {
            String ret;
            if (args != null && args.length != 0)
                ret = String.format(format, args);
            else
                ret = format;
            Log.w(TAG + tag, ret);
        }

        @Override
        public void e(String tag, String format, Object... args) {
            String ret;
            if (args != null && args.length != 0)
                ret = String.format(format, args);
            else
                ret = format;
            Log.e(TAG + tag, ret);
        }

        @Override
        public void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
            String ret;
            if (args != null && args.length != 0)
                ret = String.format(format, args);
            else
                ret = format;
            // A null format becomes empty so the stack trace is still logged, after two spaces.
            if (ret == null) {
                ret = "";
            }
            ret = ret + "  " + Log.getStackTraceString(tr);
            Log.e(TAG + tag, ret);
        }
    };

    static {
        // Installs the default sink at class load so logging works before any setLvLogImp call.
        lvLogImp = debugLog;
    }


    public static void setLvLogImp(LvLog.ILvLog lvLog) {
        LvLog.lvLogImp = lvLog;
    }

    public static ILvLog getImpl(){
        return lvLogImp;
    }


    public static void v(String tag, String format, Object... args) {
        if (lvLogImp != null && sDebug) {
            lvLogImp.v(tag, format, args);
        }
    }

    public static void d(String tag, String format, Object... args) {
        if (lvLogImp != null && sDebug) {
            lvLogImp.d(tag, format, args);
        }
    }

    /**
     * Uses TAG as the tag, so the default sink logs it under "Lv.Lv."; no args are passed, so the
     * message goes out unformatted.
     */
    public static void d(String msg) {
        if (sDebug)
            lvLogImp.d(TAG, msg);
    }

    public static void w(String tag, String format, Object... args) {
        if (lvLogImp != null && sDebug) {
            lvLogImp.w(tag, format, args);
        }
    }

    public static void w(String msg) {
        if (sDebug)
            lvLogImp.w(TAG, msg);
    }

    public static void i(String tag, String format, Object... args) {
        if (lvLogImp != null && sDebug) {
            lvLogImp.i(tag, format, args);
        }
    }

    public static void e(String tag, String format, Object... args) {
        if (lvLogImp != null && sDebug) {
            lvLogImp.e(tag, format, args);
        }
    }

    public static void e(String msg) {
        if (sDebug)
            lvLogImp.e(TAG, msg);
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        if (lvLogImp != null && sDebug) {
            lvLogImp.printErrStackTrace(tag, tr, format, args);
        }
    }

    /**
     * Switches every facade method on or off at once; the installed sink is left in place.
     */
    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    /**
     * Contract for a replacement sink; implementations receive the raw tag, format and args and
     * decide how to format them.
     */
    public interface ILvLog {
        void v(String tag, String format, Object... args);

        void d(String tag, String format, Object... args);

        void w(String tag, String format, Object... args);

        void i(String tag, String format, Object... args);

        void e(String tag, String format, Object... args);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... args);
    }

}
