/*
 * Tracks recording progress for parts whose elapsed time is pushed in through onTick rather than
 * measured here. lastRecordDuration holds the total of finished parts and durationTime the current
 * part's length. Each tick reports their sum to the listener and signals completion once it
 * reaches totalTime, and stopTimer folds the part into the total. The listener must be non-null,
 * since it is called without a check.
 */
package com.calbedor.common.littlevideo.record.timer;

import com.calbedor.common.littlevideo.entity.PartInfo;
import com.calbedor.common.littlevideo.utils.LvLog;

/**
 * 视频录制计时器
 */
public class NvsRecordTimer {

    private final static String TAG = "NvsRecordTimer";


    /**
     * 总时长
     */
    private final int totalTime;
    /**
     * 当前片段录制时长（毫秒）
     */
    private long durationTime = 0L;

    /**
     * 之前所有片段的录制进度
     */
    private long lastRecordDuration = 0L;

    /**
     * 录制完成标记
     */
    private boolean isRecordComplete;

    private final RecordTimerListener mListener;
    /**
     * 录制速度
     */
    private int mRecordSpeed;

    PartInfo nowPartInfo;

    /**
     * 每个片段停止时额外补偿的时长（毫秒）
     */
    private static final long PART_DRIFT = 20L;

    public NvsRecordTimer(int totalRecordTime, RecordTimerListener listener) {
        totalTime = totalRecordTime;
        mListener = listener;
    }

    /**
     * 开始计时
     */
    public void startTimer(PartInfo nowPart) {
        LvLog.d(TAG, "startTimer:%s", nowPart);
        if (nowPart == null) {
            return;
        }
        nowPartInfo = nowPart;
        durationTime = 0;
        isRecordComplete = false;
        mRecordSpeed = nowPart.getRecordSpeed();
    }


    /**
     * 停止录制
     *
     * @return 当前录制的片段
     */
    public PartInfo stopTimer() {
        // A stop with no started part returns null and reports nothing. Otherwise the part gets
        // its last ticked length plus PART_DRIFT, which getDestDuration passes through unchanged,
        // and that sum joins lastRecordDuration. For example, a part ticked to 980 ms after 2000
        // ms of earlier parts is stored as 1000, and the total becomes 3000.
        if (nowPartInfo == null) {
            LvLog.w(TAG, "stopTimer; Error!!!!!!");
            return null;
        }
        // 录制片段时长累加
        this.nowPartInfo.setDuration(this.durationTime += getDestDuration(PART_DRIFT));
        // 之前的所有片段时长
        this.lastRecordDuration += this.durationTime;

        LvLog.i(TAG, "stopTimer; RecordDuration:%d, 总进度:%d", this.durationTime, this.lastRecordDuration);
        this.durationTime = 0;
        PartInfo thisPartInfo = nowPartInfo;
        nowPartInfo = null;
        // 统计进度
        mListener.onRecordProgress(this.lastRecordDuration);
        return thisPartInfo;
    }

    /**
     * Nvs 录制时间回调
     *
     * @param tickMs 本次片段已录制时长
     */
    public void onTick(long tickMs) {
        if (nowPartInfo == null) {
            return;
        }
        // tickMs is the part's cumulative length, so it replaces durationTime rather than adding
        // to it.
        this.durationTime = getDestDuration(tickMs);

        long currentDuration = this.lastRecordDuration + this.durationTime;
        // Completion is reported once per part; the flag is reset in startTimer.
        if (currentDuration >= totalTime && !isRecordComplete) {
            isRecordComplete = true;
            LvLog.w(TAG, "currentDuration(%d) arrive totalTime(%d); so onRecordComplete()...", currentDuration, totalTime);
            mListener.onRecordProgress(currentDuration);
            mListener.onRecordComplete();
        } else {
            LvLog.v(TAG, "[dev], 本次录制进度(%d, %d); 总进度(%d)", tickMs, durationTime, currentDuration);
            mListener.onRecordProgress(currentDuration);
        }
    }

    /**
     * 录制进度
     *
     * @return 当前片段录制时长
     */
    public long getDurationTime() {
        return durationTime;
    }

    /**
     * 设置当前时间
     */
    public void setCurrentTime(int time) {
        // Overwrites only the total of finished parts; the current part's durationTime is kept.
        this.lastRecordDuration = time;
        LvLog.i(TAG, "setCurrentTime:%d", this.lastRecordDuration);
    }


    public Object getCurrentTime() {
        // Returns the long total boxed as an Object.
        return this.lastRecordDuration;
    }

    private long getDestDuration(long duration) {
        long destDuration = duration;

        return destDuration;
    }
}
