package com.calbedor.common.littlevideo.reporter;

import com.calbedor.common.littlevideo.utils.LvLog;

import java.util.IllegalFormatException;

/**
 * A reporter that fills a failure's message with its arguments and hands each report to the
 * "safe" methods; an exception thrown by them is logged, never passed to the module. By default the
 * safe methods log.
 */
public class DefaultLvReporter implements ILvReporter {

    private static final String TAG = "LvReporter";

    @Override
    public void onReport(int eventTag, String event) {
        try {
            onReportSafe(eventTag, event);
        } catch (Exception e) {
            LvLog.e(TAG, "onReport failed: %s", e.getMessage());
        }
    }

    @Override
    public void onFailed(int eventTag, String event, Object... args) {
        try {
            onFailedSafe(eventTag, format(event, args));
        } catch (Exception e) {
            LvLog.e(TAG, "onFailed failed: %s", e.getMessage());
        }
    }

    @Override
    public void onException(int eventTag, String event, Throwable throwable) {
        try {
            onExceptionSafe(eventTag, event, throwable);
        } catch (Exception e) {
            LvLog.e(TAG, "onException failed: %s", e.getMessage());
        }
    }

    static String format(String event, Object... args) {
        if (event == null || args == null || args.length == 0) {
            return event;
        }
        try {
            return String.format(event, args);
        } catch (IllegalFormatException e) {
            return event;
        }
    }

    public void onReportSafe(int key, String msg) {
        LvLog.d(TAG, "report %d: %s", key, msg);
    }

    public void onFailedSafe(int key, String msg) {
        LvLog.e(TAG, "failed %d: %s", key, msg);
    }

    public void onExceptionSafe(int key, String msg, Throwable throwable) {
        LvLog.e(TAG, "exception %d: %s, %s", key, msg, throwable);
    }
}
