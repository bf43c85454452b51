/*
 * Callback for picture seeks, taking a flag and a time and returning a boolean.
 */
package com.braretia.microvideo.multisegment;

public interface OnMultiPicSeekListener {
    /**
     * 图片拖动回调
     */
    boolean onPicSeek(int flag, long time);
}
