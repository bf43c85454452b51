/*
 * Handles a broadcast in one of two ways. If the boolean extra generateVideo is true, it passes
 * the scheme extra to VideoGenerater.generateVideo. Otherwise, if a StartLeftSlideChange extra is
 * present, it stores that flag in canLeftSlide and forwards it to the registered listener. Both
 * the flag and the listener are static, so every receiver instance and any UI that registers
 * shares them, and reset clears both.
 */
package com.calbedor.microvideo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.videogenerate.VideoGenerater;

public class StartUpReceiver extends BroadcastReceiver {
    private static final String ACTION_STATUS_CHANGE = "com.calbedor.littlevideo.StartUpBroadcast";
    private static final String TAG = "StartUpReceiver";

    public static boolean canLeftSlide;

    private static LeftSlidingEnableChangeListener mLeftSlidingEnableChangeListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        LvLog.e(TAG, "onReceive...:%s", intent);
        if (intent == null) {
            return;
        }

        // Video generation is checked first, so an intent carrying both extras never updates the
        // slide flag.
        if (isVideoGenerate(intent)) {
            String scheme = intent.getStringExtra("scheme");
            VideoGenerater.generateVideo(scheme);

        } else if (isStartLeftSlideChange(intent)) {
            boolean enable = intent.getBooleanExtra("StartLeftSlideChange", false);
            canLeftSlide = enable;
            if (mLeftSlidingEnableChangeListener != null) {
                mLeftSlidingEnableChangeListener.onLeftSlideEnable(enable);
            }
        }
    }

    private boolean isVideoGenerate(Intent intent) {
        return intent.getBooleanExtra("generateVideo", false);
    }

    private boolean isStartLeftSlideChange(Intent intent) {
        return intent.hasExtra("StartLeftSlideChange");
    }

    /**
     * Only one listener is held: a new call replaces the old one, and passing null unregisters it.
     */
    public static void setLeftSlideChangeListener(LeftSlidingEnableChangeListener listener) {
        mLeftSlidingEnableChangeListener = listener;
    }

    public static void reset() {
       mLeftSlidingEnableChangeListener = null;
        canLeftSlide = false;
    }

    public interface LeftSlidingEnableChangeListener {
        void onLeftSlideEnable(boolean enable);
    }
}
