/*
 * Contract for a music decoder: a source is opened with init from a Uri or a path, start and stop
 * drive playback, and inputData and outputData move samples from the input queue into the codec
 * and from the codec into the output queue. Callers can also seek, change speed, cap playback with
 * an end time, read the source's rate, bit rate, bit depth, channels, mime and duration, and
 * register seek, decode and music-stage listeners.
 */
package com.braretia.microvideo.audio;

import android.net.Uri;

import com.braretia.microvideo.player.OnPlayerSeekListener;

public interface IAudioDecoderInterface {

    /**
     * 设置多段播放模式，进行全局音乐播放
     */
    void setMultiPlayMode(boolean multiPlayMode);

    /**
     * 设置拖拽编辑模式
     */
    void setEditMode(boolean editMode);

    /**
     * 初始化源
     */
    int init(Uri uri);

    /**
     * 初始化源
     */
    int init(String path);

    /**
     * 开始播放音乐
     */
    void start();

    /**
     * 停止播放音乐、重置资源
     */
    void stop();

    /**
     * 停止进入下一段播放
     */
    void multiStop();

    /**
     * 释放资源
     */
    void release();

    /**
     * 从输入队列里读数据到解码器
     */
    void inputData();

    /**
     * 从解码器里读数据到输出队列
     */
    void outputData();

    /**
     * 清除buffer
     */
    void flushBuffers();

    /**
     * seek方法，方便拖拽编辑
     */
    void seekTo(long timeUs);

    /**
     * seek播放
     */
    void seekData(long timeUs);

    /**
     * 获取频率
     */
    int getAudioFrequency();

    /**
     * 获取码率
     */
    int getAudioBitrate();

    /**
     * 获取音频时长
     */
    long getAudioDuration();

    /**
     * 获取采样位深
     */
    int getAudioBitDepth();

    /**
     * 获取声道数
     */
    int getAudioChannels();

    /**
     * 获取音频内容类型
     */
    String getAudioMime();

    /**
     * 当前是否正在播放
     */
    boolean isPlayAudio();

    /**
     * 设置seek监听回调
     */
    void setSeekListener(OnPlayerSeekListener seekListener);

    /**
     * 设置播放速度
     */
    void setSpeed(float speed);

    /**
     * 设置音频结束时间
     */
    void setAudioEndTimeUs(long audioEndTimeUs);

    /**
     * 设置数据回调
     */
    void setAudioDecodeListener(onAudioDecodeListener audioDecodeListener);

    /**
     * 设置音乐阶段回调
     */
    void setMusicDecodeListener(onMusicDecodeListener musicDecodeListener);
}
