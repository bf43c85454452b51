/*
 * Receives texture ids with long pts, plus a no-argument notice named for finishing frame
 * retrieval.
 */
package com.braretia.microvideo.multisegment.listener;

/**
 * 转场监听
 */
public interface onTransitionListener {
    void onPicDecodeData(int textureId, long pts);

    void onGetFrameFinished();
}
