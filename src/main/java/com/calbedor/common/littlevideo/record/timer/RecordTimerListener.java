package com.calbedor.common.littlevideo.record.timer;

/**
 * onRecordProgress receives milliseconds recorded across all parts, not just one part.
 */
public interface RecordTimerListener {
    /**
     * 进度回调
     *
     * @param currentTime 已经录制的
     */
    void onRecordProgress(long currentTime);

    /**
     * 完成回调
     */
    void onRecordComplete();
}
