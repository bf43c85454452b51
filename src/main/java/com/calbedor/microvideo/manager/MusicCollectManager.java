/*
 * Sends a request that adds one Music item to, or removes it from, the user's collection, using
 * the Context and Music given to the constructor. Without a network it shows a toast and sends
 * nothing. Otherwise it sends user id, auth, the collect flag and the music's id and source. The
 * response updates the Music's collect flag, shows a toast, and then calls the optional
 * OnCollectListener.
 */
package com.calbedor.microvideo.manager;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.commontools.android.NetUtils;
import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.bgm.netrequest.BGMCollectRequest;
import com.calbedor.microvideo.common.view.AHCustomToast;
import com.calbedor.microvideo.entity.BGMCollectResponse;
import com.calbedor.microvideo.entity.Music;
import com.calbedor.microvideo.network.INetRequestCallback;

import java.util.HashMap;

public class MusicCollectManager {

    private Context           mContext;
    private Music             mMusic;
    private OnCollectListener mOnCollectListener;

    public MusicCollectManager(Context context, Music music) {
        mContext = context;
        mMusic = music;
    }

    /**
     * When the network is unavailable, only a toast is shown and the listener is not called.
     */
    public void collectMusic(final boolean collect) {
        if (mMusic == null) {
            return;
        }

        if (!NetUtils.isNetAvailable(mContext)) {
            AHCustomToast.makeTextShow(mContext, 0, collect ? "收藏失败,请检查网络" : "取消收藏失败,请检查网络");
            return;
        }

        String userid = LvConfig.getInstance().getUserId();
        HashMap<String, String> params = new HashMap<>();
        // An empty user id is sent as "0".
        params.put("userid", TextUtils.isEmpty(userid) ? "0" : userid);
        params.put("auth", LvConfig.getInstance().getAuth());
        params.put("collect", collect ? "true" : "false");
        params.put("musicid", mMusic.getMusicid());
        params.put("source", String.valueOf(mMusic.getSource()));
        BGMCollectRequest bgmCollectRequest = new BGMCollectRequest();
        // The listener field is read when the response arrives, so a listener set after this call
        // but before the response still receives it.
        bgmCollectRequest.request(params, new INetRequestCallback<BGMCollectResponse>() {
            @Override
            public void onSuccess(BGMCollectResponse data) {
                /* 成功收藏音乐 */
                if (collect) {
                    AHCustomToast.makeTextShow(mContext, 0, "收藏成功");
                    // The Music object itself is updated, so any other holder of the same instance
                    // sees collect set to 1 on success, or 0 when removed.
                    mMusic.setCollect(1);
                } else {
                    AHCustomToast.makeTextShow(mContext, 0, "取消收藏");
                    mMusic.setCollect(0);
                }
                if (mOnCollectListener != null) {
                    mOnCollectListener.onSuccess(collect, mMusic);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                /* 失败，提示错误 */
                if (errCode == 370003) {
                    AHCustomToast.makeTextShow(mContext, 0, collect ? "收藏失败" : "取消收藏失败");
                } else {
                    AHCustomToast.makeTextShow(mContext, 0, collect ? "收藏失败,请检查网络" : "取消收藏失败,请检查网络");
                }
                if (mOnCollectListener != null) {
                    mOnCollectListener.onFail(collect, mMusic);
                }
            }
        });
    }

    public void setOnCollectListener(OnCollectListener onCollectListener) {
        mOnCollectListener = onCollectListener;
    }

    public interface OnCollectListener {
        void onSuccess(boolean isCollection, Music music);
        void onFail(boolean isCollection, Music music);
    }

    /**
     * Joins source and id with "#". For example, source 2 and id "abc" give "2#abc".
     */
    public static String generateMusicTag(int source, String musicid) {
        return source + "#" + musicid;
    }
}
