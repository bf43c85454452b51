/*
 * Listener for an audio encoder: its output format, each encoded buffer with its metadata, and end
 * of encoding.
 */
package com.braretia.microvideo.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface onAudioEncodeListener {
	
	void onAudioEncodeFormat(MediaFormat outFormat);

	/**
	 * 音频数据回调。
	 */
	void onAudioData(ByteBuffer buffer,MediaCodec.BufferInfo bufferInfo);
	
	void onAudioEncodeEnd();
	
}
