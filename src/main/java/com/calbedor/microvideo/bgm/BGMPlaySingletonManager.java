/*
 * Holds one process-wide MusicPlayManager, so all screens share a single player and only one track
 * plays at a time. It tracks the current music id, URL and type id, so callers can tell which row
 * is active. playMusic plays the URL directly, except for source 1, which first resolves a
 * playable path through MusicTrackLinkRequest and plays it only if the selection has not changed
 * meanwhile. A state observer registered in the constructor logs playback failures and, on state
 * 0, reports how long a track-linked song played. A separate play-change observable is notified
 * only when callers ask it to.
 */
package com.calbedor.microvideo.bgm;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calbedor.common.littlevideo.player.musicplayer.MusicPlayController;
import com.calbedor.common.littlevideo.player.musicplayer.MusicPlayManager;
import com.calbedor.common.littlevideo.player.musicplayer.MusicPlayStateObserver;
import com.calbedor.common.littlevideo.player.musicplayer.MusicProgressChangeObserver;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.NetUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.bgm.netrequest.BGMPlayReportRequest;
import com.calbedor.microvideo.bgm.netrequest.MusicTrackLinkRequest;
import com.calbedor.microvideo.common.view.AHCustomToast;
import com.calbedor.microvideo.entity.CommonResponse;
import com.calbedor.microvideo.entity.Music;
import com.calbedor.microvideo.entity.MusicTrackLinkResponse;
import com.calbedor.microvideo.network.INetRequestCallback;
import com.calbedor.microvideo.support.LogReporter;
import com.calbedor.microvideo.utils.DateTimeUtil;

import java.util.HashMap;

/**
 * 封装播放，播放代理只能播放一个实例
 */
public class BGMPlaySingletonManager {

    /**
     * Single shared player; every playback call on this class forwards to it.
     */
    private MusicPlayManager mMusicPlayManager;
    /**
     * Separate observer list for play-change and track-link events, independent of the player's
     * own state observers.
     */
    private MusicPlayChangeObserverable mMusicPlayChangeObserverable;

    private static final String TAG = "BGMPlaySingletonManager";
    private int mTypeid = -1;

    private String mCurrentMusicid;
    private String mCurrentPlayUrl;

    /**
     * Created only when a track-link song starts, so play reports are sent only for source-1
     * music.
     */
    private BGMPlayReportInfo mBgmPlayReportInfo;

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile BGMPlaySingletonManager mInstance;

    /**
     * Start and end times in epoch milliseconds, where -1 means not set. The asset id names the
     * track being timed.
     */
    static class BGMPlayReportInfo{
        private long startTime = -1;
        private long endTime = -1;
        private String assetId;

        public void calcStartTime(){
            this.startTime = System.currentTimeMillis();
        }

        /**
         * Returns elapsed milliseconds, or -1 if no start was recorded; e.g. start 10000 and end
         * 25500 give 15500.
         */
        public long calcPlayDuration(){
            this.endTime = System.currentTimeMillis();
            if(startTime != -1) {
                return endTime - startTime;
            }
            return -1;
        }

        public void clearInfo(){
            this.assetId = "";
            this.startTime = -1;
            this.endTime = -1;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getAssetId() {
            return assetId;
        }

        public void setAssetId(String assetId) {
            this.assetId = assetId;
        }
    }


    /**
     * Private so getInstance is the only way in; it also registers the reporting observer once for
     * the life of the process.
     */
    private BGMPlaySingletonManager(){
        mMusicPlayManager = new MusicPlayManager();
        mMusicPlayChangeObserverable = new MusicPlayChangeObserverable();
        // 从暂停状态下在恢复播放的时候不自动回复
        mMusicPlayManager.setMusicAutoReply(false);
        registerPlayStateObserver(mMusicPlayStateObserver);
    }

    public static BGMPlaySingletonManager getInstance() {
        if (mInstance == null) {
            synchronized (BGMPlaySingletonManager.class) {
                if (mInstance == null) {
                    mInstance = new BGMPlaySingletonManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 来源为1的音乐需先通过track link接口获取播放地址，其余直接播放
     * @param music
     */
    public void playMusic(Context context, Music music, int typeid){
        if(context == null || music == null){
            return;
        }

        // Id, URL and type are recorded before any request is sent, so a late track-link response
        // can be checked against them. A newer playMusic or stopMusic makes that response stale.
        this.setCurrentMusicid(music.getMusicid());
        this.setCurrentPlayUrl(music.getMusicUrl());
        this.setMusicTypeid(typeid);
        if(music.getSource()!= 1) {
            playMusic(context, music.getMusicUrl(), true, true, true, true);
        } else {
            requestMusicTrackLink(context, music, typeid);
        }
    }

    /**
     * Logs each play attempt before handing it to the player.
     */
    private void playMusic(Context context, String musicUrl, boolean isCacheEnable, boolean autoStart, boolean isAutoReply, boolean ifReportPlayRadio) {
        LogReporter.reportLogToNewSystem(145508,
                "music list play");
        mMusicPlayManager.playMusic(context, musicUrl, isCacheEnable, autoStart, isAutoReply, ifReportPlayRadio);
    }

    public void resumeMusic(){
        mMusicPlayManager.resumeMusic();
    }

    public void pauseMusic(){
        mMusicPlayManager.pauseMusic();
    }

    /**
     * Clearing the id also causes a pending track-link response to be ignored, because its check
     * needs a non-empty current id.
     */
    public void stopMusic(){
        this.mTypeid = -1;
        this.mCurrentMusicid = null;
        this.mCurrentPlayUrl = null;
        mMusicPlayManager.stopMusic();
    }

    public boolean isInReadyOrPlayingState() {
        return mMusicPlayManager.isInReadyOrPlayingState();
    }

    public boolean isPlaying() {
        return mMusicPlayManager.isPlaying();
    }

    public boolean isPaused() {
        return mMusicPlayManager.isPaused();
    }

    public void seekTo(int mseconds) {
        mMusicPlayManager.seekTo(mseconds);
    }

    public void setVolume(float volume) {
        mMusicPlayManager.setVolume(volume);
    }

    public MusicPlayController getCurrentMusicPlayController() {
        return mMusicPlayManager.getCurrentMusicPlayController();
    }

    @Deprecated
    public String getCurrentPlayMusic() {
        return mMusicPlayManager.getCurrentPlayMusic();
    }

    public void setCurrentPlayUrl(String currentPlayUrl){
        this.mCurrentPlayUrl = currentPlayUrl;
    }

    public String getCurrentPlayUrl(){
        return this.mCurrentPlayUrl;
    }

    public int getTypeid(){
        return this.mTypeid;
    }

    public void setMusicTypeid(int id){
        this.mTypeid = id;
    }

    public String getCurrentMusicid(){
        return this.mCurrentMusicid;
    }

    public void setCurrentMusicid(String currentMusicid){
        this.mCurrentMusicid = currentMusicid;
    }

    public void resetPlayMusic() {
        mMusicPlayManager.resetPlayMusic();
    }

    public void registerPlayStateObserver(MusicPlayStateObserver observer) {
        mMusicPlayManager.registerPlayStateObserver(observer);
    }

    public void unregisterPlayStateObserver(MusicPlayStateObserver observer) {
        mMusicPlayManager.unregisterPlayStateObserver(observer);
    }

    public void unregisterPlayStateObserverAll() {
        mMusicPlayManager.unregisterPlayStateObserverAll();
    }

    public void registerProgressChangeObserver(MusicProgressChangeObserver observer) {
        mMusicPlayManager.registerProgressChangeObserver(observer);
    }

    public void unregisterProgressChangeObserver(MusicProgressChangeObserver observer) {
        mMusicPlayManager.unregisterProgressChangeObserver(observer);
    }

    public void unregisterProgressChangeObserverAll() {
        mMusicPlayManager.unregisterProgressChangeObserverAll();
    }


    public void registerPlayChangeObserver(MusicPlayChangeObserver observer) {
        mMusicPlayChangeObserverable.registerObserver(observer);
    }

    public void unregisterPlayChangeObserver(MusicPlayChangeObserver observer) {
        mMusicPlayChangeObserverable.unregisterObserver(observer);
    }

    public void unregisterPlayChangeObserverAll() {
        mMusicPlayChangeObserverable.unregisterAll();
    }

    public void notifyPlayChangeObserver(int state, String musicid) {
        mMusicPlayChangeObserverable.notifyMusicChanged(state, musicid);
    }

    /**
     * Resolves the real play path for a source-1 track; nothing plays if there is no network or
     * the request fails.
     */
    private void requestMusicTrackLink(final Context context, final Music music, final int typeId){
        if(context == null) {
            return;
        }

        // With no network it toasts and returns without a request, but the current id, URL and
        // type stay set.
        if (!NetUtils.isNetAvailable(context)) {
            AHCustomToast.makeTextShow(context
                    , Toast.LENGTH_SHORT
                    , context.getResources().getString(R.string.littleav_music_play_net_error));
            return;
        }

        LogReporter.reportLogToNewSystem(145511,
                "music list tracklink");

        MusicTrackLinkRequest musicTrackLinkRequest = new MusicTrackLinkRequest(music.getMusicid(), typeId);
        HashMap<String,String> params = new HashMap<>();
        params.put("tsid",music.getMusicid());
        params.put("https","1");

        musicTrackLinkRequest.request(params, new INetRequestCallback<MusicTrackLinkResponse>() {

            @Override
            public void onSuccess(MusicTrackLinkResponse response) {

                // Playback starts only if this request's music is still the current one, the
                // response's music id is contained in the current id and its type equals the
                // current type.
                if(response != null && response.getResult() != null
                        && !TextUtils.isEmpty(response.getResult().getMusicid())
                        && !TextUtils.isEmpty(mCurrentMusicid)
                        && mCurrentMusicid.equals(music.getMusicid())
                        && mCurrentMusicid.contains(response.getResult().getMusicid())
                        && response.getMusicTypeid() == mTypeid) {
                    LvLog.d(TAG, "requestMusicTrackLink onSuccess: " + music.getMusicName());
                    // The resolved path replaces the Music's URL, and listeners get the type, id
                    // and path before playback starts.
                    music.setLoadTrackLink(false);

                    music.setMusicUrl(response.getResult().getPath());
                    if(mMusicPlayChangeObserverable != null) {
                        mMusicPlayChangeObserverable.notifyTrackLinkSucess(response.getMusicTypeid(),
                                response.getResult().getMusicid(), response.getResult().getPath());
                    }

                    //生成埋点信息的时候需要记录开始的时候播放时间和音乐id
                    mBgmPlayReportInfo = new BGMPlayReportInfo();
                    mBgmPlayReportInfo.setAssetId(music.getMusicid());
                    mBgmPlayReportInfo.calcStartTime();

                    playMusic(context, response.getResult().getPath(), true, true, true, true);
                }
            }

            @Override
            public void onFailed(int errCode, String errMessage) {
                // A request failure shows the same network-error toast as having no network, and
                // the server message is logged.
                if(context != null) {
                    AHCustomToast.makeTextShow(context
                            , Toast.LENGTH_SHORT
                            , context.getResources().getString(R.string.littleav_music_play_net_error));
                }

                LogReporter.reportLogToNewSystem(145510,
                        errMessage);
            }
        });
    }

    /**
     * Reacts to the shared player's states. State -1 logs the failure text, and state 0 sends one
     * play report if timing has started.
     */
    private MusicPlayStateObserver mMusicPlayStateObserver = new MusicPlayStateObserver(){
        @Override
        public void updateState(int state, String info) {
            super.updateState(state, info);
            if (-1 == state) {
                LogReporter.reportLogToNewSystem(145507,
                        "music play fail: " + info);
            } else if(0 == state){
                if(mBgmPlayReportInfo != null && mBgmPlayReportInfo.getStartTime() != -1) {

                    String useTime = DateTimeUtil.getCurrentTime(mBgmPlayReportInfo.getStartTime()
                                , "yyyy-MM-dd HH:mm:ss");
                    // Milliseconds are cut to whole seconds; 15500 ms is reported as "15".
                    long playDuration = mBgmPlayReportInfo.calcPlayDuration() / 1000;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("assetId", mBgmPlayReportInfo.getAssetId());
                    params.put("useTime", useTime);
                    params.put("playTime", String.valueOf(playDuration));

                    // Resetting the start time to -1 means a repeated state 0 cannot send a second
                    // report for the same play.
                    mBgmPlayReportInfo.clearInfo();

                    BGMPlayReportRequest bgmPlayReportRequest = new BGMPlayReportRequest();
                    // The report result is only logged; nothing is retried.
                    bgmPlayReportRequest.request(params, new INetRequestCallback<CommonResponse>() {
                        @Override
                        public void onSuccess(CommonResponse response) {
                            LvLog.d(TAG, "BGMPlayReportRequest, onSuccess");
                        }

                        @Override
                        public void onFailed(int errCode, String errMessage) {
                            LvLog.d(TAG, "BGMPlayReportRequest, onFailed: " + errMessage);
                        }
                    });
                }
            }
        }
    };
}
