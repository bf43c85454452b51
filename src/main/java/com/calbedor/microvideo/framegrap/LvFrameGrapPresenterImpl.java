/*
 * Starts frame extraction for the attached view and relays the result. The shorter grapFrame
 * overloads fill in -1 and null defaults and end in the five-argument version. That version builds
 * a request, runs AHGrapFrameTask through TaskExecuteScheduler under this presenter's tag, and
 * maps the task's success or error to the UI. clearTask cancels work registered under the same
 * tag.
 */
package com.calbedor.microvideo.framegrap;

import com.calbedor.mvp.base.Callback;
import com.calbedor.mvp.base.TaskExecuteScheduler;

/**
 * 抽帧 Presenter
 */
public class LvFrameGrapPresenterImpl extends LvFrameGrapContract.LvFrameGrapPresenter {
    @Override
    public LvFrameGrapContract.LvFrameGrapModel createModel() {
        return new LvFrameGrapModelImpl();
    }

    /**
     * 提取视频帧图片
     *
     * @param videoPath 视频播放在本地的存储路径
     */
    public void grapFrame(final String videoPath) {
        // Null outDir and a count of -1 make the task use its per-video cache directory and a
        // frame count of rate times duration.
        grapFrame(videoPath, null, -1);
    }

    /**
     * 提取视频帧图片
     *
     * @param videoPath 视频磁盘路径
     * @param outDir   提取帧图片的输出目录，注意，已存在的该目录会先被删除
     * @param count    提取帧的数量
     */
    public void grapFrame(String videoPath, String outDir, int count) {
        // -1 for both times makes the task grab from 0 to the end of the video.
        grapFrame(videoPath, outDir, count, -1, -1);
    }

    /**
     * 提取视频帧图片
     *
     * @param videoPath  视频磁盘路径
     * @param outDir    提取帧图片的输出目录
     * @param count     提取帧的数量
     * @param startTime 提取的起始时间
     * @param endTime   提取的结束时间
     */
    public void grapFrame(String videoPath, String outDir, int count, long startTime, long endTime) {
        AHGrapFrameTask grapFrame = new AHGrapFrameTask();
        AHGrapFrameTask.RequestValues requestValues = new AHGrapFrameTask.RequestValues();
        requestValues.videoPath = videoPath;
        requestValues.count = count;
        requestValues.outDir = outDir;
        requestValues.startTime = startTime;
        requestValues.endTime = endTime;
        // Registering under mPresenterTag is what lets clearTask cancel this run later.
        TaskExecuteScheduler.getInstance().execute(this.mPresenterTag, grapFrame, requestValues, new Callback<AHGrapFrameTask.ResponseValue>() {
            @Override
            public void onSuccess(AHGrapFrameTask.ResponseValue result) {
                // If the view has been detached, the result is dropped; a null result on the
                // success path is reported to the view as a failure.
                if (getView() != null) {
                    if (result != null) {
                        getView().onGrapFrameSuccess(result.videoPath, result.frameDir);
                    } else {
                        getView().onGrapFrameFail();
                    }
                }
            }

            @Override
            public void onError(AHGrapFrameTask.ResponseValue result, String message) {
                if (getView() != null) {
                    getView().onGrapFrameFail();
                }
            }

            // Nothing is done here; only onSuccess and onError reach the view.
            @Override
            public void doWhat(AHGrapFrameTask.ResponseValue result) {

            }

        });
    }

    /**
     * 不用的时候， 要手动调用这个函数， 取消后台异步抽帧任务
     */
    public void clearTask() {
        TaskExecuteScheduler.getInstance().cancelTask(this.mPresenterTag);
    }
}
