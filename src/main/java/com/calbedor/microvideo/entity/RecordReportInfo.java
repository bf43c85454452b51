/*
 * Collects metrics about one finished recording for reporting: output path, bitrate, frame rate,
 * size, clip details, durations and the source audio format. It only stores values, and nothing is
 * computed or checked. Numeric fields stay 0 and reference fields stay null until set. Being
 * Serializable, it can be passed whole between components, provided every PartInfo in partInfos
 * can itself be serialized.
 */
package com.calbedor.microvideo.entity;

import com.calbedor.common.littlevideo.entity.PartInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**********************************************************************************************
 * <p>录制完成后的上报信息</p>
 **********************************************************************************************/
public class RecordReportInfo implements Serializable {
    /** 合成后的视频路径*/
    private String compileVideoPath;

    /** 视频码率*/
    private long videoBitrate;

    /** 帧率*/
    private float videoFps;

    /** 宽*/
    private int width;

    /** 高*/
    private int height;

    /** 片段信息*/
    private ArrayList<PartInfo> partInfos;

    /** 时长信息*/
    private long videoDuration;

    /** 处理时间*/
    private long handleDuration;

    /** 视频原声流的声道数*/
    private int audioStreamChannelCount;

    /** 视频原声流的采样率*/
    private int audioStreamSampleRate;

    /** 视频片段个数*/
    private int recordClipCount;

    /**
     * Null until set; nothing checks that the file exists.
     */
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

    /**
     * Returns the list held by this object, not a copy, so edits made by the caller change the
     * report.
     */
    public ArrayList<PartInfo> getPartInfos() {
        return partInfos;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here.
     */
    public void setPartInfos(ArrayList<PartInfo> partInfoArrayList) {
        this.partInfos = partInfoArrayList;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public long getHandleDuration() {
        return handleDuration;
    }

    public void setHandleDuration(long handleDuration) {
        this.handleDuration = handleDuration;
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

    /**
     * Stored apart from partInfos; nothing keeps it equal to that list's size.
     */
    public int getRecordClipCount() {
        return recordClipCount;
    }

    public void setRecordClipCount(int recordClipCount) {
        this.recordClipCount = recordClipCount;
    }
}
