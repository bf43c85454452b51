/*
 * Callbacks for decoded video buffer info and for the end of decoding.
 */
package com.braretia.microvideo.video;

import android.media.MediaCodec;

/**
 * 视频解码器事件
 */
public interface OnVideoDecoderListener {
    void onVideoDecodeData(MediaCodec.BufferInfo info);
    void onVideoDecodeFinished(boolean bAction);
}
