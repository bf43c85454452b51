/*
 * Single callback that receives two int counts, passed as usingCount and lostCount.
 */
package com.braretia.microvideo.multisegment.listener;

/**
 * 说明：多分段播放器资源监听对象
 */
public interface onMultisegmentPlayerListener {
    void onResourcesChange(int usingCount, int lostCount);
}
