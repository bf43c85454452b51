/*
 * Callback contract for receiving decoded audio one buffer at a time, plus a separate completion
 * signal.
 */
package com.braretia.microvideo.audio;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public interface onAudioDecodeDataListener {
	
	/**
	 * 音频数据回调 返回PCM格式的数据。
	 */
	void onBufferAudioDecodeData(ByteBuffer buffer,MediaCodec.BufferInfo bufferInfo);

	/**
	 * 回调结束
	 */
	void onBufferAudioDecodeDataFinish();
	
}
