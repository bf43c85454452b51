/*
 * Loads the props feed list by sending a request through the shared network client from LvConfig
 * and parsing the string reply with Gson into a PropsFeedResponse. A parsed reply with returncode
 * 0 goes to callback.onSuccess. An empty or malformed reply reports -1, and a nonzero returncode
 * reports the server's code and message. A network failure reports its own code with an empty
 * message.
 */
package com.calbedor.microvideo.record.props;

import android.text.TextUtils;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.entity.PropsFeedResponse;
import com.calbedor.microvideo.network.INetRequest;
import com.calbedor.microvideo.network.INetRequestCallback;
import com.calbedor.microvideo.network.INetRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * 道具流列表接口的数据请求
 * 
 */
public class PropsFeedRequest implements INetRequest<PropsFeedResponse> {

    private static final String TAG = PropsFeedRequest.class.getSimpleName();

    /**
     * Built once per request object and reused for each reply.
     */
    private Gson mGson;
    /**请求的URL地址**/
    private final String mUrl = "https://api.example/video/property/list";

    public PropsFeedRequest() {
        mGson = new Gson();
    }

    @Override
    public void request(HashMap<String, String> header, final INetRequestCallback<PropsFeedResponse> callback) {
        LvConfig.getInstance().getNetRequestClient().request(1, mUrl, header, new INetRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                PropsFeedResponse model = null;
                //数据转换
                if (!TextUtils.isEmpty(response)) {
                    try {
                        model = mGson.fromJson(response, PropsFeedResponse.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        callback.onFailed(-1, "数据解析异常");
                        // Returns right away so that one bad reply produces only one onFailed
                        // call.
                        return;
                    }
                }
                if (model == null) {
                    callback.onFailed(-1, "数据解析异常");
                    return;
                }
                // Only returncode 0 counts as success; any other value, including a missing field
                // that Gson leaves at its default, takes the else branch.
                if (model.getReturncode() == 0) {
                    callback.onSuccess(model);
                    LvLog.i(TAG, "PropsFeedRequest.onSuccess:%s", model);
                }else {
                    callback.onFailed(model.getReturncode(), model.getMessage());
                    LvLog.w(TAG,"PropsFeedRequest.onErrorReturnCode:%s",model);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // The caller sees only the error code; the transport's message is logged, not
                // forwarded.
                callback.onFailed(errorCode, "");
                LvLog.e(TAG, "PropsFeedRequest.onFailed(), errorCode:%d, errorMsg:%s", errorCode, errorMsg);
            }
        });
    }
}
