/*
 * Calls the red envelope activity endpoint through the shared network client and converts the raw
 * body into a RedEnvelopeActivityResponse. A blank body and unparseable JSON both report -1. A
 * parsed response is passed to onSuccess only when its return code is 0; otherwise its code and
 * message go to onFailed.
 */
package com.calbedor.microvideo.record.props;

import android.text.TextUtils;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.entity.RedEnvelopeActivityResponse;
import com.calbedor.microvideo.network.INetRequest;
import com.calbedor.microvideo.network.INetRequestCallback;
import com.calbedor.microvideo.network.INetRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class RedEnvelopeRequest implements INetRequest<RedEnvelopeActivityResponse> {
    private static final String TAG = RedEnvelopeRequest.class.getSimpleName();
    private final String mUrl = "http://api.example/video/activity";
    private Gson mGson = new Gson();

    @Override
    public void request(HashMap<String, String> urlParams, final INetRequestCallback<RedEnvelopeActivityResponse> callback) {
        LvConfig.getInstance().getNetRequestClient().request(1, mUrl, urlParams, new INetRequestListener<String>() {
            @Override
            public void onSuccess(String data) {
                RedEnvelopeActivityResponse response = null;
                try {
                    // An empty body leaves response null, which the check below reports the same
                    // way as a parse error.
                    if(!TextUtils.isEmpty(data)){
                        response = mGson.fromJson(data, RedEnvelopeActivityResponse.class);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    callback.onFailed(-1, "数据解析异常");
                    return;
                }
                if (response == null) {
                    callback.onFailed(-1, "数据解析异常");
                    return;
                }
                if (response.getReturncode() == 0) {
                    callback.onSuccess(response);
                    LvLog.i(TAG, "RedEnvelopeRequest.onSuccess:%s", response);
                } else {
                    callback.onFailed(response.getReturncode(), response.getMessage());
                    LvLog.w(TAG, "RedEnvelopeRequest.onErrorReturnCode:%s", response);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // A transport failure forwards its code with an empty message; the client's own
                // message only reaches the log.
                callback.onFailed(errorCode, "");
                LvLog.e(TAG, "RedEnvelopeRequest.onFailed(), errorCode:%d, errorMsg:%s", errorCode, errorMsg);
            }
        });
    }
}
