/*
 * Fetches the collected-music list from its endpoint through the network client that LvConfig
 * provides, passing the caller's params unchanged. The raw reply string is parsed with Gson into a
 * CollectListResponse, and every Music in it is marked as collected. The return code then decides
 * between onSuccess and onFailed on the caller's callback. Transport failures are forwarded with
 * their own code and message.
 */
package com.calbedor.microvideo.bgm.netrequest;

import android.text.TextUtils;

import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.entity.CollectListResponse;
import com.calbedor.microvideo.entity.Music;
import com.calbedor.microvideo.network.INetRequest;
import com.calbedor.microvideo.network.INetRequestCallback;
import com.calbedor.microvideo.network.INetRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class BGMCollectListRequest implements INetRequest<CollectListResponse> {
    private final String mUrl = "https://comm.app.example/video/music/collectlist";
    /**
     * One Gson per request object, reused for every reply that object parses.
     */
    private Gson mGson;
    public BGMCollectListRequest() {
        mGson = new Gson();
    }

    @Override
    public void request(HashMap<String, String> params, final INetRequestCallback<CollectListResponse> callback) {
        LvConfig.getInstance().getNetRequestClient().request(
                1, mUrl, params, new INetRequestListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        CollectListResponse response = null;
                        // An empty or null body, or JSON that throws JsonSyntaxException, leaves
                        // response null, and the caller then gets onFailed with code -1.
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                response = mGson.fromJson(result, CollectListResponse.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        // Each music gets setCollect(1) before the return code is checked, so the
                        // flag is set whatever code the server sent. A missing result or music
                        // list at any level skips the loop.
                        if (response!=null&&response.getResult()!=null&&response.getResult().getMusics()!=null){
                            for (Music music:response.getResult().getMusics()){
                                music.setCollect(1);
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
                        callback.onFailed(errorCode, errorMessage);
                    }
                });
    }
}
