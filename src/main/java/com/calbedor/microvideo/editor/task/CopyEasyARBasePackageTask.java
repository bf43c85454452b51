/*
 * Copies two AR asset packages, a scene and an environment, from app assets to local files via
 * LvAssetsManager and returns both absolute paths. Bad request values and failed copies both go to
 * onError with a message. Success is reported only when both copies produced a file.
 */
package com.calbedor.microvideo.editor.task;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.microvideo.manager.LvAssetsManager;
import com.calbedor.mvp.base.BaseTask;

import java.io.File;

/**
 * copy easy ar base assets package (scene and environment) to local path
 */
public class CopyEasyARBasePackageTask extends BaseTask<CopyEasyARBasePackageTask.RequestValues, CopyEasyARBasePackageTask.ResponseValue> {

    private Context mContext;

    public CopyEasyARBasePackageTask(Context context) {
        this.mContext = context;
    }

    @Override
    protected void executeTask(RequestValues requestValue) {

        ResponseValue responseValue = new ResponseValue();

        if( requestValue == null ){
            onError(responseValue,"request params error");
            return;
        }

        String sceneAssetPath = requestValue.sceneAssetsPath;
        String envAssetPath = requestValue.envAssetsPath;

        if( TextUtils.isEmpty(sceneAssetPath) || TextUtils.isEmpty(envAssetPath) ){
            onError(responseValue,"request params error");
            return;
        }

        // Both copies run before either result is checked, so the scene package is still copied
        // even when the environment copy then fails.
        File localSceneFile = LvAssetsManager.copyEasyARBasePackage(mContext, sceneAssetPath);
        File localEnvFile = LvAssetsManager.copyEasyARBasePackage(mContext, envAssetPath);

        if( localSceneFile == null || localEnvFile == null ){
            onError(responseValue,"copy base package error");
            return;
        }

        // getAbsolutePath is called only after the null check, so that check must stay ahead of
        // these lines.
        responseValue.sceneLocalPath = localSceneFile.getAbsolutePath();
        responseValue.envLocalPath = localEnvFile.getAbsolutePath();

        onSuccess(responseValue);

    }

    public static class RequestValues implements BaseTask.RequestValues {
        public String sceneAssetsPath;
        public String envAssetsPath;
    }

    public static class ResponseValue implements BaseTask.ResponseValue {
        public String sceneLocalPath;
        public String envLocalPath;
    }

}
