package com.calbedor.ums.common.network;

/**
 * What HttpUtils got back: the status code and the body text.
 */
public class HttpResponse {
    private final int mResponseCode;
    private final String mResponseBody;

    public HttpResponse(int responseCode, String responseBody) {
        mResponseCode = responseCode;
        mResponseBody = responseBody;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getResponseBody() {
        return mResponseBody;
    }
}
