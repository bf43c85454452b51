/*
 * Holds a server reply about recording length, made of a return code, a message and a duration
 * setting, and answers whether the call succeeded and whether the user may change the duration.
 */
package com.calbedor.microvideo.entity;

/**********************************************************************************************
 * <p>录制时长配置</p>
 **********************************************************************************************/
public class RecordDurationConfig {
	/**返回码，returncode==0时成功否则失败*/
	private int mReturnCode = -1;

	/**返回信息*/
	private String mMessage;

	/**录制时长配置*/
	private int mDurationConfig = -1;

	public int getReturnCode() {
		return mReturnCode;
	}

	public void setReturnCode(int returnCode) {
		this.mReturnCode = returnCode;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		this.mMessage = message;
	}

	public int getDurationConfig() {
		return mDurationConfig;
	}

	public void setDurationConfig(int DurationConfig) {
		this.mDurationConfig = DurationConfig;
	}

	/**
	 * The -1 defaults mean that an object never filled in reports neither success nor permission.
	 */
	public boolean isSuccess() {
		return mReturnCode == 0;
	}

	/**
	 * <p>确定用户是否有更改录制时长的权限</p>
	 * @return 时长配置为60时返回true
	 */
	public boolean hasChangeDurationPermission() {
		// Only the exact value 60 grants it; any other value, including the default -1, does not.
		return mDurationConfig == 60;
	}
}
