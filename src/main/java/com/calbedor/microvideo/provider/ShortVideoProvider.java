/*
 * Uses the same getType command routing as MicrovideoControllProvider, registered under the
 * shortvideo authority and sharing the same disposers. Those disposers compare actions against
 * MicrovideoControllProvider's constants, and the local codes have equal values, so dispatch
 * agrees. There is no call override, so page closing and plate identification by method name are
 * not available here. The data methods do nothing.
 */
package com.calbedor.microvideo.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class ShortVideoProvider extends ContentProvider {

	private final static String TAG = "ShortVideoProvider";
	private final static String AUTHORITY = "shortvideo";
	public final static int SAVE_SCENE_DATA = 1;
	public final static int DELETE_SCENE_DATA = 2;
	public final static int PAGE_CLOSE_CONTROLL = 3;

	/**
	 * Matches only Uris under AUTHORITY; a Uri under the other provider's authority returns
	 * NO_MATCH and gets the failure reply.
	 */
	private final static UriMatcher uriMatcher;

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
			// Disposer exceptions are printed and end in the generic -1 reply below.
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
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
