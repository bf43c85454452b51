/*
 * Finds files by suffix under a folder tree and clears cached SDK resources when the version
 * string changes. initLvAssetRet compares getCurrentVersion with the value kept in the "lvSdk"
 * preferences. On a mismatch it deletes the lvRes cache and the EasyAR props base package folder,
 * then saves the new version so later starts skip the cleanup.
 */
package com.calbedor.microvideo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.PathManager;

import java.io.File;
import java.util.ArrayList;

public class AssetFxUtil {

	private static final String TAG = "AssetFxUtil";

	private static SharedPreferences mSp;

	private static final String APP_VERSION_KEY = "app_version";

	/**
	 * Returns null when path cannot be listed. Matching compares the last postfix.length()
	 * characters, so "/a/b.mp4" matches ".mp4". With findAll false, each folder stops at its first
	 * regular file, matched or not, after recursing into any subfolders listed before it. Paths
	 * containing "/." are not entered.
	 */
	public static ArrayList<String> getAllFilesFromSD(String path, String postfix, boolean findAll) {
		ArrayList<String> filePaths = new ArrayList<String>();
		File files = new File(path);
		File[] subFiles = files.listFiles();
		if (subFiles == null){
			return null;
		}
		for (int i = 0; i < subFiles.length; i++) {
			File subFile = subFiles[i];
			if (subFile.isFile()) {
				String filename = subFile.getPath();
				if (filename.substring(filename.length() - postfix.length()).equals(postfix)) {
					filePaths.add(subFile.getPath());
				}
				// 不查找全部时，只看第一个文件
				if (!findAll) {
					break;
				}
			} else if (subFile.isDirectory()) {
				if (subFile.getPath().indexOf("/.") == -1) {
					ArrayList<String> subPaths = getAllFilesFromSD(subFile.getPath(), postfix, findAll);
					if (subPaths != null) {
						filePaths.addAll(subPaths);
					}
				}
			}
		}
		return filePaths;
	}

	/**
	 * 初始化资源，版本变化时清除旧资源
	 */
	public static void initLvAssetRet(Context context) {
		String curV = getCurrentVersion(context);
		// On first run the stored value is "", which differs from "10.10.5", so both caches are
		// cleared once before the version is saved.
		if (!curV.equals(getVersion())) {
			//清除工程资源
			clearLvRes(context);
			//清除特效相关资源
			clearEasyARPropsBasePackageRes();

			saveVersion(curV);
		}
	}

	private static void saveVersion(String version) {
		SharedPreferences sp = getLvSp();
		sp.edit()
				.putString(APP_VERSION_KEY, version)
				.commit();
		LvLog.i(TAG, "saveVersion:%s", version);
	}

	private static String getVersion() {
		String version = getLvSp().getString(APP_VERSION_KEY, "");
		LvLog.v(TAG, "getVersion:%s", version);
		return version;
	}

	private static String getCurrentVersion(Context context) {
		return "10.10.5";
	}

	public static SharedPreferences getLvSp() {
		if (mSp == null) {
			mSp = LittleVideo.getInstance().getContext().getSharedPreferences("lvSdk", Context.MODE_PRIVATE);
		}
		return mSp;
	}
	

	/**
	 * 清除lvRes目录
	 */
	private static boolean clearLvRes(Context context){
		return com.calbedor.commontools.android.FileUtils.deleteDir(getLvResCache(context));
	}


	/**
	 * 清除特效相关资源
	 */
	private static boolean clearEasyARPropsBasePackageRes() {
		return com.calbedor.commontools.android.FileUtils.deleteDir(PathManager.getEasyARPropsBasePackageDir());
	}

	private static String getLvResCache(Context context) {
		return com.calbedor.common.littlevideo.utils.FileUtils.getLvResCache(context);
	}
}
