/*
 * Owns at most one MusicMediaPlayer at a time and adds progress reporting on top of it. openMusic
 * stores PlayParams, and createMediaPlayer releases any old player before building a new one with
 * the remembered volume, speed and focus handler. State changes from the player start or stop a 30
 * ms Timer. Each tick posts a message to a main-thread Handler, which reads position and duration
 * and passes valid values to the progress listener, while state changes are forwarded to the play
 * state listener. Control and query methods delegate to the current player and return false or 0
 * when there is none.
 */
package com.calbedor.common.littlevideo.player.musicplayer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.MusicUtils;
import com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class MusicPlayController {

    private static final String TAG = "MusicPlayController";

    private float mVolume = 1;
    /**
     * Zero means no speed was set, so createMediaPlayer leaves the player's default speed.
     */
    private float mSpeed;
    private final static int MSG_UPDATE_PROGRESS = 100;
    /**
     * Runs on the main looper, so progress callbacks reach the listener on the main thread even
     * though the Timer ticks on its own thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_UPDATE_PROGRESS && mOnProgressChangeListener != null) {
                if (mMusicMediaPlayer == null) {
                    return;
                }
                int position = mMusicMediaPlayer.getCurrentPosition();
                int duration = mMusicMediaPlayer.getDuration();
                // Negative values, or a position past the duration, are logged and skipped.
                if (position < 0 || duration < 0 || position > duration) {
                    LvLog.e(TAG, "error position = %1d, duration = %2d", position, duration);
                    return;
                }

                // A zero position or duration is skipped without logging. This covers the very
                // start and states outside playback, where MusicMediaPlayer reports 0.
                if (position > 0 && duration > 0) {
                    mOnProgressChangeListener.onProgressChange(mPlayParams.url, position, duration);
                }
            }
        }
    };

    private PlayParams mPlayParams;

    private MusicMediaPlayer mMusicMediaPlayer;

    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;

    private void createMediaPlayer(Context context) {
        // Without a URL nothing is created, and any existing player is kept.
        if (mPlayParams == null || TextUtils.isEmpty(mPlayParams.url)) {
            return;
        }
        // The old player is released and its timer stopped first, so its ticks end before the new
        // player takes over.
        if (mMusicMediaPlayer != null) {
            mMusicMediaPlayer.release();
            cancelProgressTimer();
        }
        mMusicMediaPlayer = new MusicMediaPlayer(context);
        mMusicMediaPlayer.setOnPlayStateChangedListener(new MusicMediaPlayer.OnPlayStateChangedListener() {
            @Override
            public void onPlayStateChanged(IMediaPlayer mediaPlayer, int currentState, int targetState, String musicUrl) {
                LvLog.i(TAG, "music onPlayStateChanged:" + MusicUtils.convertPlayState(currentState));
                // Started (3) starts the timer, while error and pause stop it. Completion stops it
                // only when PlayParams asks, otherwise ticks continue. Other states leave the
                // timer as it is.
                switch (currentState) {
                    case -1: {
                        cancelProgressTimer();
                        break;
                    }
                    case 3: {
                        startProgressTimer();
                        break;
                    }
                    case 4: {
                        cancelProgressTimer();
                        break;
                    }
                    case 5: {
                        if (mPlayParams.cancelTimerWhenComplete) {
                            cancelProgressTimer();
                        }
                        break;
                    }
                }
                if (mOnMusicPlayStateChangeListener != null) {
                    mOnMusicPlayStateChangeListener.onPlayStateChanged(currentState, musicUrl);
                }
            }
        });
        // Must be set before create so the player uses this handler when it requests focus.
        if (mAudioFocusChangeListener != null) {
            mMusicMediaPlayer.setAudioFocusChangeListener(mAudioFocusChangeListener);
        }
        // Volume is set before create because create applies the stored volume when it starts
        // preparing. Speed is applied afterwards, to the new player.
        mMusicMediaPlayer.setVolume(mVolume);
        mMusicMediaPlayer.create(mPlayParams);
        if (mSpeed != 0) {
            mMusicMediaPlayer.setSpeed(mSpeed);
        }
    }

    public String getMusicUrl() {
        return mPlayParams != null ? mPlayParams.url : null;
    }

    public void openMusic(Context context, PlayParams params) {
        this.mPlayParams = params;
        createMediaPlayer(context);
    }

    public MusicMediaPlayer getMediaPlayer() {
        return mMusicMediaPlayer;
    }

    public void start() {
        LvLog.d(TAG, "music start");
        if (mMusicMediaPlayer != null) {
            mMusicMediaPlayer.start();
        }
    }

    public void resume() {
        LvLog.d(TAG, "music resume");
        start();
    }

    public void pause() {
        LvLog.d(TAG, "music pause");
        // Only a playing player is paused, so a call while not playing never reaches
        // MusicMediaPlayer.pause and focus is not abandoned.
        if (mMusicMediaPlayer != null && mMusicMediaPlayer.isPlaying()) {
            mMusicMediaPlayer.pause();
        }
    }

    public void release() {
        LvLog.d(TAG, "music release");

        // Params are cleared only when a player exists; with no player, getMusicUrl still returns
        // the last URL.
        if (mMusicMediaPlayer != null) {
            mMusicMediaPlayer.release();
            mMusicMediaPlayer = null;
            // Cancelling also removes queued progress messages, so no tick reaches the handler
            // after release.
            cancelProgressTimer();
            mPlayParams = null;
        }
    }

    public boolean isInReadyOrPlayingState() {
        if (mMusicMediaPlayer != null) {
            return mMusicMediaPlayer.isReadyOrPlayingSate();
        }
        return false;
    }

    public boolean isInPlaybackState() {
        if (mMusicMediaPlayer != null) {
            return mMusicMediaPlayer.isInPlaybackState();
        }
        return false;
    }

    public boolean isPlayComplete() {
        if (mMusicMediaPlayer != null) {
            return mMusicMediaPlayer.isPlayComplete();
        }
        return false;
    }

    public boolean isPlaying() {
        if (mMusicMediaPlayer != null) {
            return mMusicMediaPlayer.isPlaying();
        }
        return false;
    }

    public boolean isPaused() {
        if (mMusicMediaPlayer != null) {
            return mMusicMediaPlayer.isPaused();
        }
        return false;
    }

    /**
     * @param msec 播放位置
     */
    public void seekTo(int msec) {
        LvLog.d(TAG, "music seek :%d", msec);
        if (mMusicMediaPlayer != null) {
            mMusicMediaPlayer.seekTo(msec);
        }
    }

    public void setVolume(float volume) {
        // Stored even with no player, so the next createMediaPlayer uses it.
        mVolume = volume;
        if (mMusicMediaPlayer != null) {
            mMusicMediaPlayer.setVolume(mVolume);
        }
    }

    /**
     * 音频倍速
     */
    public void setSpeed(float speed) {
        // Stored for later players, but a value of 0 is not reapplied on creation.
        mSpeed = speed;
        if (mMusicMediaPlayer != null) {
            mMusicMediaPlayer.setSpeed(speed);
        }
    }

    public float getVolume() {
        return mVolume;
    }

    /**
     * @return 总时长
     */
    public int getDuration() {
        if (mMusicMediaPlayer != null) {
            return mMusicMediaPlayer.getDuration();
        }
        return 0;
    }


    /****************************************************************
     * listener
     ***************************************************************/

    private OnProgressChangeListener mOnProgressChangeListener;
    private OnMusicPlayStateChangeListener mOnMusicPlayStateChangeListener;

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.mOnProgressChangeListener = listener;
    }

    public void setOnPlayStateChangeListener(OnMusicPlayStateChangeListener listener) {
        this.mOnMusicPlayStateChangeListener = listener;
    }


    /****************************************************************
     * internal method
     ***************************************************************/

    private Timer mProgressTimer;
    private TimerTask mProgressTimerTask;

    private void startProgressTimer() {
        try {
            // Any previous timer is stopped first, so repeated starts never leave two timers
            // running.
            cancelProgressTimer();
            mProgressTimer = new Timer();
            mProgressTimerTask = new ProgressTimerTask(this);
            // The first tick runs at once and then every 30 ms, on the Timer's own thread.
            mProgressTimer.schedule(mProgressTimerTask, 0, 30);
            LvLog.d(TAG, "startProgressTimer");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void cancelProgressTimer() {
        // Removes pending progress messages as well as stopping the timer.
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
            mProgressTimer = null;
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
            mProgressTimerTask = null;
        }
        LvLog.d(TAG, "cancelProgressTimer");
    }

    /**
     * Holds the controller weakly, so a scheduled task does not keep it reachable; once the
     * controller is collected, ticks do nothing.
     */
    private static class ProgressTimerTask extends TimerTask {
        private WeakReference<MusicPlayController> weakReference;

        public ProgressTimerTask(MusicPlayController musicPlayItem) {
            weakReference = new WeakReference<>(musicPlayItem);
        }

        @Override
        public void run() {
            if (weakReference != null) {
                MusicPlayController tempMusicPlayItem = weakReference.get();
                if (tempMusicPlayItem != null) {
                    tempMusicPlayItem.mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                }
            }
        }
    }


    /**
     * 音频进度更新
     */
    interface OnProgressChangeListener {
        /**
         * @param url      音频播放链接
         * @param progress 播放进度
         * @param duration 总时长
         */
        void onProgressChange(String url, int progress, int duration);
    }

    /**
     * 音频播放状态回调
     */
    interface OnMusicPlayStateChangeListener {
        /**
         * @param playState 播放状态
         */
        void onPlayStateChanged(int playState, String musicUrl);
    }

    /**
     * 音频焦点改变回调
     */
    public void setAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        // Affects only players created after this call; the current player keeps its handler.
        this.mAudioFocusChangeListener = listener;
    }

}
