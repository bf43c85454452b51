/*
 * Asks the track-link endpoint for a music's track link through LvConfig's network client and
 * returns a MusicTrackLinkResponse through the caller's callback. The music type id given at
 * construction is written onto the parsed response before the return code is checked. The success
 * callback therefore gets the server data together with that id. Empty or malformed bodies end in
 * onFailed with -1, and transport failures are forwarded unchanged.
 */
package com.calbedor.microvideo.bgm.netrequest;

import android.text.TextUtils;

import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.entity.MusicTrackLinkResponse;
import com.calbedor.microvideo.network.INetRequest;
import com.calbedor.microvideo.network.INetRequestCallback;
import com.calbedor.microvideo.network.INetRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class MusicTrackLinkRequest implements INetRequest<MusicTrackLinkResponse> {

    private final String mUrl = "https://comm.app.example/video/music/tracklink";
    private Gson mGson;
    private String mMusicid;
    /**
     * Set only in the constructor, so each instance stamps the same type id onto every response it
     * parses.
     */
    private int mMusicTypeid;
    public MusicTrackLinkRequest(String musicid, int musicTypeid){
        mGson = new Gson();
        mMusicid = musicid;
        mMusicTypeid = musicTypeid;
    }


    @Override
    public void request(HashMap<String, String> params, final INetRequestCallback<MusicTrackLinkResponse> callback) {
        // The params map is sent as given. The constructor values are not added to it by this
        // method.
        LvConfig.getInstance().getNetRequestClient().request(
                1, mUrl, params, new INetRequestListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        MusicTrackLinkResponse response = null;
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                response = mGson.fromJson(result, MusicTrackLinkResponse.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        if (response != null) {
                            // Stamped before the code check, yet only onSuccess carries the
                            // response, so the id reaches the caller only on success.
                            response.setMusicTypeid(mMusicTypeid);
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
