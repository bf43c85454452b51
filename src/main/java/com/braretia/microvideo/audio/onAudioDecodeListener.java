/*
 * Listener for an audio decode: output format changes, per-buffer decoded data with an int result,
 * and completion with a success flag.
 */
package com.braretia.microvideo.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface onAudioDecodeListener {
	
	void onAudioFormatChange(MediaFormat format);
	
	/**
	 * 音频数据回调 返回PCM格式的数据。
	 */
	int onAudioDecodeData(ByteBuffer buffer,MediaCodec.BufferInfo bufferInfo);
	
	void onAudioDecodeFinished(boolean success);
	
}
