/*
 * Uploads all stored logs through ClientController in normal mode. In cache mode it does nothing,
 * and without a context it is skipped.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.controller.ClientController;

/**
 * 上传日志任务
 */

public class UploadLogTask extends TaskRunnable {
    public UploadLogTask(Context context) {
        super(context);
    }

    @Override
    protected boolean checkTask() {
        return mAppContext != null;
    }

    @Override
    protected void doTask() {
        ClientController.uploadAllLog(mAppContext);
    }

    @Override
    public void cache() {

    }
}
