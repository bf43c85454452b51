/*
 * Keeps one eagerly created shared instance whose execute overloads hand work to the
 * AHPlatformCPUExecutor singleton and whose cancel stops a FutureTask.
 */
package com.calbedor.commontools.java;

import com.calbedor.commontools.android.concurrent.AHPlatformCPUExecutor;

import java.util.concurrent.FutureTask;

public class ThreadPool {

    private static ThreadPool sThreadPool;

    static {
        sThreadPool = new ThreadPool();
    }

    public static ThreadPool getInstance() {
        return sThreadPool;
    }

    public void execute(Runnable command) {
        AHPlatformCPUExecutor.getInstance().execute(command);
    }

    public void execute(FutureTask task) {
        AHPlatformCPUExecutor.getInstance().execute(task);
    }

    public void cancel(FutureTask task) {
        // Passing true lets cancel interrupt the worker thread if the task is already running.
        task.cancel(true);
    }
}
