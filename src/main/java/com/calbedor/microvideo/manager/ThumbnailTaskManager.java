/*
 * Runs thumbnail load tasks on a fixed thread pool made of below-normal-priority threads. The pool
 * has 4 threads on devices in the hardware-decode frame-grab blacklist and 1 thread otherwise.
 * addTask submits work until shutDown is called, and after that it returns null. ThumbnailLoadTask
 * carries a cancel flag and an empty run for tasks to build on.
 */
package com.calbedor.microvideo.manager;

import com.braretia.microvideo.utils.BlackList;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 *
 * 视频缩略图线程池管理类
 */

public class ThumbnailTaskManager {

    // 缩略图任务线程池：机型在抓帧硬解黑名单中时使用4个线程，否则单线程顺序执行
    private ExecutorService mSingleService = Executors.newFixedThreadPool(
            BlackList.deviceInGrapFrameHardwareDecodeBlackList() ? 4 : 1, new TaskThreadFactory());

    /**
     * Returns null when the pool is already shut down or the submit throws. Otherwise it returns
     * the Future for the queued task.
     */
    public Future addTask(ThumbnailLoadTask thumbnailLoadTask) {
        Future future = null;
        try {
            if (mSingleService == null || mSingleService.isTerminated() ||
                    mSingleService.isShutdown()) {
                return null;
            }
            future = mSingleService.submit(thumbnailLoadTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return future;
    }

    /**
     * 关闭线程池并销毁线程
     */
    public void shutDown() {
        if (mSingleService != null) {
            // Interrupts running tasks and drops queued ones. Every later addTask then returns
            // null.
            mSingleService.shutdownNow();
        }
    }

    /**
     * 线程工厂
     */
    public class TaskThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            // 低于默认优先级
            thread.setPriority(3);
            return thread;
        }
    }

    /**
     * The cancel flag is only stored and exposed here. Honouring it is up to the task's own run.
     */
    public static class ThumbnailLoadTask implements Runnable {
        /**
         * 是否取消, 如果已经执行了等待队列, 则不处理
         */
        private boolean isCancel = false;

        public boolean isCancel() {
            return isCancel;
        }

        public void setCancel(boolean mCancel) {
            this.isCancel = mCancel;
        }

        @Override
        public void run() {
        }
    }
}
