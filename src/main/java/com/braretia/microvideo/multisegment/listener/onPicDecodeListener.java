/*
 * Per-frame callback takes a texture id and long pts and returns a boolean; another reports
 * success.
 */
package com.braretia.microvideo.multisegment.listener;

/**
 * 图片文件解码监听对象
 */
public interface onPicDecodeListener {
    boolean onPicDecodeData(int textureId, long pts);

    void onPicDecodeFinished(boolean isSuccess);
}
