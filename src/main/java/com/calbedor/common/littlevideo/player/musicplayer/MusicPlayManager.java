/*
 * Wraps one MusicPlayController, forwarding playback commands to it and passing its state and
 * progress callbacks on to two observer lists. The constructor installs both listeners. On
 * PREPARED the state listener seeks once to a start time given by setStartPlayFromTimeInfo. On
 * PLAYBACK_COMPLETED with auto-replay on, it releases the controller and reopens the same url. The
 * progress listener jumps back to the start time near a set end time. Call
 * setStartPlayFromTimeInfo before playMusic so the seek happens when the track is prepared.
 */
package com.calbedor.common.littlevideo.player.musicplayer;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.calbedor.common.littlevideo.utils.LvLog;

/**
 * Music Play Manager
 *
 */
public class MusicPlayManager {

    private static final String TAG = "MusicPlayManager";

    /**
     * Application context from the latest playMusic call; the auto-replay reopen uses it.
     */
    private Context mContext;

    /**
     * Gates both the reopen on completion and the loop back from the end time in the progress
     * listener.
     */
    private Boolean mMusicAutoReply = true;

    //music 是否从某一次开始段进行播放
    private boolean isStartPlayFromTime = false;

    //Music 指定播放的开始时间点
    private long currentStarttime = 0;

    //Music 指定播放的结束时间点
    private long currentEndtime = 0;

    /**
     * Receives every state change from the controller, with its url.
     */
    private MusicPlayStateObserverable mMusicPlayStateObserverable = new MusicPlayStateObserverable();

    /**
     * Receives every progress tick from the controller.
     */
    private MusicProgressChangeObserverable mMusicProgressChangeObserverable = new MusicProgressChangeObserverable();

    //当前Music的播放器
    private MusicPlayController mCurrentMusicPlayController = new MusicPlayController();

    public MusicPlayManager(){

        // Handles controller state changes for the whole life of the manager, because the
        // controller instance is never replaced.
        mCurrentMusicPlayController.setOnPlayStateChangeListener(new MusicPlayController.OnMusicPlayStateChangeListener() {
            @Override
            public void onPlayStateChanged(int state, String url) {

                // Observers are notified before the manager reacts, so they see PREPARED before
                // the seek and COMPLETED before the reopen.
                mMusicPlayStateObserverable.notifyObserver(state, url);

                LvLog.d("GKTEST", "mCurrentMusicPlayController onplaystatechange state == "+state);
                switch (state) {
                    case (MusicPlayState.STATE_PREPARING):
                        LvLog.d(TAG, "music 播放状态为:STATE_PREPARING");
                        break;
                    case (MusicPlayState.STATE_PREPARED):

                        LvLog.d("GKTEST22", "music isStartPlayFromTime:" + isStartPlayFromTime);
                        LvLog.d("GKTEST22", "music currentStarttime:" + currentStarttime);
                        // One-shot: the flag is cleared here, so a later prepare, such as the
                        // auto-replay reopen, does not seek again unless setStartPlayFromTimeInfo
                        // is called again.
                        if (isStartPlayFromTime){
                            isStartPlayFromTime = false;
                            // The long start time is cast to int milliseconds.
                            mCurrentMusicPlayController.seekTo((int) currentStarttime);

                        }

                        LvLog.d("GKTEST22", "music 播放状态为:STATE_PREPARED");
                        break;
                    case (MusicPlayState.STATE_PLAYBACK_COMPLETED):
                        // 自动重播：释放后重新打开当前music
                        if (mMusicAutoReply &&  mCurrentMusicPlayController.getMediaPlayer() != null){
                            // The url is read before release because the reopen below needs it.
                            String musicUrl = getCurrentPlayMusic();
                            mCurrentMusicPlayController.release();
                            // Reopens through the three-argument overload, so watch-audio and
                            // auto-play are true and looper is false, whatever the first call
                            // used.
                            playMusic(mContext, musicUrl, true);
                        }
                        break;
                }
            }
        });

        mCurrentMusicPlayController.setOnProgressChangeListener(new MusicPlayController.OnProgressChangeListener() {
            @Override
            public void onProgressChange(String musicUrl, int curTime, int duration) {
                mMusicProgressChangeObserverable.notifyObserver(curTime, duration, musicUrl);
                // An end time of 0 turns this loop off. Example: start 1000 and end 5000; a tick
                // at 4800 passes 4800 >= 4800 and seeks back to 1000.
                if (currentEndtime != 0 && mMusicAutoReply && curTime >= currentEndtime - 200) {
                    LvLog.d(TAG, "music play reach end, then seek to %d", currentStarttime);
                    mCurrentMusicPlayController.seekTo((int) currentStarttime);
                }
            }
        });
    }

    /**
     * 获取music的时长
     */
    public int getDuration() {
        return mCurrentMusicPlayController.getDuration();
    }


    /**
     * 初始化并播放Music
     *
     * @param context
     * @param url
     * @param cancelTimerWhenComplete
     */
    public void playMusic(Context context, String url, boolean cancelTimerWhenComplete) {
        // Defaults isWatchAudioChange to true and passes on to the next overload.
        playMusic(context, url, cancelTimerWhenComplete, true);
    }

    public void playMusic(Context context, String url, boolean cancelTimerWhenComplete, boolean isWatchAudioChange) {
        // Defaults isAutoPlayWhenPrepared to true.
        playMusic(context, url, cancelTimerWhenComplete, isWatchAudioChange, true);
    }

    public void playMusic(Context context, String url, boolean cancelTimerWhenComplete, boolean isWatchAudioChange, boolean isAutoPlayWhenPrepared) {
        // Defaults looper to false.
        playMusic(context, url, cancelTimerWhenComplete, isWatchAudioChange, isAutoPlayWhenPrepared, false);
    }

    /**
     * Full form: packs the flags into a PlayParams and hands it to the controller's openMusic.
     */
    public void playMusic(Context context, String url, boolean cancelTimerWhenComplete, boolean isWatchAudioChange,  boolean isAutoPlayWhenPrepared, boolean looper) {

        // A null context or an empty url returns without changing current playback.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        // Keeps the application context rather than the caller's context, so the stored reference
        // is not tied to a short-lived component.
        mContext = context.getApplicationContext();
        PlayParams params = new PlayParams();
        params.url = url;
        params.cancelTimerWhenComplete = cancelTimerWhenComplete;
        params.isWatchAudioChange = isWatchAudioChange;
        params.isAutoPlayWhenPrepared = isAutoPlayWhenPrepared;
        params.looper = looper;
        mCurrentMusicPlayController.openMusic(mContext, params);
    }


    /**
     * 恢复播放Music
     *
     */
    public void resumeMusic() {
        mCurrentMusicPlayController.resume();
    }


    /**
     * 播放Music
     *
     */
    public void startMusic() {
        mCurrentMusicPlayController.start();
    }


    /**
     * 暂停播放Music
     */
    public void pauseMusic() {
        mCurrentMusicPlayController.pause();
    }


    /**
     * 停止播放Music
     */
    public void stopMusic() {
        // Releases the player rather than pausing it, so playMusic is needed to play again.
        mCurrentMusicPlayController.release();
    }

    public boolean isInReadyOrPlayingState(){
        return mCurrentMusicPlayController.isInReadyOrPlayingState();
    }

    public boolean isInPlaybackState() {
        return mCurrentMusicPlayController.isInPlaybackState();
    }

    public boolean isPlayComplete(){
        return mCurrentMusicPlayController.isPlayComplete();
    }

    public boolean isPlaying(){
        if (mCurrentMusicPlayController != null){
            return mCurrentMusicPlayController.isPlaying();
        }

        return false;
    }

    /**
     * Reports paused (true) when there is no controller.
     */
    public boolean isPaused() {
        if (mCurrentMusicPlayController != null){
            return  mCurrentMusicPlayController.isPaused();
        }
        return true;
    }

    /**
     * 播放到开始的地方
     */
    public void seekToCurrentStart() {
        // The stored long start time is truncated to int milliseconds.
        this.seekTo((int) currentStarttime);
    }

    /**
     * Seek到某个时间点
     *
     * @param msec 毫秒
     */
    public void seekTo(int msec) {
        if (mCurrentMusicPlayController != null){
            mCurrentMusicPlayController.seekTo(msec);
        }
    }

    //---------------------------
    // 音量
    //---------------------------

    public void setVolume(float volume) {
        if (mCurrentMusicPlayController != null){
            mCurrentMusicPlayController.setVolume(volume);
        }
    }

    //---------------------------
    // 播放速度
    //---------------------------

    /**
     * 设置当前播放速度
     *
     * @param speed 播放速度
     */
    public void setSpeed(float speed) {
        if (mCurrentMusicPlayController != null){
            mCurrentMusicPlayController.setSpeed(speed);
        }
    }

    //获取当前music的音量大小
    public float getBgmVolume() {
        if (mCurrentMusicPlayController != null){
            return  mCurrentMusicPlayController.getVolume();
        }

        // Volume reads as 0 when there is no controller.
        return 0;
    }

    public MusicPlayController getCurrentMusicPlayController(){
        return mCurrentMusicPlayController;
    }

    //获取当前播放的music 的 url
    public String getCurrentPlayMusic() {
        return mCurrentMusicPlayController.getMusicUrl();
    }

    /**
     * Releases playback and drops every observer of both kinds; the start and end times and the
     * auto-replay flag are kept.
     */
    public void resetPlayMusic() {
        stopMusic();
        unregisterPlayStateObserverAll();
        unregisterProgressChangeObserverAll();
    }


    /**
     * Arms the one-shot seek for the next PREPARED and sets the loop window used in the progress
     * listener; an endtime of 0 disables looping.
     */
    public void setStartPlayFromTimeInfo(long starttime, long endtime) {

        LvLog.d("GKTEST22", " music setStartPlayFromTimeInfo starttime == %s endtime == %s", starttime, endtime);

        isStartPlayFromTime = true;
        this.currentStarttime = starttime;
        this.currentEndtime = endtime;
    }

    /**
     * Read on each completion and progress tick, so a change takes effect on the next callback.
     */
    public void setMusicAutoReply(Boolean musicAutoReply) {
        this.mMusicAutoReply = musicAutoReply;
    }

    public void registerPlayStateObserver(MusicPlayStateObserver observer) {
        if (mMusicPlayStateObserverable != null) {
            mMusicPlayStateObserverable.registerObserver(observer);
        }
    }

    public void unregisterPlayStateObserver(MusicPlayStateObserver observer) {
        if (mMusicPlayStateObserverable != null) {
            mMusicPlayStateObserverable.unregisterObserver(observer);
        }
    }

    public void unregisterPlayStateObserverAll() {
        if (mMusicPlayStateObserverable != null) {
            mMusicPlayStateObserverable.unregisterAll();
        }
    }

    public void registerProgressChangeObserver(MusicProgressChangeObserver observer) {
        if (mMusicProgressChangeObserverable != null) {
            mMusicProgressChangeObserverable.registerObserver(observer);
        }
    }

    public void unregisterProgressChangeObserver(MusicProgressChangeObserver observer) {
        if (mMusicProgressChangeObserverable != null) {
            mMusicProgressChangeObserverable.unregisterObserver(observer);
        }
    }

    public void unregisterProgressChangeObserverAll() {
        if (mMusicProgressChangeObserverable != null) {
            mMusicProgressChangeObserverable.unregisterAll();
        }
    }


    /**
     * Passed straight to the controller, which owns audio focus handling.
     */
    public void setAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        if (mCurrentMusicPlayController != null) {
            mCurrentMusicPlayController.setAudioFocusChangeListener(listener);
        }
    }
}
