/*
 * Throttles repeated clicks by comparing the current time with a stored last-click time, kept
 * either in one static field shared by all callers or per instance.
 */
package com.calbedor.microvideo.utils;

public class DoubleClickUtil {
    private long mLastTime;
    private static long mLastClickTime;
    private static final int FAST_CLICK_TIMEOUT = 500; //500ms

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        // A rejected click does not update mLastClickTime, so the 500 ms window counts from the
        // last accepted click.
        if ( 0 < timeD && timeD < FAST_CLICK_TIMEOUT ) {
            return true;
        }
        mLastClickTime = time;
        return false;
    }


    public boolean isFastDoubleClick(long duration) {
        if (duration <= 0) {
            return false;
        }

        long time = System.currentTimeMillis();
        long timeD = time - mLastTime;
        if ( 0 < timeD && timeD < duration ) {
            // Here even a rejected click resets mLastTime, so steady taps faster than duration
            // keep being rejected.
            mLastTime = time;
            return true;
        }
        mLastTime = time;
        return false;
    }
}
