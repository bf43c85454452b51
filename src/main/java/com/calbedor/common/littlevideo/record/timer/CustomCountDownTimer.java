/*
 * Runs a repeating countdown on a Handler. start records an end time on the elapsed-realtime clock
 * and posts a message, and MyHandler re-posts it every interval, calling onTick with the time left
 * and onFinish once that reaches zero. The handler uses the no-argument Handler constructor, so
 * callbacks run on the looper of the thread that built the timer.
 */
package com.calbedor.common.littlevideo.record.timer;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

/*
 *   一个提供时间预警的计时器。使用Handler。计时器线程，
 * 而预警调用onTick(long ms)和 onFinish()都在主线程调用，
 * 所以在使用的时候开发者需要判断其回调方法中UI操作的有效性。
 *
 */
public abstract class CustomCountDownTimer {


    /**
     * 总计时长
     */
    private final long mMillisInFuture;

    /**
     * 回调频率
     */
    private final long mCountdownInterval;

    private long mStopTimeInFuture;

    /**
     * 取消计时后为 {@code true}.
     */
    private boolean mCancelled = false;
    private Handler mHandler;

    /**
     * @param millisInFuture 计时总时长.
     * @param countDownInterval 回调频率.
     */
    public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
        mHandler = new MyHandler(this);
    }

    /**
     * 取消计时. 取消后不执行 {@link #onFinish()}.
     */
    public final void cancel() {
        mHandler.removeMessages(MSG);
        mCancelled = true;
    }


    /**
     * 开始计时.
     */
    public synchronized final CustomCountDownTimer start() {
        // A zero or negative total skips scheduling and calls onFinish at once, on the caller's
        // thread.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        final long now = SystemClock.elapsedRealtime();
        Message m = mHandler.obtainMessage(MSG);
        mStopTimeInFuture = now + mMillisInFuture;
        mHandler.sendMessage(m);
        mCancelled = false;
        return this;
    }


    /**
     * 由子类重写. 在每 countDownInterval毫秒执行一次.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * 计时完成时回调.
     */
    public abstract void onFinish();

    //--------------------私有--------------------

    private static class MyHandler extends Handler {
        private WeakReference<CustomCountDownTimer> timerRef;

        public MyHandler(CustomCountDownTimer mTimer) {
            this.timerRef = new WeakReference<>(mTimer);
        }

        @Override
        public void handleMessage(Message msg) {
            CustomCountDownTimer mTimer = timerRef.get();

            if (mTimer == null) {
                return;
            }

            final long millisLeft = mTimer.mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                mTimer.onFinish();
            } else if (millisLeft < mTimer.mCountdownInterval) {
                // With less than one interval left, it waits out the remainder without a tick, so
                // the next message lands in the onFinish branch.
                sendMessageDelayed(obtainMessage(MSG), millisLeft);
            } else {
                // The start is taken before onTick so its running time comes off the next delay.
                // For example, with interval 50 and an onTick taking 120 ms, the delay starts at
                // -70 and the loop below lifts it to 30, skipping the missed tick.
                long lastTickStart = SystemClock.elapsedRealtime();
                mTimer.onTick(millisLeft);

                // take into account user's onTick taking time to execute
                long delay = lastTickStart + mTimer.mCountdownInterval - SystemClock.elapsedRealtime();

                // special case: user's onTick took more than interval to
                // complete, skip to next interval
                while (delay < 0) delay += mTimer.mCountdownInterval;

                // This check is needed because onTick may call cancel, and removeMessages in
                // cancel cannot remove this message, which is posted after it.
                if (!mTimer.mCancelled) {
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    }

    private static final int MSG = 1;
}
