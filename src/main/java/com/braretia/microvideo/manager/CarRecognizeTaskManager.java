/*
 * Runs submitted Runnables one at a time on a single background thread with lowered priority.
 * CarRecognizeTask holds a context, a bitmap and a recognition callback, and recycleBitmap frees
 * the bitmap. shutDown stops the executor from taking new tasks.
 */
package com.braretia.microvideo.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.braretia.microvideo.filter.GPUCarRecongnizeFilter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class CarRecognizeTaskManager {
    private ExecutorService mSingleService;

    public CarRecognizeTaskManager() {
        // A single worker thread means tasks run one after another, in the order they were
        // submitted.
        mSingleService = Executors.newSingleThreadExecutor(new TaskThreadFactory());
    }

    public void addTask(Runnable mTask) {
        if (mSingleService != null) {
            mSingleService.execute(mTask);
        }
    }

    public void shutDown() {
        if (mSingleService != null) {
            // Tasks already queued still run, but addTask after this makes execute throw
            // RejectedExecutionException.
            mSingleService.shutdown();
        }
    }


    /**
     * 创建线程的工厂，这里是创建单线程的工厂
     */
    public class TaskThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            // NORM_PRIORITY - 2 is 3, below the default of 5.
            t.setPriority(Thread.NORM_PRIORITY - 2);
            return t;
        }

    }

    /**
     * 识别任务
     */
    public static class CarRecognizeTask implements Runnable {

        private Bitmap mBmp;
        private Context mContext;
        private GPUCarRecongnizeFilter.RecongnizeCallback mCarRecognizeCallback;


        public CarRecognizeTask(Context context, Bitmap bitmap) {
            mBmp = bitmap;
            mContext = context;
        }

        @Override
        public void run() {
        }

        public void setCarRecognizeCallback(GPUCarRecongnizeFilter.RecongnizeCallback callback) {
            mCarRecognizeCallback = callback;
        }

        public void recycleBitmap() {
            // The field is cleared after recycling, so a second call does nothing.
            if (mBmp != null) {
                mBmp.recycle();
                mBmp = null;
            }
        }
    }


}
