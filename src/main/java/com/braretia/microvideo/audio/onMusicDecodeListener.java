/*
 * Music-track counterpart of the audio decode listener: format change, per-buffer data with an int
 * result, and finish status.
 */
package com.braretia.microvideo.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface onMusicDecodeListener {

	void onMusicFormatChange(MediaFormat format);

	/**
	 * 音频数据回调 返回PCM格式的数据。
	 */
	int onMusicDecodeData(ByteBuffer buffer,MediaCodec.BufferInfo bufferInfo);

	void onMusicDecodeFinished(boolean success);

}
