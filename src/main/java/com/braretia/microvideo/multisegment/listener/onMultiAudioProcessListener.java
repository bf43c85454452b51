package com.braretia.microvideo.multisegment.listener;

/**
 *  多分段 音频录制处理接口
 */
public interface onMultiAudioProcessListener {
    /**
     * Takes no arguments, so it carries no success or failure flag.
     */
    void onMultiAudioProcessStop();
}
