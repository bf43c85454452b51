/*
 * Wraps the frames of an existing AnimationDrawable and reports the start and end of one
 * playthrough to a listener. The constructor copies every frame and sums the frame durations.
 * start posts a delayed task for that total, and stop cancels it. isStarting ties the two together
 * and keeps a repeated start from posting another end task.
 */
package com.calbedor.microvideo.common.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

public class CustomAnimationDrawable extends AnimationDrawable {

    private boolean isStarting = false;
    private Handler mHandler;
    private int mDuration;
    private OnFrameAnimListener mFrameAnimListener;

    public CustomAnimationDrawable(AnimationDrawable animationDrawable) {

        copyFrame(animationDrawable);
        // The Handler binds to the looper of the constructing thread, so the end callback runs on
        // that thread.
        this.mHandler = new Handler();
    }

    private void copyFrame(AnimationDrawable animationDrawable) {

        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            this.addFrame(animationDrawable.getFrame(i), animationDrawable.getDuration(i));
            // Frames of 100, 100 and 200 ms give a total of 400 ms, which becomes the delay for
            // the end callback.
            mDuration += this.getDuration(i);
        }
    }

    @Override
    public void start() {
        // The frames restart even when a run is already pending; only the listener calls are
        // skipped.
        super.start();
        if (isStarting) {
            return;
        }

        if (null != mFrameAnimListener) {
            mFrameAnimListener.onStartAnim();
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mFrameAnimListener) {
                    // When this runs after the full delay, isStarting is still true, so manual is
                    // passed as false.
                    mFrameAnimListener.onEndAnim(!isStarting);

                    if (isStarting) {
                        isStarting = false;
                    }
                }
            }
        }, mDuration);

        isStarting = true;
    }

    @Override
    public void stop() {
        super.stop();
        if (isStarting) {
            // Drops the pending end task, so onEndAnim is not called for a stopped run.
            mHandler.removeCallbacksAndMessages(null);
        }
        isStarting = false;
    }

    public void release() {

    }

    public void setOnFrameAnimListener(final OnFrameAnimListener listener) {
        mFrameAnimListener = listener;
    }

    public interface OnFrameAnimListener {
        public void onStartAnim();

        public void onEndAnim(boolean manual);
    }
}
