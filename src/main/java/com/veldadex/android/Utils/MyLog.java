package com.veldadex.android.Utils;

import android.util.Log;

import com.veldadex.android.constant.UrlContact;

/**
 * Logcat wrapper: debug and info lines only in debug builds, errors always.
 */
public class MyLog {
    public static void d(String tag, String msg) {
        if (UrlContact.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (UrlContact.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
