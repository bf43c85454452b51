package com.braretia.microvideo.multisegment.listener;

/**
 *  多分段 音频录制处理接口
 */
public interface onMultiAudioProcessListener {
    /**
     * isSuccess is false when the output file could not be opened or written.
     */
    void onMultiAudioProcessStop(boolean isSuccess);
}
