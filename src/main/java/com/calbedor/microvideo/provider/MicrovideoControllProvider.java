/*
 * Exposes microvideo commands to callers through a ContentProvider in two ways. getType serves as
 * a command channel: a matched Uri goes to a fresh SceneDisposer or PageCloseControllDisposer, and
 * the JSON string that comes back is returned as the type. call handles named methods. Plate
 * identification answers through a broadcast carrying the JSON result and the caller's tag, not
 * through the return value. The data methods query, insert, update and delete do nothing.
 */
package com.calbedor.microvideo.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.microvideo.constant.CommConstants;
import com.calbedor.microvideo.support.LittleVideoRecordActivityStackMgr;
import com.calbedor.microvideo.support.LogReporter;

/**
 * 小视频对外页面控制provider<br>
 * 
 */
public class MicrovideoControllProvider extends ContentProvider {
	
	private static final String TAG = "MicrovideoControllProvider";
	
	/**
	 * Maps paths under AUTHORITY to the action codes; unmatched paths yield NO_MATCH (-1).
	 */
	private static final UriMatcher uriMatcher;	
	
	private static final String AUTHORITY = "com.calbedor.plugin.microvideo.pagecontroll";
	
	/**
	 * The disposers compare against these action codes.
	 */
	public static final int SAVE_SCENE_DATA = 1;
	
	public static final int DELETE_SCENE_DATA = 2;
	
	public static final int PAGE_CLOSE_CONTROLL = 3;
	
	private static final String CALL_METHOD_CLOSE_ALL_PAGE = "close_all_page";
	
	private static final String CALL_METHOD_IDENTIFY_CARPLATE_PIC = "identify_carplate_pic";
	
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, "saveScene", SAVE_SCENE_DATA);
		uriMatcher.addURI(AUTHORITY, "deleteScene", DELETE_SCENE_DATA);
		uriMatcher.addURI(AUTHORITY, "pageClose", PAGE_CLOSE_CONTROLL);
		
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// Any exception thrown by a disposer is printed and falls through to the generic -1 reply
		// below, as does a Uri matching none of the three paths.
		try {			
			// 进行保存到指定场景
			if (uriMatcher.match(uri) == SAVE_SCENE_DATA) {
				return new SceneDisposer().execute(SAVE_SCENE_DATA, uri);
			}
			
			// 进行删除指定场景数据
			if (uriMatcher.match(uri) == DELETE_SCENE_DATA) {
				return new SceneDisposer().execute(DELETE_SCENE_DATA, uri);
			}
			
			// 页面关闭控制
			if (uriMatcher.match(uri) == PAGE_CLOSE_CONTROLL) {				
				return new PageCloseControllDisposer().execute(PAGE_CLOSE_CONTROLL, uri);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new DisposerResult(-1, "操作失败,请检查传入uri是否合法").format();
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

		return 0;
	}

	
	/**
	 * 根据方法名,执行对应实现
	 */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// Empty or null method names are ignored; any other name is logged even when it matches
		// nothing.
		if (!TextUtils.isEmpty(method)) {
			if (CALL_METHOD_CLOSE_ALL_PAGE.equals(method)) {
				closeLvAllPage();
			} else if (CALL_METHOD_IDENTIFY_CARPLATE_PIC.equals(method) && extras != null) {
				identifyCarPlateByPic(extras);
			}
			LvLog.d(TAG, "call method: %s", method);
		}
		// The base ContentProvider.call returns null, so callers get no Bundle back; plate results
		// arrive by broadcast instead.
		return super.call(method, arg, extras);
	}

	/**
	 * 关闭所有Lv页面
	 */
	private void closeLvAllPage() {
		LittleVideoRecordActivityStackMgr.finishRecordAndEditActivityStack();
	}
	
	/**
	 * 根据传入的图片或者图片路径获取车牌号
	 * @param extras
	 */
	private void identifyCarPlateByPic(Bundle extras) {
		// Three optional inputs: a file path, a tag echoed back in the reply broadcast, and a
		// Bitmap.
		final String path = extras.getString(CommConstants.PARAMS_IMAGE_IDENTIFY_CARPLATE_PATH);
		final String tag = extras.getString(CommConstants.PARAMS_IMAGE_IDENTIFY_CARPLATE_TAG);
		Bitmap bitmap = extras.getParcelable(CommConstants.PARAMS_IMAGE_IDENTIFY_CARPLATE_BITMAP);
		
		IdentifyCarplateDisposer disposer = new IdentifyCarplateDisposer(getContext());
		
		// 识别结果回调
		IdentifyCarplateDisposer.DetectCallback callback = new IdentifyCarplateDisposer.DetectCallback() {
			
			@Override
			public void onDetectComplete(String result) {
				// Each result becomes a broadcast limited to holders of the LV permission,
				// carrying the JSON text and the caller's tag so the receiver can match it to its
				// request.
				LvLog.d(TAG, "onDetectComplete, result--->%s", result);
				
				Intent intent = new Intent(CommConstants.ACTION_IMAGE_IDENTIFY_CARPLATE);
				intent.putExtra(CommConstants.RESPONSE_IMAGE_IDENTIFY_CARPLATE, result);
				intent.putExtra(CommConstants.PARAMS_IMAGE_IDENTIFY_CARPLATE_TAG, tag);
				getContext().sendBroadcast(intent, CommConstants.LV_BROADCAST_PERMISSION);
			}
		};
		
		try {			
			// 如果路径不为空, 读取路径
			if (!TextUtils.isEmpty(path) && FileUtils.isFileExist(path)) {				
				disposer.execute(path, callback);
			} else if (bitmap != null) {
				disposer.execute(bitmap, callback);
			} else {
				// 传入信息非法
				callback.onDetectComplete(new DisposerResult(IdentifyCarplateDisposer.CUSTOM_IDENTIFY_RESULT_CODE_INVALID_INPUT_PARAMS, IdentifyCarplateDisposer.LV_IDENTIFY_CARPLATE_BY_PIC_FAIL_INVALID_INPUT_MSG).format());
				LogReporter.reportLogToNewSystem(145547, IdentifyCarplateDisposer.LV_IDENTIFY_CARPLATE_BY_PIC_FAIL_MSG, IdentifyCarplateDisposer.generateLogReportInfo(0, 0, 0L, IdentifyCarplateDisposer.CUSTOM_IDENTIFY_RESULT_CODE_INVALID_INPUT_PARAMS));
			}
			
		} catch (Exception e) {			
			// Any exception during decoding or detection is reported as the unknown code -1
			// through the same callback and log.
			e.printStackTrace();
			callback.onDetectComplete(new DisposerResult(IdentifyCarplateDisposer.CUSTOM_IDENTIFY_RESULT_CODE_UNKNOW, IdentifyCarplateDisposer.LV_IDENTIFY_CARPLATE_BY_PIC_FAIL_UNKNOW_MSG).format());
			LogReporter.reportLogToNewSystem(145547, IdentifyCarplateDisposer.LV_IDENTIFY_CARPLATE_BY_PIC_FAIL_MSG, IdentifyCarplateDisposer.generateLogReportInfo(0, 0, 0L, IdentifyCarplateDisposer.CUSTOM_IDENTIFY_RESULT_CODE_UNKNOW));
		}
	}
}
