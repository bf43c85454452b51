package com.braretia.microvideo.utils;

/**
 * Changes the speed of 16-bit little-endian PCM without changing its pitch.
 * <p>
 * Overlap-add time stretch: the output is built from Hann-windowed frames of two hops that overlap
 * by half, and the frame for output hop k is read from input position k * hop * speed. At speed 1
 * the samples pass through unchanged. Write input with {@link #writeBytesToStream} and drain the
 * result with {@link #readBytesFromStream}.
 */
public class Sonic {
    private static final int HOP_MS = 10;

    private final int mChannels;
    private final int mHop;            // output hop, in frames
    private final float[] mWindow;     // Hann window of two hops
    private float mSpeed = 1.0f;

    private short[] mInput = new short[0];
    private int mInputFrames;          // frames held in mInput
    private double mReadPos;           // next analysis position in mInput, in frames
    private float[] mOverlap;          // second half of the last windowed frame, interleaved
    private short[] mOutput = new short[0];
    private int mOutputFrames;

    public Sonic(int sampleRate, int numChannels) {
        mChannels = Math.max(1, numChannels);
        mHop = Math.max(1, sampleRate * HOP_MS / 1000);
        int len = mHop * 2;
        mWindow = new float[len];
        for (int i = 0; i < len; i++) {
            mWindow[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / len));
        }
        mOverlap = new float[mHop * mChannels];
    }

    public void setSpeed(float speed) {
        if (speed > 0) {
            mSpeed = speed;
        }
    }

    /**
     * @param buffer     PCM bytes
     * @param nBytesRead how many bytes of buffer to take; a partial last frame is dropped
     */
    public boolean writeBytesToStream(byte[] buffer, int nBytesRead) {
        int frames = nBytesRead / (2 * mChannels);
        if (frames <= 0) {
            return true;
        }
        ensureInput(mInputFrames + frames);
        int base = mInputFrames * mChannels;
        for (int i = 0; i < frames * mChannels; i++) {
            mInput[base + i] = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
        }
        mInputFrames += frames;
        process();
        return true;
    }

    /**
     * @return the number of bytes copied into buffer, 0 when no output is ready
     */
    public int readBytesFromStream(byte[] buffer, int nBytesNeeded) {
        int frames = Math.min(mOutputFrames, nBytesNeeded / (2 * mChannels));
        int samples = frames * mChannels;
        for (int i = 0; i < samples; i++) {
            short s = mOutput[i];
            buffer[2 * i] = (byte) s;
            buffer[2 * i + 1] = (byte) (s >> 8);
        }
        System.arraycopy(mOutput, samples, mOutput, 0, (mOutputFrames - frames) * mChannels);
        mOutputFrames -= frames;
        return samples * 2;
    }

    public void release() {
        mInput = new short[0];
        mOutput = new short[0];
        mInputFrames = 0;
        mOutputFrames = 0;
        mReadPos = 0;
    }

    private void process() {
        if (mSpeed == 1.0f && mReadPos == 0) {
            // Pass-through while no stretching has started.
            appendOutput(mInput, 0, mInputFrames);
            mInputFrames = 0;
            return;
        }
        int len = mHop * 2;
        while ((int) mReadPos + len <= mInputFrames) {
            int start = (int) mReadPos;
            ensureOutput(mOutputFrames + mHop);
            int out = mOutputFrames * mChannels;
            for (int i = 0; i < mHop; i++) {
                for (int c = 0; c < mChannels; c++) {
                    float first = mInput[(start + i) * mChannels + c] * mWindow[i];
                    float v = mOverlap[i * mChannels + c] + first;
                    mOutput[out + i * mChannels + c] = clamp(v);
                    mOverlap[i * mChannels + c] = mInput[(start + mHop + i) * mChannels + c] * mWindow[mHop + i];
                }
            }
            mOutputFrames += mHop;
            mReadPos += mHop * (double) mSpeed;
        }
        // Drop the input that no later frame reads.
        int consumed = Math.min((int) mReadPos, mInputFrames);
        if (consumed > 0) {
            System.arraycopy(mInput, consumed * mChannels, mInput, 0, (mInputFrames - consumed) * mChannels);
            mInputFrames -= consumed;
            mReadPos -= consumed;
        }
    }

    private void appendOutput(short[] src, int fromFrame, int frames) {
        ensureOutput(mOutputFrames + frames);
        System.arraycopy(src, fromFrame * mChannels, mOutput, mOutputFrames * mChannels, frames * mChannels);
        mOutputFrames += frames;
    }

    private static short clamp(float v) {
        if (v > Short.MAX_VALUE) {
            return Short.MAX_VALUE;
        }
        if (v < Short.MIN_VALUE) {
            return Short.MIN_VALUE;
        }
        return (short) v;
    }

    private void ensureInput(int frames) {
        if (mInput.length < frames * mChannels) {
            short[] n = new short[frames * mChannels * 2];
            System.arraycopy(mInput, 0, n, 0, mInputFrames * mChannels);
            mInput = n;
        }
    }

    private void ensureOutput(int frames) {
        if (mOutput.length < frames * mChannels) {
            short[] n = new short[frames * mChannels * 2];
            System.arraycopy(mOutput, 0, n, 0, mOutputFrames * mChannels);
            mOutput = n;
        }
    }
}
