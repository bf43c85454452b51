/*
 * Handles the page-close action: it closes the record and edit activity stack and replies with
 * success.
 */
package com.calbedor.microvideo.provider;

import android.net.Uri;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.support.LittleVideoRecordActivityStackMgr;

/**
 * 页面关闭控制分发器
 * 
 */
public class PageCloseControllDisposer extends AbsDisposer {
	
	private final static String TAG = "PageCloseControllDisposer";
	@Override
	public String execute(int action, Uri uri) throws Exception {
		
		// Only a null uri is rejected; any other action code skips the close but still returns
		// success.
		if (uri == null) {
			return new DisposerResult(-1, "uri传值非法").format();
		}
		
		// 页面关闭
		if (action == MicrovideoControllProvider.PAGE_CLOSE_CONTROLL) {
			LvLog.d(TAG, "close all pages");
			LittleVideoRecordActivityStackMgr.finishRecordAndEditActivityStack();
		}
		
		
		return new DisposerResult(0, "操作成功", null).format();
	}
}
