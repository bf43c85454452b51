/*
 * Runs a music search by sending the caller's params, unchanged, to the search-list endpoint
 * through LvConfig's network client. The reply is parsed with Gson into a SearchListResponse. The
 * callback's onSuccess receives it when the return code is 0, and onFailed receives the code and
 * message otherwise. An empty or malformed body gives onFailed with -1, and transport errors pass
 * through as they arrive.
 */
package com.calbedor.microvideo.bgm.netrequest;

import android.text.TextUtils;

import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.entity.SearchListResponse;
import com.calbedor.microvideo.network.INetRequest;
import com.calbedor.microvideo.network.INetRequestCallback;
import com.calbedor.microvideo.network.INetRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/****
 *
 *  搜索
 */
public class BGMSearchListRequest implements INetRequest<SearchListResponse> {
    private final String mUrl = "https://comm.app.example/video/music/search/list";
    private Gson mGson;

    public BGMSearchListRequest() {
        mGson = new Gson();
    }

    @Override
    public void request(HashMap<String, String> params, final INetRequestCallback<SearchListResponse> callback) {
        LvConfig.getInstance().getNetRequestClient().request(
                1, mUrl, params, new INetRequestListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        SearchListResponse response = null;
                        // Parsing is attempted only for a non-empty body, and a
                        // JsonSyntaxException is logged and turned into a null response.
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                response = mGson.fromJson(result, SearchListResponse.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        if (response != null) {
                            if (response.getReturncode() == 0) {
                                callback.onSuccess(response);
                            } else {
                                // The server's own code and message are forwarded, so callers can
                                // tell a rejected search from the -1 parse failure.
                                callback.onFailed(response.getReturncode(), response.getMessage());
                            }
                        } else {
                            callback.onFailed(-1, "解析json异常");
                        }

                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        callback.onFailed(errorCode, errorMessage);
                    }
                });
    }
}
