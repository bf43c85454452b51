// Stand-in for the RxHttp library's GetRequest: a GET with the parameters in the query string.
package com.yesauto.http.request;

import com.yesauto.http.exception.ApiException;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest() throws ApiException {
        HttpUrl.Builder builder = resolveUrl().newBuilder();
        for (Map.Entry<String, String> entry : allParams().getUrlParamsMap().entrySet()) {
            builder.setQueryParameter(entry.getKey(), entry.getValue());
        }
        return new Request.Builder().url(builder.build()).get().build();
    }
}
