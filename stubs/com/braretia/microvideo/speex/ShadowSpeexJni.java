// Plain stand-in for the native resampler (libahspeexdsp), which is not available to this build: a Robolectric shadow of SpeexJni.
package com.braretia.microvideo.speex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Resamples interleaved 16-bit PCM in native byte order by linear interpolation. The position
 * between input frames and the last frame of a buffer carry over to the next buffer, so the
 * output runs on without a seam. Input length is in frames per channel, output length in bytes,
 * and the result is the number of frames written.
 */
@Implements(value = SpeexJni.class, isInAndroidSdk = false)
public class ShadowSpeexJni {
    private double mStep;
    private int mChannels;
    private double mPosition;
    private short[] mLastFrame;

    @Implementation
    protected long newInstance(int srcFrequency, int distFrequency, int channels) {
        if (srcFrequency <= 0 || distFrequency <= 0 || channels <= 0) {
            return -1;
        }
        mStep = srcFrequency * 1.0 / distFrequency;
        mChannels = channels;
        mPosition = 0;
        mLastFrame = new short[channels];
        return 1;
    }

    @Implementation
    protected int resampleBuffer(long soxr, byte[] inBuffer, int in_len, byte[] outBuffer, int out_len) {
        if (mLastFrame == null) {
            return -1;
        }
        ByteBuffer in = ByteBuffer.wrap(inBuffer).order(ByteOrder.nativeOrder());
        ByteBuffer out = ByteBuffer.wrap(outBuffer).order(ByteOrder.nativeOrder());
        int inFrames = Math.min(in_len, inBuffer.length / 2 / mChannels);
        int outFrames = Math.min(out_len, outBuffer.length) / 2 / mChannels;
        int written = 0;
        // Frame -1 is the last frame of the previous buffer.
        while (written < outFrames && mPosition <= inFrames - 1) {
            int index = (int) Math.floor(mPosition);
            double fraction = mPosition - index;
            for (int c = 0; c < mChannels; c++) {
                int a = index < 0 ? mLastFrame[c] : in.getShort((index * mChannels + c) * 2);
                int b = fraction == 0 ? a : in.getShort(((index + 1) * mChannels + c) * 2);
                out.putShort((written * mChannels + c) * 2, (short) Math.round(a + (b - a) * fraction));
            }
            written++;
            mPosition += mStep;
        }
        if (inFrames > 0) {
            for (int c = 0; c < mChannels; c++) {
                mLastFrame[c] = in.getShort(((inFrames - 1) * mChannels + c) * 2);
            }
            // Input that did not fit the output is dropped.
            mPosition = Math.max(mPosition - inFrames, -1);
        }
        return written;
    }

    @Implementation
    protected void deleteInstance(long soxr) {
        mLastFrame = null;
    }
}
