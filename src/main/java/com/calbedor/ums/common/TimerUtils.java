package com.calbedor.ums.common;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Calls back at a fixed interval on its own daemon thread.
 */
public class TimerUtils {

    public interface TimerCallBack {
        void callback();
    }

    private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "UMS_Timer");
            thread.setDaemon(true);
            return thread;
        }
    });
    private ScheduledFuture<?> mFuture;
    private long mIntervalMillis;
    private TimerCallBack mCallBack;

    /**
     * Calls back every intervalMillis, the first time one interval from now. Replaces an earlier
     * interval of this timer.
     */
    public synchronized void startInterval(long intervalMillis, TimerCallBack callBack) {
        mIntervalMillis = intervalMillis;
        mCallBack = callBack;
        schedule();
    }

    /**
     * Starts the current interval again from now, so the next call back is one full interval
     * away.
     */
    public synchronized void resetTimer() {
        if (mCallBack != null) {
            schedule();
        }
    }

    private void schedule() {
        if (mFuture != null) {
            mFuture.cancel(false);
        }
        final TimerCallBack callBack = mCallBack;
        mFuture = mExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    callBack.callback();
                } catch (Exception e) {
                    // A failing beat must not end the timer.
                    LogUtil.printError("UMS_TimerUtils", "Exception: " + e.getMessage());
                }
            }
        }, mIntervalMillis, mIntervalMillis, TimeUnit.MILLISECONDS);
    }
}
