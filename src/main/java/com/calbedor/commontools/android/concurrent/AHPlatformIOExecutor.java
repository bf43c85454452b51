/*
 * Holds one lazily created executor for file and network work. Its core is one more than the
 * processor count (at least 4) and its maximum is twice the processor count. It is built like the
 * CPU executor, with AHIOExecutor thread names.
 */
package com.calbedor.commontools.android.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/*
 * 用于文件读取以及网络访问的线程池
 */
public final class AHPlatformIOExecutor extends AHBaseExecutorService {
    private static volatile AHPlatformIOExecutor mInstance;

    private AHPlatformIOExecutor() {
        mCorePoolSize = Math.max(AHExecutorUtil.CPU_COUNT, 3) + 1;//cpu数-8核的话，corePoolSize=9,maxPoolSize=16
        mMaxCorePoolSize = AHExecutorUtil.CPU_COUNT * 2;
        // With 2 processors the maximum of 4 already equals core 4, but with 1 it would be 2. It
        // is then raised to the core size, because ThreadPoolExecutor rejects a maximum below
        // core.
        if (mMaxCorePoolSize < mCorePoolSize){
            mMaxCorePoolSize=mCorePoolSize;
        }
        mDelegatedExecutorService=getDelegateExcutorService();
        ((ThreadPoolExecutor) mDelegatedExecutorService).allowCoreThreadTimeOut(true);// 允许核心线程在闲置的时候被回收
    }

    @Override
    protected ExecutorService getDelegateExcutorService() {
        final ThreadPoolExecutor mDelegateExcutorService = new ThreadPoolExecutor(mCorePoolSize, mMaxCorePoolSize, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
                new MyThreadFactory("AHIOExecutor", mThreadMap), new MyDiscardOldestPolicy());
        // Replaces the 30-second keep-alive given in the constructor call above.
        mDelegateExcutorService.setKeepAliveTime(20, TimeUnit.SECONDS);//设置超时
        mDelegateExcutorService.allowCoreThreadTimeOut(true);// 允许核心线程在闲置的时候被回收
        return mDelegateExcutorService;
    }

    public static AHPlatformIOExecutor getInstance() {
        // Double-checked locking; volatile on mInstance publishes the fully built instance to
        // other threads.
        if (mInstance == null) {
            synchronized (AHPlatformIOExecutor.class) {
                if (mInstance == null) {
                    mInstance = new AHPlatformIOExecutor();
                }
            }
        }
        return mInstance;
    }
}
