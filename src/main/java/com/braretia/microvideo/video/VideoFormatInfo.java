/*
 * Holds the encoded video's duration, size, frame rate, key-frame interval, bitrate and rotation
 * as public fields.
 */
package com.braretia.microvideo.video;

import com.braretia.microvideo.utils.MicroVideoLog;

/**
 * 视频编码Format信息
 */
public class VideoFormatInfo {

    /**
     * 视频时长，单位us
     */
    public long mVideoTimeUs;
    /**
     * 视频宽度
     */
    public int mVideoWidth;
    /**
     * 视频高度
     */
    public int mVideoHeight;
    /**
     * 帧率
     */
    public int mFrameRate;
    /**
     * 关键帧间隔
     */
    public int mKeyIFrame;

    /**
     * 比特率，单位bit
     */
    public int mVideoBitrate;

    /**
     * 视频旋转角度
     */
    public int mVideoRotation;

    @Override
    public String toString() {
        // With MicroVideoLog.open false this returns an empty string and skips building the text,
        // so log calls that use it cost almost nothing.
        if(!MicroVideoLog.open){
            return "";
        }
        return "VideoFormatInfo{" +
                "mVideoTimeUs=" + mVideoTimeUs +
                ", mVideoWidth=" + mVideoWidth +
                ", mVideoHeight=" + mVideoHeight +
                ", mFrameRate=" + mFrameRate +
                ", mKeyIFrame=" + mKeyIFrame +
                ", mVideoBitrate=" + mVideoBitrate +
                ", mVideoRotation=" + mVideoRotation +
                '}';
    }
}
