/*
 * Progress, completion and write-error callbacks from Mp4Producer; times are rebased microseconds.
 */
package com.braretia.microvideo.record;

public interface onMP4ProducerListener {

    /**
     * 音频写入异步通知
     */
    void onRecordAudioPts(long time);

    /**
     * 视频写入异步通知
     */
    void onRecordVideoPts(long time);

    /**
     * 录制完成
     */
    void onRecordFinished();

    /**
     * Receives VIDEO_WRITEMP4_ERROR or AUDIO_WRITEMP4_ERROR from Mp4Producer.
     */
    void onRecordWriteError(int video);
}
