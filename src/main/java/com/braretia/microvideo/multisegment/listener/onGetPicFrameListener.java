/*
 * Callback interface with an init hook, per-frame int pts notices and a success flag on finish.
 */
package com.braretia.microvideo.multisegment.listener;

/**
 * 拼接转场时，拼接图片文件接口回调对象
 */
public interface onGetPicFrameListener {
    void onInit();

    void onGetPicFrameIndex(int pts);

    void onGetPicFrameFinished(boolean isOK);
}
