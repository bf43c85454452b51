package com.calbedor.ums.common;

import org.json.JSONObject;

import java.util.Map;

public class JSONUtil {

    /**
     * The map as the text of a JSON object, or "" for a null or empty map.
     */
    public static String MapToJSON(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return "";
        }
        return new JSONObject(map).toString();
    }
}
