/*
 * Fetches the collected-props list by sending a request through the shared network client from
 * LvConfig and parsing the string reply with Gson into a PropsCollectResponse. The callback gets
 * onSuccess only when the parsed returncode is 0. Otherwise it gets onFailed with the server's
 * code and message, or with -1 for a reply that can't be parsed.
 */
package com.calbedor.microvideo.record.props;

import android.text.TextUtils;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.entity.PropsCollectResponse;
import com.calbedor.microvideo.network.INetRequest;
import com.calbedor.microvideo.network.INetRequestCallback;
import com.calbedor.microvideo.network.INetRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * 收藏列表接口的数据请求
 * 
 */
public class PropsCollectListRequest implements INetRequest<PropsCollectResponse> {

    private static final String TAG = PropsCollectListRequest.class.getSimpleName();

    /**
     * One Gson instance per request object, reused for every reply it parses.
     */
    private Gson mGson;
    /**请求的URL地址**/
    private final String mUrl = "https://api.example/video/property/collect/list";

    public PropsCollectListRequest() {
        mGson = new Gson();
    }

    @Override
    public void request(HashMap<String, String> header, final INetRequestCallback<PropsCollectResponse> callback) {
        LvConfig.getInstance().getNetRequestClient().request(1, mUrl, header, new INetRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                PropsCollectResponse model = null;
                //数据转换
                if (!TextUtils.isEmpty(response)) {
                    try {
                        model = mGson.fromJson(response, PropsCollectResponse.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        callback.onFailed(-1, "数据解析异常");
                        // Returning here keeps the callback to a single call per reply.
                        return;
                    }
                }
                if (model == null) {
                    callback.onFailed(-1, "数据解析异常");
                    return;
                }
                if (model.getReturncode() == 0) {
                    callback.onSuccess(model);
                    LvLog.i(TAG, "PropsCollectListRequest.onSuccess:%s", model);
                }else {
                    callback.onFailed(model.getReturncode(), model.getMessage());
                    LvLog.w(TAG,"PropsCollectListRequest.onErrorReturnCode:%s",model);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // A transport failure passes on its error code with an empty message; the original
                // message reaches only the log.
                callback.onFailed(errorCode, "");
                LvLog.e(TAG, "PropsCollectListRequest.onFailed(), errorCode:%d, errorMsg:%s", errorCode, errorMsg);
            }
        });
    }
}
