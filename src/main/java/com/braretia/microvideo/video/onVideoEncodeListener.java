/*
 * Encoder callbacks for encoded output buffers with their BufferInfo, for output format changes
 * and for the end of encoding.
 */
package com.braretia.microvideo.video;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface onVideoEncodeListener {
    public void onVideoData(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo);
    public void onVideoFormatChange(MediaFormat mediaFormat);
    public void onVideoEncodeEnd();
}
