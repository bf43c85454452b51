/*
 * Fills a record report with the compiled video's bitrate, frame rate, size and duration, then
 * sends it as JSON to the log reporter. When VideoUtils returns null the metadata fields keep
 * their earlier values, and any exception is printed and swallowed.
 */
package com.calbedor.microvideo.record;

import com.calbedor.common.littlevideo.entity.LvVideoMetadata;
import com.calbedor.common.littlevideo.utils.VideoUtils;
import com.calbedor.microvideo.entity.RecordReportInfo;
import com.calbedor.microvideo.support.LogReporter;
import com.calbedor.mvp.base.BaseTask;
import com.google.gson.Gson;

public class LvReportRecordVideoInfoTask extends BaseTask<LvReportRecordVideoInfoTask.RequestValues, LvReportRecordVideoInfoTask.ResponseValue> {
    private Gson mGson;

    public LvReportRecordVideoInfoTask() {
        mGson = new Gson();
    }

    @Override
    protected void executeTask(RequestValues requestValues) {
        if (requestValues != null && requestValues.reportInfo != null) {
            try {
                RecordReportInfo reportInfo = requestValues.reportInfo;
                LvVideoMetadata videoMetadata = VideoUtils.getMetaData(requestValues.reportInfo.getCompileVideoPath());
                if(videoMetadata != null) {
                    reportInfo.setVideoBitrate(videoMetadata.getVideoBitRate());
                    reportInfo.setVideoFps(videoMetadata.getVideoFrameRate());
                    reportInfo.setHeight(videoMetadata.getVideoHeight());
                    reportInfo.setWidth(videoMetadata.getVideoWidth());
                    reportInfo.setVideoDuration(videoMetadata.getDuration());
                }
                // The whole report is serialized with Gson after the metadata writes, so the JSON
                // carries the updated values.
                LogReporter.reportLogToNewSystem(145556, "microvideosdk report record info", mGson.toJson(reportInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static class ResponseValue implements BaseTask.ResponseValue {

    }

    public static class RequestValues implements BaseTask.RequestValues {
        /**
         * Set directly by the presenter in the same package; a null value makes executeTask do
         * nothing.
         */
        RecordReportInfo reportInfo;
    }
}
