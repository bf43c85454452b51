/*
 * Callback pair that hands a listener either an audio buffer with its MediaCodec.BufferInfo or a
 * video texture with its timestamp and size.
 */
package com.braretia.microvideo.multisegment;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public interface OnMultiPlayerSeekListener {

    public int onAudioSeek(ByteBuffer buffer, MediaCodec.BufferInfo info);

    public boolean onVideoSeek(int textureId, long presentationTimeUs, int width, int height);
}
