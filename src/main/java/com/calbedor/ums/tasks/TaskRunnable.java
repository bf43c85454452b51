/*
 * Base for queued SDK work. run checks the task, then either sends it with doTask or stores it
 * with cache depending on sNormal, and logs any exception instead of letting it reach the
 * executing thread.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.LogUtil;

/**
 * @desc ： 校验通过后，正常模式下执行doTask，否则执行cache缓存。
 */
public abstract class TaskRunnable implements Runnable {
    protected Context mAppContext;
    /**
     * Shared by every task and read when run executes, not when the task is created.
     */
    public static boolean sNormal = true;

    protected TaskRunnable(Context context) {
        mAppContext = context;
    }

    protected abstract boolean checkTask();

    protected abstract void doTask();

    public abstract void cache();

    public void run() {
        try {
            if (checkTask()) {
                if(sNormal){
                    doTask();
                }else{
                    cache();
                }

            }
        } catch (Exception e) {
            LogUtil.printError("UMS_UmsAgent_TaskRunnable", "Exception: " + e.getMessage());
        }
    }
}
