/*
 * Copies one recorded video to a target path: it removes any file already at the target, copies
 * the source there and reports the target path through onSuccess, or calls onError when a step
 * throws.
 */
package com.calbedor.microvideo.editor.activity.recordpreprocess;

import android.text.TextUtils;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.mvp.base.BaseTask;

public class AHRecordPreCopyTask extends BaseTask<AHRecordPreCopyTask.RequestValues, AHRecordPreCopyTask.ResponseValue> {
    public static class RequestValues implements BaseTask.RequestValues {
        String originPath;
        String targetPath;
    }
    public static class ResponseValue implements BaseTask.ResponseValue {
        String targetPath;
    }
    @Override
    protected void executeTask(RequestValues requestValues) {
        // A null request or an empty path ends the task here without calling onSuccess or onError.
        if(requestValues == null || TextUtils.isEmpty(requestValues.originPath)
                || TextUtils.isEmpty(requestValues.targetPath)) {
            return;
        }
        String logtag = "AHRecordPreCopyTask";
        ResponseValue responseValue = null;
        try {
            // The delete result is only logged; a false result does not stop the copy.
            if(FileUtils.isFileExist(requestValues.targetPath)) {
                //删除文件
                boolean isDeleted = FileUtils.deleteFile(requestValues.targetPath);
                LvLog.d(logtag,"delete old file %b", isDeleted);
            }
            LvLog.d(logtag,"copy, origin filepath = %s, target filepath %s",requestValues.originPath, requestValues.targetPath);
            FileUtils.copyFile(requestValues.originPath, requestValues.targetPath);
            responseValue = new ResponseValue();
            responseValue.targetPath = requestValues.targetPath;
            onSuccess(responseValue);
        } catch (Exception e) {
            e.printStackTrace();
            // The response is built only after the copy, so an exception in the delete or the copy
            // passes null here.
            onError(responseValue, "copy video fail");
        }
    }
}
