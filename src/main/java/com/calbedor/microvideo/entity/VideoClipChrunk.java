/*
 * Marks one video segment by its start and end time in milliseconds.
 */
package com.calbedor.microvideo.entity;

/**********************************************************************************************
 * <p>视频片段描述信息</p>
 **********************************************************************************************/
public class VideoClipChrunk {

	private long mStartTimeMs;

	private long mEndTimeMs;

	/**
	 * Both ends are stored as given; nothing checks that end comes after start, so callers keep
	 * that order.
	 */
	public VideoClipChrunk(long startTimeMs, long endTimeMs) {
		this.mStartTimeMs = startTimeMs;
		this.mEndTimeMs = endTimeMs;
	}

	public long getStartTimeMs() {
		return mStartTimeMs;
	}

	public void setStartTimeMs(long startTimeMs) {
		this.mStartTimeMs = startTimeMs;
	}

	public long getEndTimeMs() {
		return mEndTimeMs;
	}

	public void setEndTimeMs(long endTimeMs) {
		this.mEndTimeMs = endTimeMs;
	}

	@Override
	public String toString() {
		return "VideoClipChrunk{" +
				"mStartTimeMs=" + mStartTimeMs +
				", mEndTimeMs=" + mEndTimeMs +
				'}';
	}

}
