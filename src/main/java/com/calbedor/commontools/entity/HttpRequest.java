package com.calbedor.commontools.entity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A request for HttpManager: the url, its parameters, headers, timeouts and a post body.
 */
public class HttpRequest {
    private String url;
    private Map<String, String> parasMap;
    // Nothing sets headers, a post body or timeouts yet; HttpManager reads them as unset.
    private Map<String, String> requestHeaders;
    private String postContent;
    /** A negative timeout keeps the connection's default. */
    private int connectTimeout = -1;
    private int readTimeout = -1;

    public HttpRequest(String url) {
        this.url = url;
    }

    public HttpRequest(String url, Map<String, String> parasMap) {
        this.url = url;
        this.parasMap = parasMap;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParasMap() {
        return parasMap;
    }

    /**
     * The parameters as url-encoded "key=value" pairs joined by "&", or "" when there are none.
     */
    public String getParas() {
        if (parasMap == null || parasMap.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : parasMap.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return builder.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public String getPostContent() {
        return postContent;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

}
