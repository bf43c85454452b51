/*
 * Sends a report to the report endpoint through LvConfig's network client and turns the reply into
 * a CommonResponse for the caller's callback. It passes 2 as the client's first argument, where
 * the sibling list, collect and search requests pass 1. Parsing, the return-code split and failure
 * forwarding follow the same steps as those requests.
 */
package com.calbedor.microvideo.bgm.netrequest;

import android.text.TextUtils;

import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.entity.CommonResponse;
import com.calbedor.microvideo.network.INetRequest;
import com.calbedor.microvideo.network.INetRequestCallback;
import com.calbedor.microvideo.network.INetRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class BGMPlayReportRequest implements INetRequest<CommonResponse> {
    private final String mUrl = "http://comm.app.example/video/report";

    private Gson mGson;

    public BGMPlayReportRequest() {
        mGson = new Gson();
    }

    @Override
    public void request(HashMap<String, String> params, final INetRequestCallback<CommonResponse> callback) {
        LvConfig.getInstance().getNetRequestClient().request(
                2, mUrl, params, new INetRequestListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        CommonResponse response = null;
                        // An empty reply skips parsing, leaving response null, and is reported as
                        // onFailed with -1.
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                response = mGson.fromJson(result, CommonResponse.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        if (response != null) {
                            // Only code 0 counts as success. Any other code reaches the caller
                            // together with the server's message.
                            if (response.getReturncode() == 0) {
                                callback.onSuccess(response);
                            } else {
                                callback.onFailed(response.getReturncode(), response.getMessage());
                            }
                        } else {
                            callback.onFailed(-1, "解析json异常");
                        }

                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        // Client-level failures bypass parsing entirely and keep their original
                        // code and message.
                        callback.onFailed(errorCode, errorMessage);
                    }
                });
    }
}
