/*
 * Describes a background audio track: its path, a cut window held as floats, volume, total length
 * and a separate pair of BGM start and end times. The total length and the cut duration are filled
 * lazily: getCutDuration falls back to getDuration, which probes the file through
 * VideoUtils.getDurationMs when no length is known, and both store what they compute back into
 * their fields.
 */
package com.calbedor.common.littlevideo.entity;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.VideoUtils;

/**
 * 音频参数
 */
public class LvMusic {
    /**
     * 音频文件路径
     */
    private String musicPath;
    /**
     * 截选音频时的起始位置
     */
    private float cutStart = -1f;
    /**
     * 截选音频的时长，为0或者负数，表示到结尾
     */
    private float cutDuration = -1f;
    /**
     * 音量
     */
    private float volume = 1.0f;
    /**
     * 音频文件总长度
     */
    private long duration = 0;

    /**
     * 配乐开始截取时间
     */
    private long bgmstarttime = 0;
    /**
     * 配乐结束截取时间
     */
    private long bgmendtime = 0;


    public float getCutStart() {
        return cutStart;
    }

    public void setCutStart(float cutStart) {
        // Values that VideoUtils.isFloatZero accepts are stored as exactly 0; anything else is
        // kept as given.
        this.cutStart = VideoUtils.isFloatZero(cutStart) ? 0 : cutStart;
    }

    public float getCutDuration() {
        // 0 or any negative value, -0.0 included, is replaced by the whole track length converted
        // with timeMs2floatS and written back, so with the default -1 the first call may probe the
        // file while later calls return the stored value; NaN is not replaced.
        if (Float.compare(0f, cutDuration) >= 0) {
            cutDuration = VideoUtils.timeMs2floatS(getDuration());
        }
        return cutDuration;
    }

    public void setCutDuration(float cutDuration) {
        this.cutDuration = cutDuration;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public long getDuration() {
        // 0 means unknown: the probe runs and its result is cached, but if it also yields 0 the
        // file is probed again on every call.
        if (0 == duration) {
            LvLog.w("LvMusic", "LvMusic.getDuration getDurationMs");
            duration = VideoUtils.getDurationMs(musicPath);
        }
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setBGMStartTime(long bgmstarttime) {
        this.bgmstarttime = bgmstarttime;
    }

    public void setBGMEndTime(long bgmendtime) {
        this.bgmendtime = bgmendtime;
    }

    public long getBgmstarttime() {
        return bgmstarttime;
    }

    public long getBgmendtime() {
        return bgmendtime;
    }

    @Override
    public String toString() {
        return "LvMusic{" +
                "musicPath='" + musicPath + '\'' +
                ", cutStart=" + cutStart +
                ", cutDuration=" + cutDuration +
                ", volume=" + volume +
                ", duration=" + duration +
                ", bgmstarttime=" + bgmstarttime +
                ", bgmendtime=" + bgmendtime +
                '}';
    }
}
