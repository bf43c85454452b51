package com.calbedor.commontools.entity;

/**
 * What HttpManager got back: the request url, the status code and the body text.
 */
public class HttpResponse {
    private String url;
    private int responseCode = -1;
    private String responseBody;

    public HttpResponse(String url) {
        this.url = url;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }
}
