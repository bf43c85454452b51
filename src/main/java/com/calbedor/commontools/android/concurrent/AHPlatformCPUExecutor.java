/*
 * Holds one lazily created CPU executor. Its constructor sets the core and maximum sizes before
 * building a ThreadPoolExecutor delegate with an Integer.MAX_VALUE-capacity queue, caller-runs
 * rejection and AHCPUExecutor-named threads recorded in mThreadMap.
 */
package com.calbedor.commontools.android.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AHPlatformCPUExecutor extends AHBaseExecutorService {
    private static volatile AHPlatformCPUExecutor mInstance;

    private AHPlatformCPUExecutor() {
        // One more than the processor count, and at least 4. For example, 8 processors give 9,
        // while the inherited maximum is 2 * 8 + 1 = 17.
        mCorePoolSize = Math.max(AHExecutorUtil.CPU_COUNT, 3) + 1;
        // On one processor the inherited maximum of 3 is below core 4, which ThreadPoolExecutor
        // rejects, so it is raised.
        if (mMaxCorePoolSize < mCorePoolSize){
            mMaxCorePoolSize=mCorePoolSize;
        }
        mDelegatedExecutorService=getDelegateExcutorService();
    }

    @Override
    protected ExecutorService getDelegateExcutorService() {
        final ThreadPoolExecutor mDelegateExcutorService = new ThreadPoolExecutor(mCorePoolSize, mMaxCorePoolSize, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
                new MyThreadFactory("AHCPUExecutor", mThreadMap), new MyDiscardOldestPolicy());
        // Replaces the 30-second keep-alive passed to the constructor above.
        mDelegateExcutorService.setKeepAliveTime(20, TimeUnit.SECONDS);//设置超时
        mDelegateExcutorService.allowCoreThreadTimeOut(true);
        return mDelegateExcutorService;
    }

    public static AHPlatformCPUExecutor getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (mInstance == null) {
            synchronized (AHPlatformCPUExecutor.class) {
                if (mInstance == null) {
                    mInstance = new AHPlatformCPUExecutor();
                }
            }
        }
        return mInstance;
    }
}
