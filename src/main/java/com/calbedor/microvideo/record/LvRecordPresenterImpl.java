/*
 * Runs record-screen background work through TaskExecuteScheduler: copying the filter assets and
 * reporting details of a recorded video. Every task is submitted under mPresenterTag, the same key
 * clearTask uses to cancel, so one call drops all pending work from this presenter. The callbacks
 * only log or do nothing, so callers get no result back.
 */
package com.calbedor.microvideo.record;

import android.content.Context;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.entity.RecordReportInfo;
import com.calbedor.mvp.base.Callback;
import com.calbedor.mvp.base.TaskExecuteScheduler;

/**
 * 录制Presenter 实现类
 * */
public class LvRecordPresenterImpl extends LvRecordContract.LvRecordPresenter {

    @Override
    public LvRecordContract.LvRecordModel createModel() {
        return new LvRecordModelImpl();
    }

    /**
     * 加载滤镜assets 拷贝到本地任务方法实现入口
     *
     * */
    public void loadFilterAssetsPackage(Context context){
        // A new task is made on each call, and it holds the context until the copy runs.
        FilterAssetLoadTask task = new FilterAssetLoadTask(context);
        TaskExecuteScheduler.getInstance().execute(mPresenterTag, task, new FilterAssetLoadTask.RequestValues(), new Callback<FilterAssetLoadTask.ResponseValue>() {
            @Override
            public void onSuccess(FilterAssetLoadTask.ResponseValue responseValue) {
                LvLog.d("loadFilterAssetsPackage onSuccess");
            }

            @Override
            public void doWhat(FilterAssetLoadTask.ResponseValue responseValue) {

            }

            @Override
            public void onError(FilterAssetLoadTask.ResponseValue responseValue, String errorMsg) {
                LvLog.d("loadFilterAssetsPackage onError");
            }
        });
    }

    public void reportRecordInfo(RecordReportInfo reportInfo){
        LvReportRecordVideoInfoTask task = new LvReportRecordVideoInfoTask();
        LvReportRecordVideoInfoTask.RequestValues requestValues = new LvReportRecordVideoInfoTask.RequestValues();
        // The report info object is handed over as is, and the task fills its metadata fields in
        // place.
        requestValues.reportInfo = reportInfo;
        TaskExecuteScheduler.getInstance().execute(mPresenterTag, task, requestValues, new Callback<LvReportRecordVideoInfoTask.ResponseValue>() {
            @Override
            public void onSuccess(LvReportRecordVideoInfoTask.ResponseValue responseValue) {

            }

            @Override
            public void doWhat(LvReportRecordVideoInfoTask.ResponseValue responseValue) {

            }

            @Override
            public void onError(LvReportRecordVideoInfoTask.ResponseValue responseValue, String errorMsg) {

            }
        });
    }

    /**
     * 取消所有异步任务
     * */
    public void clearTask(){
        // Only tasks submitted under this presenter's tag are targeted.
        TaskExecuteScheduler.getInstance().cancelTask(mPresenterTag);
    }
}
