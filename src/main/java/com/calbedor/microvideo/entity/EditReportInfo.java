/*
 * Records one edit and export session as a serializable bean. It holds the output video path, the
 * encoded video figures (bitrate, frame rate, size and durations), the audio stream channel count
 * and sample rate, and which editing features were used, as flags and counts. Each member only
 * stores or returns its field, with no checks and no links between fields, so setters can run in
 * any order. Numbers never set stay 0 and flags stay false, which a reader cannot tell apart from
 * a real zero or "not used".
 */
package com.calbedor.microvideo.entity;

import java.io.Serializable;

public class EditReportInfo implements Serializable {


    /**
     * Path of the compiled output video; it stays null until set.
     */
    private String compileVideoPath;

    /**
     * The bitrate is a long and the frame rate a float; no unit conversion or range check is done
     * here, so the values are stored exactly as the caller passes them.
     */
    private long videoBitrate;

    private float videoFps;

    private int width;

    private int height;

    /**
     * Both duration fields are plain longs stored without conversion; nothing here compares them
     * with each other or with cutDuration.
     */
    private long videoDuration;

    private long handleDuration;


    //AI
    private boolean isUseCarPlateMosaic; //是否使用车牌马赛克
    private boolean isUseCarIdentify;// 是否使用车识别

    private boolean isUseMusic; //是否使用配乐
    /**
     * Counts are ints starting at 0; negative values are not rejected.
     */
    private int stickerCount;   //贴纸数量


    //美颜/美型/滤镜/特效
    private boolean isUseBeaty; //是否使用美颜/美型
    private boolean isUseFilter;//是否使用滤镜
    private boolean isUseEffect; //是否使用特效
    /**
     * Kept apart from videoDuration; the setter accepts any long, including negative values.
     */
    private long cutDuration; //视频剪切时长
    private int captionCount; //字幕数量

    /**
     * Both audio figures start at 0 and are not checked, so 0 may mean the audio stream was never
     * read.
     */
    private int audioStreamChannelCount; //音频通道数
    private int audioStreamSampleRate; //音频采样率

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

    public long getHandleDuration() {
        return handleDuration;
    }

    public void setHandleDuration(long handleDuration) {
        this.handleDuration = handleDuration;
    }

    public boolean isUseCarPlateMosaic() {
        return isUseCarPlateMosaic;
    }

    public void setUseCarPlateMosaic(boolean useCarPlateMosaic) {
        isUseCarPlateMosaic = useCarPlateMosaic;
    }

    public boolean isUseCarIdentify() {
        return isUseCarIdentify;
    }

    public void setUseCarIdentify(boolean useCarIdentify) {
        isUseCarIdentify = useCarIdentify;
    }

    public boolean isUseMusic() {
        return isUseMusic;
    }

    public void setUseMusic(boolean useMusic) {
        isUseMusic = useMusic;
    }

    public int getStickerCount() {
        return stickerCount;
    }

    public void setStickerCount(int stickerCount) {
        this.stickerCount = stickerCount;
    }

    /**
     * The accessors follow the bean naming pattern, so the boolean property is seen as useBeaty,
     * keeping the field's own spelling.
     */
    public boolean isUseBeaty() {
        return isUseBeaty;
    }

    public void setUseBeaty(boolean useBeaty) {
        isUseBeaty = useBeaty;
    }

    public boolean isUseFilter() {
        return isUseFilter;
    }

    public void setUseFilter(boolean useFilter) {
        isUseFilter = useFilter;
    }

    public long getCutDuration() {
        return cutDuration;
    }

    public void setCutDuration(long cutDuration) {
        this.cutDuration = cutDuration;
    }

    public boolean isUseEffect() {
        return isUseEffect;
    }

    public void setUseEffect(boolean useEffect) {
        isUseEffect = useEffect;
    }

    public int getCaptionCount() {
        return captionCount;
    }

    public void setCaptionCount(int captionCount) {
        this.captionCount = captionCount;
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
