/*
 * Presenter for record preprocessing that runs file-copy and frame-grab tasks through the shared
 * TaskExecuteScheduler and turns each task callback into a call on the UI. Both tasks are
 * submitted under mPresenterTag, so clearTask's cancel by that tag covers both kinds. Results are
 * dropped whenever getView() returns null. Frame-grab cancellation is requested directly on
 * AhStreamingContext rather than through the scheduler.
 */
package com.calbedor.microvideo.editor.activity.recordpreprocess;

import android.net.Uri;

import com.braretia.microvideo.entrance.AhStreamingContext;
import com.calbedor.microvideo.framegrap.AHGrapFrameTask;
import com.calbedor.mvp.base.Callback;
import com.calbedor.mvp.base.TaskExecuteScheduler;

public class AHRecordPreProcessPresenterImpl extends AHRecordPreProcessContract.AHRecordPreProcessPresenter {
    public AHRecordPreProcessPresenterImpl() {
    }

    @Override
    public AHRecordPreProcessContract.AHRecordPreProcessModel createModel() {
        return new AHRecordPreProcessModelImpl();
    }

    /**
     * 单个视频复制合成
     * @param originFilePath 原始文件路径
     * @param targetFilePath 目标文件路径
     */
    public void copySingleRecordVideoClip(String originFilePath, String targetFilePath) {
        AHRecordPreCopyTask task = new AHRecordPreCopyTask();
        AHRecordPreCopyTask.RequestValues requestValues = new AHRecordPreCopyTask.RequestValues();
        requestValues.originPath = originFilePath;
        requestValues.targetPath = targetFilePath;
        // A null response is reported as a failure, so each success callback leads the UI to
        // exactly one of complete or fail.
        TaskExecuteScheduler.getInstance().execute(mPresenterTag, task, requestValues, new Callback<AHRecordPreCopyTask.ResponseValue>() {
            @Override
            public void onSuccess(AHRecordPreCopyTask.ResponseValue responseValue) {
                if(getView() != null) {
                    if(responseValue != null) {
                        getView().onSingleVideoProcessComplete(responseValue.targetPath);
                    }else {
                        getView().onSingleVideoProcessFail();
                    }
                }
            }

            @Override
            public void onError(AHRecordPreCopyTask.ResponseValue responseValue, String errorMsg) {
                if(getView() != null) {
                    getView().onSingleVideoProcessFail();
                }
            }

            @Override
            public void doWhat(AHRecordPreCopyTask.ResponseValue responseValue) {
            }
        });
    }

    /**
     * 取消抽帧
     */
    public void cancelGrabImageFromVideo() {
        // Goes straight to the streaming context and does not touch the scheduler's task queue;
        // clearTask handles that.
        AhStreamingContext.getInstance().cancelGrabImageFromVideo();
    }

    /**
     * 抽帧
     * @param videoPath 视频文件地址
     */
    public void grapFrame(String videoPath) {
        // Shorthand for grabbing one frame from a file path: no Uri, no output directory, count 1.
        grapFrame(null, videoPath, null, 1);
    }

    /**
     * 抽帧
     * @param videoUri 视频文件 Uri
     * @param videoPath 视频文件地址
     * @param outDir 输出帧的地址
     * @param count 抽帧数量
     */
    public void grapFrame(Uri videoUri,String videoPath, String outDir, int count) {
        AHGrapFrameTask task = new AHGrapFrameTask();
        AHGrapFrameTask.RequestValues requestValues = new AHGrapFrameTask.RequestValues();
        requestValues.videoUri = videoUri;
        requestValues.videoPath = videoPath;
        requestValues.count = count;
        requestValues.outDir = outDir;
        // count, outDir and the Uri are passed unchanged, and how a null value is handled is left
        // to the task.
        TaskExecuteScheduler.getInstance().execute(mPresenterTag, task, requestValues, new Callback<AHGrapFrameTask.ResponseValue>() {
            @Override
            public void onSuccess(AHGrapFrameTask.ResponseValue responseValue) {
                if(getView() != null) {
                    if(responseValue != null) {
                        getView().onGrapFrameSuccess(responseValue.videoPath,responseValue.frameDir);
                    }else {
                        getView().onGrapFrameFail("responseValue null");
                    }
                }
            }

            @Override
            public void onError(AHGrapFrameTask.ResponseValue responseValue, String errorMsg) {
                if(getView() == null) {
                    return;
                }
                // The isUserCancel flag on the response separates a user cancel from a real
                // failure. An error with a null response is treated as a failure and forwards
                // errorMsg.
                if(responseValue != null && responseValue.isUserCancel) {
                    //取消
                    getView().onGrapFrameCancel();
                }else {
                    getView().onGrapFrameFail(errorMsg);
                }
            }

            @Override
            public void doWhat(AHGrapFrameTask.ResponseValue responseValue) {
            }
        });
    }

    /**
     * 清除（取消任务队列）
     */
    public void clearTask() {
        // Cancels by mPresenterTag, the same tag both execute calls use.
        TaskExecuteScheduler.getInstance().cancelTask(mPresenterTag);
    }
}
