/*
 * Holds properties read from a media file: path and Uri, duration, size, frame size, rotation,
 * frame rate, bit rates, codecs, formats, channel count and pixel bit count. Only some fields have
 * setters; the rest, such as seekable, video_codec, video_pix_fmt, audio_codec, audio_bit_rate and
 * audio_sample_fmt, hold false, null or 0 unless assigned from outside this class's methods.
 * toString gives a summary only while LvLog.sDebug is set.
 */
package com.calbedor.common.littlevideo.entity;

import android.net.Uri;

import com.calbedor.common.littlevideo.utils.LvLog;

public class LvVideoMetadata {

    private String videoPath;
    private Uri videoUriPath;
    private long duration;
    private boolean seekable;
    /**
     * 视频码率
     */
    private long video_bit_rate;
    /**
     * 视频帧宽
     */
    private int video_width;
    /**
     * 视频帧高
     */
    private int video_height;
    private String video_codec;
    /**
     * 旋转角度
     */
    private int video_rotation;
    private String video_pix_fmt;
    /**
     * 帧率
     */
    private float video_frame_rate;

    private String audio_codec;
    /**
     * 音频流码率
     */
    private int audio_bit_rate;
    /**
     * -1 stands apart from any real channel count until setAudio_channels runs.
     */
    private int audio_channels = -1;
    private String audio_sample_fmt;
    private int pixel_bit_count;
    private long size;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public Uri getVideoUriPath() {
        return videoUriPath;
    }

    public void setVideoUriPath(Uri videoUriPath) {
        this.videoUriPath = videoUriPath;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isSeekable() {
        return seekable;
    }

    public int getVideoWidth() {
        return video_width;
    }

    public int getVideoHeight() {
        return video_height;
    }

    public String getVideoCodec() {
        return video_codec;
    }

    public int getVideoRotation() {
        return video_rotation;
    }

    public String getVideoPixFmt() {
        return video_pix_fmt;
    }

    public float getVideoFrameRate() {
        return video_frame_rate;
    }

    public long getVideoBitRate() {
        return video_bit_rate;
    }

    public String getAudioCodec() {
        return audio_codec;
    }

    public int getAudioBitRate() {
        return audio_bit_rate;
    }

    public int getAudioChannels() {
        return audio_channels;
    }

    public String getAudioSampleFmt() {
        return audio_sample_fmt;
    }

    public void setAudio_channels(int channels) {
        this.audio_channels = channels;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setVideo_frame_rate(float frameRate) {
        this.video_frame_rate = frameRate;
    }

    /**
     * Width, height and rotation are stored independently; nothing here swaps width and height for
     * a rotated video.
     */
    public void setVideo_width(int widthSpec) {
        this.video_width = widthSpec;
    }

    public void setVideo_height(int heightSpec) {
        this.video_height = heightSpec;
    }

    public void setVideo_rotation(int rotation) {
        this.video_rotation = rotation;
    }

    /**
     * The int argument widens into the long field, so this setter cannot store rates above
     * Integer.MAX_VALUE.
     */
    public void setVideo_bit_rate(int codePerSecond) {
        this.video_bit_rate = codePerSecond;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        // With debug logging off this returns an empty string, so logged metadata shows nothing;
        // the debug text also leaves out codecs, formats, audio fields and the Uri.
        if(LvLog.sDebug) {
            return "LvVideoMetadata{" +
                    "size=" + size + ", videoPath='" + videoPath + '\'' +
                    ", duration=" + duration +
                    ", video_width=" + video_width +
                    ", video_height=" + video_height + ", video_rotation=" + video_rotation +
                    ", video_frame_rate=" + video_frame_rate +
                    ", video_bit_rate=" + video_bit_rate +
                    '}';
        }
        return "";
    }

    /**
     * pixel_bit_count starts at 0 and changes only here.
     */
    public void setPixelBitCount(int bitCount) {
        this.pixel_bit_count = bitCount;
    }

    public int getPixelBitCount() {
        return this.pixel_bit_count;
    }

}
