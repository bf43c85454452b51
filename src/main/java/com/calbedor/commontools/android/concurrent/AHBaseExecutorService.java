/*
 * Wraps a ThreadPoolExecutor delegate, which subclasses build and store in
 * mDelegatedExecutorService, and raises its core pool size when tasks submitted through execute
 * appear stuck. execute first looks for tracked threads in BLOCKED state and for tasks running
 * longer than 30 seconds. It then wraps the command in a CustomRunnable whose life callbacks add
 * it to mCustomRunnableList while it runs and remove it afterwards. Threads reach mThreadMap
 * through MyThreadFactory, which subclasses hand that map to. The submit and invoke methods
 * forward straight to the delegate and skip both the wrapping and the checks.
 */
package com.calbedor.commontools.android.concurrent;

import android.util.Log;

import com.calbedor.asm.concurrent.AHCustomThread;
import com.calbedor.commontools.android.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AHBaseExecutorService implements ExecutorService {
    /**
     * Assigned by each subclass constructor from getDelegateExcutorService; every forwarding
     * method and both checks dereference it, so it must be set before any call.
     */
    public ExecutorService mDelegatedExecutorService;
    /**
     * Subclasses overwrite this starting value; checkBlocked doubles it and pushes the new value
     * into the delegate.
     */
    protected int mCorePoolSize = AHExecutorUtil.CPU_COUNT;// 核心线程数
    /**
     * Upper bound for every core size the checks set; subclass constructors keep it at least
     * mCorePoolSize.
     */
    int mMaxCorePoolSize = AHExecutorUtil.getMaximumPoolSize();// 线程池容纳的最大线程数

    /**
     * MyThreadFactory fills this with each new thread and its sequence number. Weak keys let
     * entries for threads that are no longer referenced drop out.
     */
    Map<Thread, Integer> mThreadMap = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Holds only the wrapped tasks that are currently running, so queued tasks never appear in the
     * overtime scan.
     */
    List<CustomRunnable> mCustomRunnableList = Collections.synchronizedList(new ArrayList<>());

    public void execute(Runnable command) {
        try {
            // A failure in either check is printed and the task is still submitted.
            checkBlocked();
            checkOvertime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final CustomRunnable customRunnable =new CustomRunnable(command);
        customRunnable.setCustomRunnableLife(new CustomRunnable.CustomRunnableLife() {
            @Override
            public void runBefore() {
                try {
                    mCustomRunnableList.add(customRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void runAfter() {
                try {
                    mCustomRunnableList.remove(customRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mDelegatedExecutorService.execute(customRunnable);
        if (LogUtils.isDebug){
            ThreadPoolExecutor threadPoolExecutor = ((ThreadPoolExecutor) mDelegatedExecutorService);
            Log.d(getClass().getSimpleName(), "CorePoolSize=" + threadPoolExecutor.getCorePoolSize()+",Qsize="+threadPoolExecutor.getQueue().size());
        }
    }

    /**
     * Collects running tasks whose recorded start is more than 30000 ms old and raises the
     * delegate's core size by their count, capped at mMaxCorePoolSize. For example, with core 9,
     * max 16 and three stuck tasks, it calls setCorePoolSize(12). mCorePoolSize itself is not
     * updated, so each call adds to the same base.
     */
    private void checkOvertime() {
        List<CustomRunnable> overtimeList = Collections.synchronizedList(new ArrayList<>());
        // A synchronized list must be locked while it is iterated, or a concurrent add or remove
        // from runBefore or runAfter can throw ConcurrentModificationException.
        synchronized (mCustomRunnableList) {
        for (CustomRunnable customRunnable : mCustomRunnableList) {
            if (customRunnable==null || customRunnable.mCustomThreadInfo==null){
                continue;
            }
            // mStartRunTime is written only after runBefore has added the task, so the scan can
            // briefly see the value CustomThreadInfo held before that.
            if (System.currentTimeMillis() - customRunnable.mCustomThreadInfo.mStartRunTime > 30000) {
                if (!overtimeList.contains(customRunnable)){
                    overtimeList.add(customRunnable);
                }
            }
        }
        }
        if (mDelegatedExecutorService instanceof ThreadPoolExecutor && overtimeList.size() > 0) {
            ((ThreadPoolExecutor) mDelegatedExecutorService).setCorePoolSize(Math.min(mMaxCorePoolSize, mCorePoolSize + overtimeList.size()));
            ((ThreadPoolExecutor) mDelegatedExecutorService).allowCoreThreadTimeOut(true);// 允许核心线程在闲置的时候被回收
            if (staticExeccutorExecute!=null){
                staticExeccutorExecute.onExeccutorOvertime(overtimeList);
            }
        }
    }

    /**
     * Counts tracked threads in BLOCKED state. When more than half the core size, by integer
     * division, are blocked, it doubles mCorePoolSize up to the maximum. For example, core 9 gives
     * a threshold of 4, so five blocked threads with max 16 set the core to min(18, 16) = 16.
     */
    private void checkBlocked() {
        int blockedThreadCount = 0;
        // The synchronized map's own lock has to be held while its entry set is walked.
        synchronized (mThreadMap) {
        for (Map.Entry<Thread, Integer> threadIntegerEntry : mThreadMap.entrySet()) {
            if (threadIntegerEntry.getValue() != null) {
                if (threadIntegerEntry.getKey() != null && threadIntegerEntry.getKey().getState() == Thread.State.BLOCKED) {
                    blockedThreadCount++;
                }
            }
        }
        }
        if (blockedThreadCount > mCorePoolSize / 2) {
            mCorePoolSize = Math.min(mCorePoolSize * 2, mMaxCorePoolSize);
            ((ThreadPoolExecutor) mDelegatedExecutorService).allowCoreThreadTimeOut(true);// 允许核心线程在闲置的时候被回收
            ((ThreadPoolExecutor) mDelegatedExecutorService).setCorePoolSize(mCorePoolSize);
            if (staticExeccutorExecute!=null){
                // The live running-task list is passed, not a copy, so a listener has to lock it
                // before iterating.
                staticExeccutorExecute.onExeccutorOverflow(mCustomRunnableList);
            }
        }
    }

    @Override
    public void shutdown() {

    }

    @Override
    public List<Runnable> shutdownNow() {
        return new ArrayList<>();
    }

    @Override
    public boolean isShutdown() {
        return mDelegatedExecutorService.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return mDelegatedExecutorService.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return false;
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return mDelegatedExecutorService.submit(task);
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        return mDelegatedExecutorService.submit(task, result);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return mDelegatedExecutorService.submit(task);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        return mDelegatedExecutorService.invokeAll(tasks);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
        return mDelegatedExecutorService.invokeAll(tasks, timeout, unit);
    }


    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        return mDelegatedExecutorService.invokeAny(tasks);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return mDelegatedExecutorService.invokeAny(tasks, timeout, unit);
    }

    /**
     * Subclass constructors call this after setting both pool sizes, because the
     * ThreadPoolExecutor reads them when it is built.
     */
    protected abstract ExecutorService getDelegateExcutorService();

    /**
     * Gives every thread the same name and records it in the shared map with a counter that starts
     * at 1. It sets a priority only when one other than -1 was given.
     */
    public static class MyThreadFactory implements ThreadFactory {
        String mThreadName;
        Map<Thread, Integer> mThreadMap = null;
        int priority = -1;

        public MyThreadFactory(String threadName, Map<Thread, Integer> threadMap) {
            mThreadMap = threadMap;
            mThreadName = threadName;
        }

        public MyThreadFactory(String threadName, Map<Thread, Integer> threadMap, int priority) {
            mThreadMap = threadMap;
            mThreadName = threadName;
            this.priority = priority;
        }

        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            Thread result = new AHCustomThread(r, mThreadName );
            mThreadMap.put(result, mCount.getAndIncrement());
            if (priority != -1) {
                result.setPriority(priority);
            }
            return result;
        }
    }

    /**
     * Behaves as CallerRunsPolicy: a rejected task runs on the submitting thread, or is dropped if
     * the pool is shut down. With a queue of Integer.MAX_VALUE capacity, rejection needs that many
     * queued tasks or a shut-down pool.
     */
    public static class MyDiscardOldestPolicy extends ThreadPoolExecutor.CallerRunsPolicy {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            super.rejectedExecution(r, e);
        }
    }

    public ExecutorService getDelegatedExecutorService() {
        return mDelegatedExecutorService;
    }

    /**
     * Returns the field, which the increases made by checkOvertime never reach.
     */
    public int getCorePoolSize() {
        return mCorePoolSize;
    }

    /**
     * Overflow is reported by checkBlocked and Overtime by checkOvertime.
     */
    public interface ExeccutorExecute{
        void onExeccutorOverflow(List<CustomRunnable> runnableList);
        void onExeccutorOvertime(List<CustomRunnable> overtimeList);
    }
    /**
     * Static, so one listener serves every executor subclass, and setting it replaces any earlier
     * one.
     */
    private static ExeccutorExecute staticExeccutorExecute;
    public static void setStaticExeccutorExecute(ExeccutorExecute staticExeccutorExecute) {
        AHBaseExecutorService.staticExeccutorExecute = staticExeccutorExecute;
    }
}
