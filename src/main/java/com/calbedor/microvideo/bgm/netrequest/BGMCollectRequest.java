/*
 * Sends the caller's params, unchanged, to the collect-set endpoint through LvConfig's network
 * client and reports the outcome through an INetRequestCallback. The reply is parsed with Gson
 * into a BGMCollectResponse. A return code of 0 goes to onSuccess, and any other code goes to
 * onFailed together with the server's message. A body that cannot be parsed ends in onFailed with
 * -1.
 */
package com.calbedor.microvideo.bgm.netrequest;

import android.text.TextUtils;

import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.entity.BGMCollectResponse;
import com.calbedor.microvideo.network.INetRequest;
import com.calbedor.microvideo.network.INetRequestCallback;
import com.calbedor.microvideo.network.INetRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class BGMCollectRequest implements INetRequest<BGMCollectResponse> {
    private final String mUrl = "https://comm.app.example/video/music/collect/set";
    /**
     * Non-zero return codes reach onFailed unchanged, so callers can compare the code they receive
     * with this constant.
     */
    public final static int ERROR_CODE_UNDERCARRIAGE=370003;//音乐已下架

    private Gson mGson;

    public BGMCollectRequest() {
        mGson = new Gson();
    }

    @Override
    public void request(HashMap<String, String> params, final INetRequestCallback<BGMCollectResponse> callback) {
        LvConfig.getInstance().getNetRequestClient().request(
                1, mUrl, params, new INetRequestListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        BGMCollectResponse response = null;
                        // Gson is skipped for an empty body, which then fails with -1 exactly as
                        // malformed JSON does.
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                response = mGson.fromJson(result, BGMCollectResponse.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        if (response != null) {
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
                        // Transport errors keep the client's own code, so -1 here does not only
                        // mean a parse failure.
                        callback.onFailed(errorCode, errorMessage);
                    }
                });
    }
}
