/*
 * Holds one encoded audio buffer, its codec buffer info, and a tag.
 */
package com.braretia.microvideo.audio;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class AudioData {
    public ByteBuffer buffer;
    public MediaCodec.BufferInfo bufferInfo;
    public long tag;
}
