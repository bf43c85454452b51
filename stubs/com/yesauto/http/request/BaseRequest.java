// Stand-in for the RxHttp library's BaseRequest: builds one HTTP call, runs it on okhttp3 off the main thread and parses it with Gson.
package com.yesauto.http.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.CallBack;
import com.yesauto.http.exception.ApiException;
import com.yesauto.http.model.ApiResult;
import com.yesauto.http.model.HttpParams;

import java.lang.reflect.Type;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One request: a path (or a full URL), an optional base URL and parameters. The RxHttp common
 * parameters are added to every request; a parameter of the request itself wins over them.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {
    private static final Gson GSON = new Gson();

    protected final String url;
    protected String baseUrl;
    protected final HttpParams params = new HttpParams();

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                if (entry.getValue() != null) {
                    params.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return (R) this;
    }

    public R params(HttpParams httpParams) {
        params.put(httpParams);
        return (R) this;
    }

    /** The request's parameters after the common ones, its own overriding theirs. */
    protected HttpParams allParams() {
        HttpParams all = new HttpParams();
        all.put(RxHttp.getInstance().getCommonParams());
        all.put(params);
        return all;
    }

    /** The full URL: url itself when absolute, else url appended to the base URL. */
    protected HttpUrl resolveUrl() throws ApiException {
        String full = url == null ? "" : url;
        String baseUrl = this.baseUrl != null ? this.baseUrl : RxHttp.getInstance().getBaseUrl();
        if (!full.startsWith("http://") && !full.startsWith("https://")) {
            if (baseUrl == null || baseUrl.isEmpty()) {
                throw new ApiException(ApiException.UNKNOWN, "no base url for " + full);
            }
            String path = full.startsWith("/") ? full.substring(1) : full;
            full = baseUrl.endsWith("/") ? baseUrl + path : baseUrl + "/" + path;
        }
        HttpUrl parsed = HttpUrl.parse(full);
        if (parsed == null) {
            throw new ApiException(ApiException.UNKNOWN, "bad url " + full);
        }
        return parsed;
    }

    protected abstract Request buildRequest() throws ApiException;

    /**
     * Sends the request on an IO thread and reports to the callback on the main thread: the
     * parsed answer to onSuccess (possibly null), any failure to onError.
     */
    public <T> Disposable execute(final CallBack<T> callBack) {
        final Type type = callBack.getType();
        return Observable.fromCallable(() -> new Object[]{call(type)})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(holder -> callBack.onSuccess((T) holder[0]),
                        throwable -> callBack.onError(ApiException.handleException(throwable)));
    }

    private Object call(Type type) throws Exception {
        Request request = buildRequest();
        try (Response response = RxHttp.getInstance().getOkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                throw new ApiException(response.code(),
                        response.message().isEmpty() ? "HTTP " + response.code() : response.message());
            }
            return parse(text, type);
        }
    }

    /** Reads the body as the callback's type; a non-zero returncode becomes an ApiException. */
    static Object parse(String text, Type type) throws ApiException {
        if (type == String.class) {
            return text;
        }
        JsonElement root = JsonParser.parseString(text);
        JsonElement payload = root;
        if (root.isJsonObject()) {
            JsonObject envelope = root.getAsJsonObject();
            if (envelope.has("returncode") && !envelope.get("returncode").isJsonNull()) {
                int code = envelope.get("returncode").getAsInt();
                if (code != 0) {
                    JsonElement message = envelope.get("message");
                    throw new ApiException(code, message == null || message.isJsonNull()
                            ? "returncode " + code : message.getAsString());
                }
            }
            if (envelope.has("result")) {
                payload = envelope.get("result");
            }
        }
        if (TypeToken.get(type).getRawType() == ApiResult.class) {
            return GSON.fromJson(root, type);
        }
        if (payload == null || payload instanceof JsonNull) {
            return null;
        }
        return GSON.fromJson(payload, type);
    }
}
