/*
 * Wraps a Runnable so that lifecycle callbacks run around it and its start time is recorded. The
 * constructor calls initCustomThread on the thread that creates the wrapper. run calls runBefore,
 * stamps mStartRunTime, runs the task and calls runAfter even when the task throws.
 */
package com.calbedor.commontools.android.concurrent;

import com.calbedor.asm.concurrent.CustomThreadInfo;

public class CustomRunnable implements Runnable{
    Runnable runnable;
    private CustomRunnableLife mCustomRunnableLife;
    public CustomThreadInfo mCustomThreadInfo=new CustomThreadInfo(4);

    public CustomRunnable(Runnable runnable) {
        this.runnable = runnable;
        initCustomThread();
    }

    @Override
    public void run() {
        // A failure in runBefore is printed and skips the timestamp, but the task still runs.
        try {
            if (mCustomRunnableLife!=null){
                mCustomRunnableLife.runBefore();
            }
            mCustomThreadInfo.mStartRunTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The task's own exception still propagates to the pool thread after runAfter has run.
        try {
            runnable.run();
        } finally {
            try {
                if (mCustomRunnableLife!=null){
                    mCustomRunnableLife.runAfter();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void initCustomThread() {
        try {
            mCustomThreadInfo.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCustomRunnableLife(CustomRunnableLife customRunnableLife) {
        mCustomRunnableLife = customRunnableLife;
    }

    interface CustomRunnableLife{
        void runBefore();
        void runAfter();
    }
}
