/*
 * Loads the AR face license and model from assets asynchronously through ARFace and returns the
 * model's local file path. The context and both asset paths come from the constructor, and the
 * request carries nothing. The result arrives through onSuccess or onError from ARFace's callback,
 * not before executeTask returns.
 */
package com.calbedor.microvideo.editor.task;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calbedor.common.littlevideo.record.ARFace;
import com.calbedor.mvp.base.BaseTask;

/**
 * 加载AR人脸模型文件
 */
public class ARModeFileLoadTask extends BaseTask<ARModeFileLoadTask.RequestValues, ARModeFileLoadTask.ResponseValue> {

    private Context mContext;
    private String mARLicAssetPath;
    private String mARModelAssetPath;

    public ARModeFileLoadTask(Context mContext, String ARLicAssetPath, String ARModelAssetPath) {
        this.mContext = mContext;
        mARLicAssetPath = ARLicAssetPath;
        mARModelAssetPath = ARModelAssetPath;
    }

    @Override
    protected void executeTask(RequestValues requestValues) {
        final ResponseValue responseValue = new ResponseValue();

        // An empty path ends the task with no callback at all, and so does a null context below,
        // so a caller waiting on a result gets none.
        if(TextUtils.isEmpty(mARLicAssetPath) || TextUtils.isEmpty(mARModelAssetPath)){
            return;
        }

        if (mContext != null) {
            // The context must be an Activity, since the cast throws ClassCastException otherwise.
            ARFace.asyncLoadARMode((Activity) mContext, mARLicAssetPath, mARModelAssetPath, new ARFace.ARModeLoadLintener() {
                @Override
                public void onModeLoadSucceed(String localFilePath) {

                    responseValue.modeLocalFilePath = localFilePath;
                    onSuccess(responseValue);
                }

                @Override
                public void onModeLoadFailed(final int code) {
                    onError(responseValue,"load arface mode file fail");
                }
            });
        }
    }

    public static class RequestValues implements BaseTask.RequestValues {

    }

    public static class ResponseValue implements BaseTask.ResponseValue {
        public String modeLocalFilePath;
    }
}
