/*
 * Declares the contract a video controller offers. A source is given by path, URI or AHMediaInfo,
 * and a render surface is attached through an ISurfaceHolder. The contract covers playback,
 * seeking, speed, buffering, the audio focus policy and the choice of player kernel. Callbacks are
 * fanned out through a register/unregister pair for each listener kind, and most of them receive
 * the AHMediaInfo of the video they concern.
 */
package com.calbedor.mediaplayer.widget;

import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;

import com.calbedor.mediaplayer.widget.player.AHMediaPlayerType;
import com.calbedor.mediaplayer.widget.player.IMediaPlayer;
import com.calbedor.mediaplayer.widget.videoview.IRenderView;

/**
 * 视频控制器接口：设置视频、控制播放并分发播放器回调
 */
public interface IMediaController {

    void setVideoPath(String path);

    void setVideoURI(Uri uri);

    void setVideoInfo(AHMediaInfo ahMediaInfo);

    /**
     * The holder comes from an IRenderView, and its bindToMediaPlayer points the controller's
     * player at that view's surface.
     */
    void setSurfaceHolder(IRenderView.ISurfaceHolder holder);

    void setAudioFocusPolicy(IAudioFocusPolicy policy);

    /**
     * Each listener kind has its own register and unregister pair. How duplicates or null
     * listeners are handled is left to the implementation.
     */
    void registerProgressChangeListener(IProgressChangeListener listener);

    void unregisterProgressChangeListener(IProgressChangeListener listener);

    void registerBufferingUpdateListener(IBufferingUpdateListener listener);

    void unregisterBufferingUpdateListener(IBufferingUpdateListener listener);

    void registerBufferStateChangeListener(IBufferStateChangeListener listener);

    void unregisterBufferStateChangeListener(IBufferStateChangeListener listener);

    void registerPlayStateChangeListener(IPlayStateChangeListener listener);

    void unregisterPlayStateChangeListener(IPlayStateChangeListener listener);

    void registerOnInfoListener(IOnInfoListener listener);

    void unregisterOnInfoListener(IOnInfoListener listener);

    void registerVideoTcpSpeedChangeListener(IVideoTcpSpeedChangeListener listener);

    void unregisterVideoTcpSpeedChangeListener(IVideoTcpSpeedChangeListener listener);

    void start();

    void pause();

    void setQuietPlayMode(boolean isQuietMode);

    boolean getQuietPlayMode();

    void setAutoGainFocusEnabled(boolean enabled);

    boolean getAutoGainFocusEnabled();

    void release();

    void setSpeed(float speed);

    int getDuration();

    int getCurrentPosition();

    void seekTo(int msec);

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    /**
     * Gives the underlying kernel, whose kind matches getMediaPlayerType.
     */
    IMediaPlayer getMediaPlayer();

    AHMediaPlayerType getMediaPlayerType();

    /**
     * PLAYER_OUT_SET relies on an IPlayerOutSetProxy to supply the kernel. PLAYER_AUTO chooses by
     * the source, as AHMediaPlayerType documents.
     */
    void setMediaPlayerType(AHMediaPlayerType playerType);

    void startBuffer();

    void stopBuffer();

    long getBitrate();

    int getAudioSessionId();

    interface IProgressChangeListener {
        void onProgressChange(AHMediaInfo mediaInfo, int currPositon, int duration);
    }

    interface IBufferingUpdateListener {
        void onBufferingUpdate(AHMediaInfo mediaInfo, int percent);
    }

    interface IBufferStateChangeListener {
        /**
         * @param bufferState 0 开始缓冲，1 缓冲结束
         */
        void onBufferStateChange(AHMediaInfo mediaInfo, int bufferState);
    }

    interface IPlayStateChangeListener {
        /**
         * Reports both the state just reached and the state being aimed for, plus a Bundle of
         * extra values.
         */
        void onPlayStateChange(AHMediaInfo mediaInfo, int curState, int targetState, Bundle params);
    }

    interface IOnInfoListener {
        void onInfo(int what, int extra);
    }

    interface IVideoTcpSpeedChangeListener {
        /**
         * Receives a status code and the current speed value together.
         */
        void onVieoTcpSpeedChange(int tcpSpeedStatus, float speed);
    }

    /**
     * 音频焦点处理策略
     */
    interface IAudioFocusPolicy {
        /**
         * These three values are of the kinds AudioManager's audio focus request takes: a focus
         * duration hint, a stream type and a change listener.
         */
        int getDurationHint();

        int getStreamType();

        AudioManager.OnAudioFocusChangeListener getOnAudioFocusChangeListener();
    }
}
