/*
 * Adds the bitrate, frame rate, height and width of a cut report's compiled video file to that
 * report, turns it into JSON with Gson and sends it to LogReporter under a fixed id and label. A
 * scheduler runs it by calling executeTask with RequestValues, and nothing is ever written to
 * ResponseValue.
 */
package com.calbedor.microvideo.cut;

import com.calbedor.common.littlevideo.entity.LvVideoMetadata;
import com.calbedor.common.littlevideo.utils.VideoUtils;
import com.calbedor.microvideo.entity.VideoCutReportInfo;
import com.calbedor.microvideo.support.LogReporter;
import com.calbedor.mvp.base.BaseTask;
import com.google.gson.Gson;

public class AHVideoCutReportInfoTask extends BaseTask<AHVideoCutReportInfoTask.RequestValues, AHVideoCutReportInfoTask.ResponseValue> {

    @Override
    protected void executeTask(AHVideoCutReportInfoTask.RequestValues requestValues) {
        // A missing request or report makes the task do nothing rather than fail.
        if (requestValues == null || requestValues.reportInfo == null) {
            return;
        }
        try {
            Gson gson = new Gson();
            VideoCutReportInfo info = requestValues.reportInfo;
            // info is the caller's own report object, so the setters below change it in place.
            LvVideoMetadata metadata = VideoUtils.getMetaData(requestValues.reportInfo.getCompileVideoPath());
            // When no metadata comes back, the report is still sent with whatever video fields it
            // already held.
            if (metadata != null) {
                info.setVideoBitrate(metadata.getVideoBitRate());
                info.setVideoFps(metadata.getVideoFrameRate());
                info.setHeight(metadata.getVideoHeight());
                info.setWidth(metadata.getVideoWidth());
            }
            String infoStr = gson.toJson(info);
            LogReporter.reportLogToNewSystem(145554, "microvideosdk cut handle info", infoStr);
        } catch (Exception ex) {
            // Any exception from reading metadata, serialising or reporting is only printed, so
            // that report is dropped without notice.
            ex.printStackTrace();
        }

    }

    public static class RequestValues implements BaseTask.RequestValues {
        /**
         * Package-private so the presenter in the same package can set it directly.
         */
        VideoCutReportInfo reportInfo;
    }

    public static class ResponseValue implements BaseTask.ResponseValue {

    }
}
