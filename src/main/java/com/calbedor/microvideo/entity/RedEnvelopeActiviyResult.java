/*
 * Holds the activity's start and end time strings and decides whether the current moment falls
 * between them, logging the three values it compares.
 */
package com.calbedor.microvideo.entity;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.utils.DateTimeUtil;

import java.io.Serializable;

/**
 * 红包活动
 */
public class RedEnvelopeActiviyResult implements Serializable {


    /**
     * Package-private, so code in this package can set it directly; when it is null the activity
     * is treated as closed.
     */
    RedActiviyInfo redEnvelope;

    public RedActiviyInfo getRedEnvelope() {
        return redEnvelope;
    }

    public void setRedEnvelope(RedActiviyInfo redEnvelope) {
        this.redEnvelope = redEnvelope;
    }

    public boolean isActivityOpen() {
        if (redEnvelope == null) {
            return false;
        }
        // Whole seconds since the epoch, so 1500 ms becomes 1; this is compared with what
        // DateTimeUtil.date2TimeStamp returns for each string.
        long currentTimeMillis = System.currentTimeMillis()/1000L;
        long startTime = DateTimeUtil.date2TimeStamp(redEnvelope.startTime, "yyyy-MM-dd HH:mm:ss");
        long endTime = DateTimeUtil.date2TimeStamp(redEnvelope.endTime, "yyyy-MM-dd HH:mm:ss");

        LvLog.d("isActivityOpen", "currentTimeMillis:%d, startTime:%d, endTime:%d",
                currentTimeMillis, startTime, endTime);

        // Both ends are inclusive: a start or an end equal to the current second still counts as
        // open.
        if (startTime <= currentTimeMillis && endTime >= currentTimeMillis) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "RedEnvelopeActiviyResult{" +
                "redEnvelope=" + redEnvelope +
                '}';
    }

    /**
     * Times are kept as text in the yyyy-MM-dd HH:mm:ss form that isActivityOpen parses.
     */
    public static class RedActiviyInfo implements Serializable {
        String startTime;
        String endTime;


        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        @Override
        public String toString() {
            return "RedActiviyInfo{" +
                    "startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    '}';
        }
    }
}
