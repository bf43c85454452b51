/*
 * Callback contract for reports, failures and exceptions, each tagged with an int type.
 */
package com.calbedor.microvideo.support;

public interface LvMsgReporter {

	public void onReport(int type, String msg);
	
	public void onFailed(int type, String msg, Object...objects);
	
	public void onException(int type, String msg, Throwable throwable);
	
}
