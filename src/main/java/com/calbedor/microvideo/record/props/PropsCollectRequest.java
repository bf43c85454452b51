/*
 * Sends the collect request through the shared network client from LvConfig and parses the string
 * reply with Gson into a PropsCollectResponse. The caller's callback gets onSuccess only for
 * returncode 0, and onFailed in every other case: -1 for an empty or unparseable reply, the
 * server's code and message for a nonzero returncode, or the transport's code for a network
 * failure.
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
 * 收藏接口的数据请求
 * 
 */
public class PropsCollectRequest implements INetRequest<PropsCollectResponse> {

    private static final String TAG = PropsCollectRequest.class.getSimpleName();

    /**
     * Created once in the constructor and shared by every reply this object parses.
     */
    private Gson mGson;
    /**请求的URL地址**/
    private final String mUrl = "https://api.example/video/property/collect";

    public PropsCollectRequest() {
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
                        // Without this return, the null check below would call onFailed a second
                        // time.
                        return;
                    }
                }
                if (model == null) {
                    callback.onFailed(-1, "数据解析异常");
                    return;
                }
                if (model.getReturncode() == 0) {
                    callback.onSuccess(model);
                    LvLog.i(TAG, "PropsCollectRequest.onSuccess:%s", model);
                }else {
                    // A nonzero returncode is passed on unchanged, together with the server's
                    // message.
                    callback.onFailed(model.getReturncode(), model.getMessage());
                    LvLog.w(TAG,"PropsCollectRequest.onErrorReturnCode:%s",model);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // The error message is replaced by an empty string for the caller and kept only in
                // the log.
                callback.onFailed(errorCode, "");
                LvLog.e(TAG, "PropsCollectRequest.onFailed(), errorCode:%d, errorMsg:%s", errorCode, errorMsg);
            }
        });
    }
}
