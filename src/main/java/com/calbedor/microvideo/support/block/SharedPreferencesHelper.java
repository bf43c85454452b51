/*
 * Keeps an SDK boot time and a block counter in the private "sdk_block" preferences, opened on
 * first use through LvConfig's context.
 */
package com.calbedor.microvideo.support.block;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.microvideo.LvConfig;

class SharedPreferencesHelper {
	// 保存APP每次启动时间，和APP启动卡死次数
	private static SharedPreferences mySharedPreferences;
	/** 程序开启时间 */
	private static final String SDK_BOOT_TIME = "sdk_boot_time";
	/** 程序卡死次数 */
	private static final String BLOCK_COUNT = "block_count";

	/**
	 * commit writes synchronously, so the value is stored before the method returns, and a
	 * main-thread caller waits for the disk write.
	 */
	public static void setSdkBootTime(long time) {
		SharedPreferences.Editor editor = getSp().edit();
		editor.putLong(SDK_BOOT_TIME, time);
		editor.commit();
	}

	public static long getSdkBootTime() {
		// -1 means no boot time has been saved yet.
		return getSp().getLong(SDK_BOOT_TIME, -1);
	}

	public static void setBlockCount(int time) {
		SharedPreferences.Editor editor = getSp().edit();
		editor.putInt(BLOCK_COUNT, time);
		editor.commit();
	}

	public static int getBlockCount() {
		// Gives 0 before any count is saved.
		return getSp().getInt(BLOCK_COUNT, 0);
	}

	/**
	 * Opened on first use; LvConfig must hold a context by then.
	 */
	private static SharedPreferences getSp() {
		if (mySharedPreferences == null) {
			mySharedPreferences = LvConfig.getInstance().getContext().getSharedPreferences("sdk_block", Context.MODE_PRIVATE);
		}
		return mySharedPreferences;
	}
}
