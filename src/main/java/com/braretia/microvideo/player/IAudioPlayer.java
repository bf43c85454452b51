package com.braretia.microvideo.player;

/**
 * Audio half of playback. End of media and failures reach the caller only through the two nested
 * listener types.
 */
public interface IAudioPlayer {

	void setDataSource(String path);
	void prepare();
	void start();
	void resume();
	boolean isPlaying();
	void stop();
	/**
	 * The time is in microseconds, matching the Us suffix.
	 */
	void seekTo(long timeUs);
	long getDuration();
	void setLooping(boolean loop);	
	long getCurrentTime();
	/**
	 * 修改播放速率
	 * @param Speed 播放速率
	 */
	void setSpeed(float Speed);
	
	void pause();
	void release();
	
	public interface OnPlayerCompleteListener {
		/**
		 * Called when the end of a media source has been reached during playback.
		 */
		void onComplete();
	}
	
	public interface OnPlayerErrorListener {
		/**
		 * 发生错误
		 */
		void onError();
	}
	void setOnCompleteListener(OnPlayerCompleteListener listener);
	void setOnErrorListener(OnPlayerErrorListener listener);
	
}
