/*
 * Holds one lazily created executor for log work with a fixed core of 4 and a maximum of 4 * 2 + 1
 * = 9. Its threads are named LogExecutor and run at priority Thread.MAX_PRIORITY - 3, which is 7.
 */
package com.calbedor.commontools.android.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/*
 * 日志专用的线程池
 */
public final class AHPlatformLogExecutor extends AHBaseExecutorService {
    static volatile int index = 0;

    private AHPlatformLogExecutor() {
        mCorePoolSize = 4;
        mMaxCorePoolSize = AHExecutorUtil.getMaximumPoolSize(mCorePoolSize);
        // Never true for core 4 and maximum 9, but it keeps the maximum at or above core.
        if (mMaxCorePoolSize < mCorePoolSize){
            mMaxCorePoolSize=mCorePoolSize;
        }
        mDelegatedExecutorService=getDelegateExcutorService();
    }
    @Override
    protected ExecutorService getDelegateExcutorService() {
        // Unlike the CPU and IO executors, core threads here do not time out; the 30-second
        // keep-alive applies only to threads above the core count.
        return new ThreadPoolExecutor(mCorePoolSize, mMaxCorePoolSize, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
                new MyThreadFactory("LogExecutor", mThreadMap, Thread.MAX_PRIORITY - 3), new MyDiscardOldestPolicy());
    }

    private static volatile AHPlatformLogExecutor mInstance;

    public static AHPlatformLogExecutor getInstance() {
        if (mInstance == null) {
            synchronized (AHPlatformLogExecutor.class) {
                if (mInstance == null) {
                    mInstance = new AHPlatformLogExecutor();
                }
            }
        }
        return mInstance;
    }
}
