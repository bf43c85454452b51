/*
 * Encodes a string's UTF-8 bytes as Base64 on a single line with no breaks; null gives an empty
 * string.
 */
package com.veldadex.android.Utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Utils {
    public static String base64Encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
