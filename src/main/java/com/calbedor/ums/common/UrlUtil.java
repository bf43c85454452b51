package com.calbedor.ums.common;

import java.net.URLDecoder;
import java.util.HashMap;

public class UrlUtil {

    /**
     * Parses the query of an H5 report, "key=value" pairs joined by "&" and url-encoded; any text
     * up to a "?" is skipped. A pair without "=" gets an empty value. Null for null input.
     * For example "ums://log?altype=pv&cur=a%20b" gives {altype=pv, cur=a b}.
     */
    public static HashMap<String, String> parseH5Url(String url) {
        if (url == null) {
            return null;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        String query = url;
        int start = url.indexOf('?');
        if (start >= 0) {
            query = url.substring(start + 1);
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int index = pair.indexOf('=');
            String key = index >= 0 ? pair.substring(0, index) : pair;
            String value = index >= 0 ? pair.substring(index + 1) : "";
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
