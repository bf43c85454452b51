/*
 * Passes a video path and its size to ClipsVideoMgr, which does the clipping calculation. The task
 * itself never calls onSuccess or onError.
 */
package com.calbedor.microvideo.editor.task;

import com.calbedor.microvideo.manager.ClipsVideoMgr;
import com.calbedor.mvp.base.BaseTask;

/**
 * 计算裁剪后的视频信息
 */
public class ClipVideoTask extends BaseTask<ClipVideoTask.ClipRequestValues,ClipVideoTask.ClipResponseValue> {

    private ClipsVideoMgr mClipsVideoMgr;

    public ClipVideoTask(ClipsVideoMgr clipsVideoMgr) {
        mClipsVideoMgr = clipsVideoMgr;
    }

    @Override
    protected void executeTask(ClipRequestValues requestValues) {

        if (null != mClipsVideoMgr) {
            // The manager takes height before width, so swapping these arguments transposes the
            // size without any error. requestValues must not be null.
            mClipsVideoMgr.clipsVideoHandle(requestValues.videoPath,requestValues.videoHeight,requestValues.videoWidth);
        }
    }

    public static class ClipRequestValues implements BaseTask.RequestValues {

        public String videoPath;
        public int videoHeight;
        public int  videoWidth;
    }

    public static class ClipResponseValue implements BaseTask.ResponseValue{}

}
