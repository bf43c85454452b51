/*
 * Declares one switch that chooses between hardware and software video decoding.
 */
package com.calbedor.microvideo.record;

public interface AHCloudVideoAction {

    /**
     * 软硬解码开关
     */
    void enableHardwareDecode(boolean enable);
}
