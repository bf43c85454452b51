/*
 * Queries the paged music-list endpoint on a separate host through LvConfig's network client,
 * passing the caller's params unchanged. The reply is parsed with Gson into an
 * OverSeaBGMListResponse. A return code of 0 is delivered to onSuccess, and any other code goes to
 * onFailed with the server's message. An empty body or invalid JSON yields onFailed with -1, and
 * transport failures keep their own code.
 */
package com.calbedor.microvideo.bgm.netrequest;

import android.text.TextUtils;

import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.entity.OverSeaBGMListResponse;
import com.calbedor.microvideo.network.INetRequest;
import com.calbedor.microvideo.network.INetRequestCallback;
import com.calbedor.microvideo.network.INetRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class OverSeaBGMListRequest implements INetRequest<OverSeaBGMListResponse> {
    private final String mUrl = "http://frontopen.api.example/video/music/query_musiclist_paged";

    private Gson mGson;

    public OverSeaBGMListRequest() {
        mGson = new Gson();
    }

    @Override
    public void request(HashMap<String, String> params, final INetRequestCallback<OverSeaBGMListResponse> callback) {
        LvConfig.getInstance().getNetRequestClient().request(
                1, mUrl, params, new INetRequestListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        OverSeaBGMListResponse response = null;
                        // Without a body there is nothing to parse, so response stays null and the
                        // -1 branch below runs.
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                response = mGson.fromJson(result, OverSeaBGMListResponse.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        // A parsed response is checked only by its return code, so its contents
                        // are not inspected before reaching onSuccess.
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
                        callback.onFailed(errorCode, errorMessage);
                    }
                });
    }
}
