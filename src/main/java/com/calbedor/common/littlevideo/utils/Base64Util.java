package com.calbedor.common.littlevideo.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 of a string in a form that can stand in a file name (URL-safe, one line, no padding).
 */
public class Base64Util {

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
