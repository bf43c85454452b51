/*
 * Fetches the blacklist with a GET through the client set in LvConfig, parses the JSON body with
 * Gson and reports the result to a typed callback. The callback and task are kept in fields, so
 * one instance tracks only its latest request, and cancel both cancels the task and clears the
 * callback so late results are dropped. A parsed response succeeds only when its return code is 0;
 * any other code is passed on with its message, and an empty or unparsable body fails with -1.
 */
package com.calbedor.microvideo.network.networkrequest;

import android.text.TextUtils;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.entity.LvBlackListResponse;
import com.calbedor.microvideo.network.INetRequest;
import com.calbedor.microvideo.network.INetRequestCallback;
import com.calbedor.microvideo.network.INetRequestClient;
import com.calbedor.microvideo.network.INetRequestListener;
import com.calbedor.microvideo.network.INetRequestTask;
import com.calbedor.microvideo.network.NetRequestMethod;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * 获取黑名单网络请求
 *
 */
public class LvBlackListRequest implements INetRequest<LvBlackListResponse> {
    private static final String TAG = LvBlackListRequest.class.getSimpleName();

    /**
     * Read when results arrive rather than captured at call time, so clearing it in cancel
     * silences pending replies.
     */
    private INetRequestCallback mCallback;

    private INetRequestTask mRequestTask;

    private final String mUrl = "https://comm.app.vendor.example/baseservice/device";

    private Gson mGson;

    public LvBlackListRequest() {
        mGson = new Gson();
    }

    @Override
    public void request(HashMap<String, String> requestParams, INetRequestCallback<LvBlackListResponse> callback) {
        INetRequestClient requestClient = LvConfig.getInstance().getNetRequestClient();
        mCallback = callback;
        mRequestTask = requestClient.request(NetRequestMethod.METHOD_GET, mUrl, requestParams, new INetRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                LvBlackListResponse lvBlackListResponse = null;
                if (!TextUtils.isEmpty(response)) {
                    // json转bean
                    try {
                        // A JsonSyntaxException leaves the response null, which becomes the -1
                        // failure below.
                        lvBlackListResponse = mGson.fromJson(response, LvBlackListResponse.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                if (mCallback != null) {
                    if (lvBlackListResponse != null) {
                        // For example, returncode 0 goes to onSuccess, while returncode 3 goes to
                        // onFailed(3, message).
                        if (lvBlackListResponse.getReturncode() == 0) {
                            mCallback.onSuccess(lvBlackListResponse);
                        } else {
                            mCallback.onFailed(lvBlackListResponse.getReturncode(), lvBlackListResponse.getMessage());
                        }
                    } else {
                        mCallback.onFailed(-1, "解析json异常");
                    }
                }
            }

            @Override
            public void onFailed(int i, String e) {
                // Transport failures such as code 121 are forwarded unchanged.
                if (mCallback!=null) {
                    mCallback.onFailed(i, e);
                }
            }
        });
    }

    public void cancel() {
        LvLog.d(TAG, "cancel request");
        if (mRequestTask != null) {
            mRequestTask.cancel();
        }
        mCallback = null;
    }
}
