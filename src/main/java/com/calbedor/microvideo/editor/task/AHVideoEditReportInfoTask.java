/*
 * Fills an edit report with the compiled video's bitrate, frame rate, height and width, then sends
 * it as JSON through LogReporter. The report object in the request is changed in place, so the
 * caller's copy carries the metadata afterward. Neither onSuccess nor onError is called, and any
 * exception is caught and printed.
 */
package com.calbedor.microvideo.editor.task;

import com.calbedor.common.littlevideo.entity.LvVideoMetadata;
import com.calbedor.common.littlevideo.utils.VideoUtils;
import com.calbedor.microvideo.entity.EditReportInfo;
import com.calbedor.microvideo.support.LogReporter;
import com.calbedor.mvp.base.BaseTask;
import com.google.gson.Gson;

/**
 * 上报视频编辑信息
 */
public class AHVideoEditReportInfoTask extends BaseTask<AHVideoEditReportInfoTask.RequestValues, AHVideoEditReportInfoTask.ResponseValue> {
    @Override
    protected void executeTask(RequestValues requestValues) {
        try {
            // A missing request or report ends the task silently, and no report is sent.
            if (requestValues == null || requestValues.reportInfo == null) {
                return;
            }
            EditReportInfo editReportInfo = requestValues.reportInfo;
            LvVideoMetadata metaData = VideoUtils.getMetaData(requestValues.reportInfo.getCompileVideoPath());
            // When the metadata can't be read, the report is still sent, just without these four
            // fields.
            if (metaData != null) {
                editReportInfo.setVideoBitrate(metaData.getVideoBitRate());
                editReportInfo.setVideoFps(metaData.getVideoFrameRate());
                editReportInfo.setHeight(metaData.getVideoHeight());
                editReportInfo.setWidth(metaData.getVideoWidth());
            }
            Gson gson = new Gson();
            LogReporter.reportLogToNewSystem(145555, "microvideosdk edit handle info", gson.toJson(editReportInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static class RequestValues implements BaseTask.RequestValues {
        public EditReportInfo reportInfo;

    }

    public static class ResponseValue implements BaseTask.ResponseValue {

    }
}
