/*
 * Wraps a cut report in a new AHVideoCutReportInfoTask request and hands the task to the shared
 * TaskExecuteScheduler under this class's name, passing null as the last argument.
 */
package com.calbedor.microvideo.cut;

import com.calbedor.microvideo.entity.VideoCutReportInfo;
import com.calbedor.mvp.base.TaskExecuteScheduler;

public class AHVideoCutPresenterImpl {

    public void reportHandleCutInfo(VideoCutReportInfo reportInfo) {
        AHVideoCutReportInfoTask task = new AHVideoCutReportInfoTask();
        AHVideoCutReportInfoTask.RequestValues requestValues = new AHVideoCutReportInfoTask.RequestValues();
        requestValues.reportInfo = reportInfo;
        TaskExecuteScheduler.getInstance().execute("AHVideoCutPresenterImpl", task, requestValues, null);
    }

}
