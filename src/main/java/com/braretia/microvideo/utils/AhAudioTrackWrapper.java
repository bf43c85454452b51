/*
 * Wraps one android.media.AudioTrack so callers can drive playback without handling its failures.
 * Each control call checks that the track exists and is not STATE_UNINITIALIZED, then forwards the
 * call; any exception is printed and swallowed, so the caller sees only the stack trace. The
 * getters fall back to STATE_UNINITIALIZED, PLAYSTATE_STOPPED or -1 instead of throwing. Calls
 * added in later API levels are skipped on older devices.
 */
package com.braretia.microvideo.utils;

import android.media.AudioTrack;
import android.os.Build;

public class AhAudioTrackWrapper {

	/**
	 * Set once by the constructor and never reassigned here.
	 */
	AudioTrack mAudioTrack;

	/**
	 * 类的构造函数
	 * 
	 * @param streamType
	 * @param sampleRateInHz
	 * @param channelConfig
	 * @param audioFormat
	 * @param bufferSizeInBytes
	 * @param mode
	 */
	public AhAudioTrackWrapper(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode) {
		// AudioTrack can end up in STATE_UNINITIALIZED instead of failing, which is why the other
		// methods test getState; this call has no try, so an exception from the constructor
		// reaches the caller.
		mAudioTrack = new AudioTrack(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
	}

	public void setStereoVolume(float leftGain, float rightGain) {
		// Unlike the other setters, this one neither checks the state nor catches exceptions.
		if (mAudioTrack != null) {
			mAudioTrack.setStereoVolume(leftGain, rightGain);
		}
	}

	/**
	 * 清空尚未播放的音频数据
	 */
	public void flush() {
		try {
			if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
				mAudioTrack.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置播放开始
	 */
	public void play() {
		try {
			if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
				// AudioTrack.play throws IllegalStateException on an uninitialized track, so the
				// state check turns that case into a silent no-op.
				mAudioTrack.play();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置播放停止
	 */
	public void stop() {
		try {
			if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
				mAudioTrack.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置播放暂停
	 */
	public void pause() {
		try {
			if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
				mAudioTrack.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 释放对象
	 */
	public void release() {
		try {
			// The track is released whatever its state, including a track that failed setup.
			if (mAudioTrack != null) {
				mAudioTrack.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将字节写入数据
	 * 
	 * @param audioData
	 * @param offsetInBytes
	 * @param sizeInBytes
	 */
	public void write(byte[] audioData, int offsetInBytes, int sizeInBytes) {
		try {
			if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
				// The count or error code that AudioTrack.write returns is dropped, so a short or
				// failed write is invisible to the caller.
				mAudioTrack.write(audioData, offsetInBytes, sizeInBytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取状态
	 */
	public int getState() {
		try {
			// A missing track reports STATE_UNINITIALIZED, the same value the guards in the other
			// methods test for.
			return mAudioTrack != null ? mAudioTrack.getState() : AudioTrack.STATE_UNINITIALIZED;
		} catch (Exception e) {
			e.printStackTrace();
			return AudioTrack.STATE_UNINITIALIZED;
		}

	}

	/**
	 * 获取播放状态
	 */
	public int getPlayState() {
		try {
			// With no track, PLAYSTATE_STOPPED is reported, so callers see an idle player rather
			// than an exception.
			return mAudioTrack != null ? mAudioTrack.getPlayState() : AudioTrack.PLAYSTATE_STOPPED;
		} catch (Exception e) {
			e.printStackTrace();
			return AudioTrack.PLAYSTATE_STOPPED;
		}
	}

	public void setVolume(float gain) {
		try {
			if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
				// setVolume(float) needs API 21; on older devices the gain is ignored without any
				// signal.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21
					mAudioTrack.setVolume(gain);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getBufferSizeInFrames() {
		try {
			if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//23
					return mAudioTrack.getBufferSizeInFrames();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// -1 means no size was read: there is no track, the track is uninitialized, the API level
		// is below 23, or an exception occurred.
		return -1;
	}

	public void setBufferSizeInFrames(int bufferSizeInFrames) {
		try {
			if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//24
					// Resizing needs API 24; the size actually granted is discarded, and earlier
					// devices keep their buffer unchanged.
					mAudioTrack.setBufferSizeInFrames(bufferSizeInFrames);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
