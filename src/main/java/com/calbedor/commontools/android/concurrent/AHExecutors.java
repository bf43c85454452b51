/*
 * Static factory methods named like those of java.util.concurrent.Executors. Each forwards its
 * arguments unchanged to the same-named method of AHCustomExecutors and returns that result, so no
 * pool is configured here.
 */
package com.calbedor.commontools.android.concurrent;

import com.calbedor.asm.concurrent.AHCustomExecutors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public class AHExecutors{
    /**
     * nThreads is passed on here without any check.
     */
    public static ExecutorService newFixedThreadPool(int nThreads) {
        return AHCustomExecutors.newFixedThreadPool(nThreads);
    }

    /**
     * Variants that take a ThreadFactory leave thread creation to the caller's factory.
     */
    public static ExecutorService newFixedThreadPool(int nThreads, ThreadFactory threadFactory) {
        return AHCustomExecutors.newFixedThreadPool(nThreads, threadFactory);
    }
    public static ExecutorService newSingleThreadExecutor() {
        return AHCustomExecutors.newSingleThreadExecutor();
    }
    public static ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory) {
        return AHCustomExecutors.newSingleThreadExecutor(threadFactory);
    }
    public static ExecutorService newCachedThreadPool() {
        return AHCustomExecutors.newCachedThreadPool();
    }
    public static ExecutorService newCachedThreadPool(ThreadFactory threadFactory) {
        return AHCustomExecutors.newCachedThreadPool(threadFactory);
    }

    /**
     * The scheduled variants return ScheduledExecutorService, so callers can schedule delayed or
     * periodic tasks.
     */
    public static ScheduledExecutorService newSingleThreadScheduledExecutor() {
        return AHCustomExecutors.newSingleThreadScheduledExecutor();
    }

    public static ScheduledExecutorService newSingleThreadScheduledExecutor(ThreadFactory threadFactory) {
        return AHCustomExecutors.newSingleThreadScheduledExecutor(threadFactory);
    }

    /**
     * corePoolSize is passed on here without any check.
     */
    public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize) {
        return AHCustomExecutors.newScheduledThreadPool(corePoolSize);
    }

    public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadFactory threadFactory) {
        return AHCustomExecutors.newScheduledThreadPool(corePoolSize, threadFactory);
    }

}
