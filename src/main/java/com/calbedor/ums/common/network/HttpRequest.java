/*
 * A mutable holder whose fields HttpUtils reads when it opens a connection. Only the url is fixed
 * at construction, and every other field may stay unset.
 */
package com.calbedor.ums.common.network;

import java.util.Map;

/**
 * A request for HttpUtils: the url, headers, timeouts and the text to post.
 */
public class HttpRequest {
    private final String mUrl;
    /**
     * May stay null, and HttpUtils then adds no headers. Entries with a null key or value are
     * skipped one by one.
     */
    private Map<String, String> mRequestProperties;
    /**
     * httpPost encodes this as UTF-8, and null is sent as an empty body.
     */
    private String mParasString;
    /** A negative timeout keeps the connection's default. */
    private int mConnectTimeout = -1;
    /**
     * Milliseconds, handed to setReadTimeout, with the same negative-means-default rule as the
     * connect timeout.
     */
    private int mReadTimeout = -1;

    public HttpRequest(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, String> getRequestProperties() {
        return mRequestProperties;
    }

    public void setRequestProperties(Map<String, String> requestProperties) {
        mRequestProperties = requestProperties;
    }

    public String getParasString() {
        return mParasString;
    }

    public void setParasString(String parasString) {
        mParasString = parasString;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        mConnectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        mReadTimeout = readTimeout;
    }
}
