/*
 * Loads the music feed, a list of music types each holding musics, from the list endpoint through
 * LvConfig's network client. The reply is parsed with Gson into a MusicFeedResponse, and types
 * without music are removed from it in place. The return code then picks onSuccess or onFailed on
 * the caller's callback. A body that is empty or not valid JSON ends in onFailed with code -1, and
 * transport failures pass through unchanged.
 */
package com.calbedor.microvideo.bgm.netrequest;

import android.text.TextUtils;

import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.entity.MusicFeedResponse;
import com.calbedor.microvideo.entity.MusicType;
import com.calbedor.microvideo.network.INetRequest;
import com.calbedor.microvideo.network.INetRequestCallback;
import com.calbedor.microvideo.network.INetRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Iterator;

public class BGMFeedRequest implements INetRequest<MusicFeedResponse> {
    private final String mUrl = "https://comm.app.example/video/music/list";

    private Gson mGson;

    public BGMFeedRequest() {
        mGson = new Gson();
    }

    @Override
    public void request(HashMap<String, String> params, final INetRequestCallback<MusicFeedResponse> callback) {
        LvConfig.getInstance().getNetRequestClient().request(
                1, mUrl, params, new INetRequestListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        MusicFeedResponse response = null;
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                response = mGson.fromJson(result, MusicFeedResponse.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        // The filter runs only when the result and its type list are both present.
                        // A response without them goes straight to the return-code check.
                        if (response != null && response.getResult() != null && response.getResult().getMusicTypelist() != null) {
                            // drop music types that contain no music
                            Iterator<MusicType> iterator = response.getResult().getMusicTypelist().iterator();
                            // Iterator.remove deletes entries during the walk without a
                            // ConcurrentModificationException. For types A with 3 musics, B with
                            // an empty list and C with a null list, only A is left.
                            while (iterator.hasNext()) {
                                MusicType next = iterator.next();
                                if (next.getMusics() == null || next.getMusics().size() == 0) {
                                    iterator.remove();
                                }
                            }
                        }
                        if (response != null) {
                            // Filtering happens before this check, so the list is already trimmed
                            // on the success path.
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
