package com.braretia.microvideo.player;

public interface onErrorListener {
	/**
	 * 0 means no error; the other codes follow in order from 1 to 7.
	 */
	public int NO_ERROR = 0x0000;
	/**
	 * 播放过程
	 * 没有Track
	 * 请检查文件
	 */
	public int ERROR_NO_TRACK = 0x0001;
	/**
	 * 播放过程
	 * 设备不能播放
	 */
	public int ERROR_VIDEO_DECODE = 0x0002;
	/**
	 * 播放过程
	 * 设备不能播放
	 */
	public int ERROR_AUDIO_DECODE = 0x0003;
	/**
	 * Release之后 请重新 prepare
	 * 否则不行的
	 */
	public int ERROR_STATE = 0x0004;
	
	public int ERROR_AUDIO_TRACK = 0x0005;
	
	public int ERROR_NO_FILE = 0x0006;
	
	public int ERROR_MUSIC_DECODE = 0x0007;
	/**
	 * 返回true退出OpenGL，可以释放全部资源~
	 */
	public boolean onError(int error);
}
