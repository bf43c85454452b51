/*
 * Callback for reporting events, failures with extra arguments and exceptions, each under an
 * integer tag.
 */
package com.braretia.microvideo.support;

public interface ILogReporter {
    public void onReport(int eventTag,String event);

    public void onFailed(int eventTag,String event, Object... args);

    public void onException(int eventTag,String event, Throwable throwable);

}
