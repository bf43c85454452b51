/*
 * Copies the filter assets package into local storage as a BaseTask, logs how long the copy took
 * and then reports success with an empty response. With a null context nothing is copied and
 * neither success nor error is reported.
 */
package com.calbedor.microvideo.record;

import android.content.Context;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.TimeCalculator;
import com.calbedor.microvideo.manager.LvAssetsManager;
import com.calbedor.mvp.base.BaseTask;

/**
 * 滤镜资源加载任务, 把assets下的滤镜资源包拷贝到本地
 * */
public class FilterAssetLoadTask extends BaseTask<FilterAssetLoadTask.RequestValues, FilterAssetLoadTask.ResponseValue>{

    private static final String TAG = "FilterAssetLoadTask";


    private Context mContext;

    public FilterAssetLoadTask(Context context){
        mContext = context;
    }

    @Override
    protected void executeTask(RequestValues requestValues) {

        if (mContext != null){
            // 计算耗时时间设置
            TimeCalculator timeCalculator = new TimeCalculator();

            // 响应
            ResponseValue responseValue = new ResponseValue();

            // copy 滤镜assets 资源包到本地文件
            LvAssetsManager.copyFilterAssetsToLocal(mContext);

            // The duration is measured from the TimeCalculator created above, so it covers only
            // the copy step.
            LvLog.d(TAG, "copy filter package cost: %d", timeCalculator.calcTimeDuration("copy filter package"));
            onSuccess(responseValue);
        }

    }

    public static class ResponseValue implements BaseTask.ResponseValue{
    }

    public static class RequestValues implements BaseTask.RequestValues{

    }
}
