/*
 * A single-field result read from JSON that reports, as an int, whether a recording device is on a
 * blacklist for hardware decoding during frame grabbing.
 */
package com.calbedor.microvideo.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * LVB视频录制是否命中抽帧硬解码黑名单
 */
public class LvBlackListResult implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The JSON key differs from the field name; a response without that key leaves the field at 0.
     */
    @SerializedName("inGrapFrameBlackList")
    private int hitGrapFrameHardwareDecodeBlacklist;

    public int getHitGrapFrameHardwareDecodeBlacklist() {
        return hitGrapFrameHardwareDecodeBlacklist;
    }

    public void setHitGrapFrameHardwareDecodeBlacklist(int hitGrapFrameHardwareDecodeBlacklist) {
        this.hitGrapFrameHardwareDecodeBlacklist = hitGrapFrameHardwareDecodeBlacklist;
    }
}
