// Stand-in for the RxHttp library's entry point: makes GET/POST requests on okhttp3 and keeps common parameters.
package com.yesauto.http;

import com.yesauto.http.model.HttpParams;
import com.yesauto.http.request.GetRequest;
import com.yesauto.http.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * One shared OkHttpClient (which honours the JVM's http.proxyHost/proxyPort through the default
 * ProxySelector) and the parameters added to every request.
 */
public final class RxHttp {
    private static volatile RxHttp instance;

    private final HttpParams commonParams = new HttpParams();
    private volatile OkHttpClient okHttpClient;
    private volatile String baseUrl;

    private RxHttp() {
    }

    public static RxHttp getInstance() {
        if (instance == null) {
            synchronized (RxHttp.class) {
                if (instance == null) {
                    instance = new RxHttp();
                }
            }
        }
        return instance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** Adds parameters sent with every later request; a key added again replaces its value. */
    public RxHttp addCommonParams(HttpParams params) {
        synchronized (commonParams) {
            commonParams.put(params);
        }
        return this;
    }

    public HttpParams getCommonParams() {
        HttpParams copy = new HttpParams();
        synchronized (commonParams) {
            copy.put(commonParams);
        }
        return copy;
    }

    public OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (this) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return okHttpClient;
    }

    /** Base URL for requests whose url is relative and that name no base URL of their own. */
    public RxHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
