/*
 * MapToString escapes each key and value and joins the k=v pairs with '&'. StringToMap splits on
 * '&', cuts each pair at its first '=' and unescapes both halves, so keys and values may contain
 * '%', '&' or '='.
 */
package com.veldadex.android.Utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A string map as "k1=v1&k2=v2" text and back, for passing it in an Intent extra.
 */
public class MapUtil {
    public static String MapToString(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        if (map == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    public static HashMap<String, String> StringToMap(String text) {
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(text)) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            // A pair with no '=' or with an empty key is skipped, so a null or empty key written
            // by MapToString does not come back.
            if (eq > 0) {
                map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String encode(String s) {
        return s == null ? "" : s.replace("%", "%25").replace("&", "%26").replace("=", "%3D");
    }

    private static String decode(String s) {
        // Undoes encode in reverse order, with %25 last. For example "a%3D" was written as
        // "a%253D", which matches neither %3D nor %26 and only then becomes "a%3D".
        return s.replace("%3D", "=").replace("%26", "&").replace("%25", "%");
    }
}
