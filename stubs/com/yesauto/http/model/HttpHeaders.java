// Stand-in for the RxHttp library's HttpHeaders: ordered request headers.
package com.yesauto.http.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** Request headers in the order they were put; a name put again replaces its value. */
public class HttpHeaders {
    private final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    public boolean isEmpty() {
        return headersMap.isEmpty();
    }

    public Map<String, String> getHeadersMap() {
        return headersMap;
    }
}
