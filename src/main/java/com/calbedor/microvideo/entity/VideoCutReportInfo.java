/*
 * Collects metrics about one trimmed video for reporting: output path, bitrate, frame rate, size,
 * original and trimmed durations, processing time, speed, rotation and the source audio format. It
 * only stores what callers set. Numeric fields stay 0 and the path stays null until then, and
 * nothing is computed or validated. Every field is a primitive or a String, so the whole object
 * serializes with no further requirement.
 */
package com.calbedor.microvideo.entity;

import java.io.Serializable;

/**********************************************************************************************
 * <p>视频裁剪上报信息</p>
 **********************************************************************************************/
public class VideoCutReportInfo implements Serializable {
    /** 合成后的视频路径*/
    private String compileVideoPath;

    /** 视频码率*/
    private long videoBitrate;

    /** 上报参数帧率*/
    private float videoFps;

    /** 宽*/
    private int width;

    /** 高*/
    private int height;

    /** 原视频时长信息*/
    private long videoDuration;

    /** 裁剪后的时长信息*/
    private long cutDuration;

    /** 处理时间*/
    private long handleDuration;

    /** 速度倍数*/
    private int speed;

    /** 旋转角度*/
    private int rotation;

    /** 视频原声流的声道数*/
    private int audioStreamChannelCount;

    /** 视频原声流的采样率*/
    private int audioStreamSampleRate;

    public String getCompileVideoPath() {
        return compileVideoPath;
    }

    public void setCompileVideoPath(String compileVideoPath) {
        this.compileVideoPath = compileVideoPath;
    }

    public long getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(long videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public float getVideoFps() {
        return videoFps;
    }

    public void setVideoFps(float videoFps) {
        this.videoFps = videoFps;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * Kept apart from videoDuration; nothing ensures that the trimmed length is shorter than the
     * original.
     */
    public long getCutDuration() {
        return cutDuration;
    }

    public void setCutDuration(long cutDuration) {
        this.cutDuration = cutDuration;
    }

    public long getHandleDuration() {
        return handleDuration;
    }

    public void setHandleDuration(long handleDuration) {
        this.handleDuration = handleDuration;
    }

    public int getSpeed() {
        return speed;
    }

    /**
     * Stored as an int, so fractional speed factors cannot be held here.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Taken as given; the value is neither limited to multiples of 90 nor wrapped into 0 to 359.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getAudioStreamChannelCount() {
        return audioStreamChannelCount;
    }

    public void setAudioStreamChannelCount(int audioStreamChannelCount) {
        this.audioStreamChannelCount = audioStreamChannelCount;
    }

    public int getAudioStreamSampleRate() {
        return audioStreamSampleRate;
    }

    public void setAudioStreamSampleRate(int audioStreamSampleRate) {
        this.audioStreamSampleRate = audioStreamSampleRate;
    }
}
