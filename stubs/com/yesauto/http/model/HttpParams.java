// Stand-in for the RxHttp library's HttpParams: ordered request parameters.
package com.yesauto.http.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** Request parameters in the order they were put; a key put again replaces its value. */
public class HttpParams {
    private final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public HttpParams() {
    }

    public HttpParams(String key, String value) {
        put(key, value);
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParamsMap.put(key, value);
        }
    }

    public void put(HttpParams params) {
        if (params != null) {
            urlParamsMap.putAll(params.urlParamsMap);
        }
    }

    public void remove(String key) {
        urlParamsMap.remove(key);
    }

    public boolean isEmpty() {
        return urlParamsMap.isEmpty();
    }

    public Map<String, String> getUrlParamsMap() {
        return urlParamsMap;
    }
}
