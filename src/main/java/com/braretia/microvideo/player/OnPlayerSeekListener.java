/*
 * Seek callbacks, one for the video path and one for the audio path, each given the BufferInfo of
 * a sample.
 */
package com.braretia.microvideo.player;

import android.media.MediaCodec.BufferInfo;

import java.nio.ByteBuffer;

public interface OnPlayerSeekListener {
	/**
	 * 让一个GPUPlay对象断开解码线程和显示线程的阻塞
	 */
	void onVideoSeek(BufferInfo bufferInfo);
	/**
	 * 让音频播放，直到播放到bufferInfo.presentationTimeUs停止
	 * @return 状态
	 */
	int onAudioSeek(ByteBuffer buffer, BufferInfo bufferInfo);
}
