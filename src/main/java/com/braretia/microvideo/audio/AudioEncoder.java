/*
 * Wraps a MediaCodec audio encoder obtained from AudioUtil: init starts it, provideEncoding pushes
 * one PCM chunk and hands every output buffer then available to the listener, and stop releases
 * it. Both provideEncoding variants and stop are synchronized on the instance, so the codec cannot
 * be stopped while a chunk is being queued or drained. After stop the encode calls return at once
 * because mMediaCodec is null. The six-argument variant also lets a caller pass
 * BUFFER_FLAG_END_OF_STREAM and then keeps draining until the encoder reports end of stream.
 */
package com.braretia.microvideo.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.braretia.microvideo.utils.MicroVideoLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 用MediaCodec把PCM音频数据编码，然后回调给监听者
 */
public class AudioEncoder {

    public static final String TAG = "AudioEncoder";

    private MediaCodec mMediaCodec;

    /**
     * One BufferInfo is reused for every dequeue, so its fields change after each listener
     * callback returns.
     */
    private MediaCodec.BufferInfo mBufferInfo;

    private AudioConfig mAudioConfig;

    private onAudioEncodeListener mEncodeListener;

    public void setOnAudioEncodeListener(onAudioEncodeListener listener) {
        mEncodeListener = listener;
    }

    public AudioEncoder(AudioConfig audioConfig) {
        mBufferInfo = new MediaCodec.BufferInfo();
        this.mAudioConfig = audioConfig;
    }

    public void init() {
        // If AudioUtil returns null, the codec stays null and every provideEncoding call returns
        // without encoding.
        mMediaCodec = AudioUtil.getAudioMediaCodec(mAudioConfig);
        if (mMediaCodec != null) {
            mMediaCodec.start();
        }
    }

    public synchronized void stop() {
        if (mMediaCodec != null) {
            MicroVideoLog.d(TAG, "AudioEncoder release");
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec = null;
        }
    }

    public synchronized void provideEncoding(byte[] data, int offset, int size, long pts, long timeout) {
        if (mMediaCodec == null) {
            return;
        }
        // The buffer arrays are fetched on each call, and the indices returned by the dequeue
        // calls below index into them.
        ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
        ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();
        /**
         * 通过dequeueInputBuffer（long timeout）函数获取可用的inputBuffer在数组中的index
         * <p>
         * 当MediaCodec作为编码器使用、传进来的timeoutUs 参数为-1、则可一直阻塞直到有可用的inputBuffer，
         * 这时该函数的返回值一定 >= 0
         */
        int inputBufferIndex = mMediaCodec.dequeueInputBuffer(-1);
        // The buffer is cleared first so earlier contents are overwritten from position 0; size
        // must fit its capacity or put throws BufferOverflowException.
        if (inputBufferIndex >= 0) {
            //获取空的inputBuffer
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            ((Buffer) inputBuffer).clear();
            inputBuffer.put(data, offset, size);
            mMediaCodec.queueInputBuffer(inputBufferIndex, 0, size, pts, 0);
        }

        int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, timeout);
        // When the first dequeue reports a format change, the listener gets the format, and
        // because the index is negative the drain loop below is skipped, so encoded data comes out
        // on a later call.
        if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat outputFormat = mMediaCodec.getOutputFormat();
            MicroVideoLog.d(TAG, "Soxr provideEncoding format === " + outputFormat);
            if (mEncodeListener != null) {
                mEncodeListener.onAudioEncodeFormat(outputFormat);
            }
        }

        // Drains until dequeue returns a negative code such as INFO_TRY_AGAIN_LATER after the
        // timeout; each buffer is released right after its callback, so listeners must not hold on
        // to outputBuffer.
        while (outputBufferIndex >= 0) {
            ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
            if (mEncodeListener != null) {
                mEncodeListener.onAudioData(outputBuffer, mBufferInfo);
                mAudioPreviewTimeUs = mBufferInfo.presentationTimeUs;
            }
            mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
            outputBufferIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, timeout);
        }

    }

    private long mAudioPreviewTimeUs = 0;

    /**
     * flag为BUFFER_FLAG_END_OF_STREAM时，会一直等待编码器输出流结束
     */
    public synchronized void provideEncoding(byte[] data, int offset, int size, long pts, long timeout, int flag) {
        if (mMediaCodec == null) {
            return;
        }
        ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
        ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();
        int inputBufferIndex = mMediaCodec.dequeueInputBuffer(-1);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            ((Buffer) inputBuffer).clear();
            inputBuffer.put(data, offset, size);
            mMediaCodec.queueInputBuffer(inputBufferIndex, 0, size, pts, flag);
        }

        int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, timeout);
        if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat outputFormat = mMediaCodec.getOutputFormat();
            if (mEncodeListener != null) {
                mEncodeListener.onAudioEncodeFormat(outputFormat);
            }
        }

        while (outputBufferIndex >= 0) {
            ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
            if (mEncodeListener != null) {
                mEncodeListener.onAudioData(outputBuffer, mBufferInfo);
                mAudioPreviewTimeUs = mBufferInfo.presentationTimeUs;
            }
            mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
            outputBufferIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, timeout);
        }

        if (flag == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
            MicroVideoLog.d(TAG, "end ofstream");
            // mBufferInfo still holds the flags from the last buffer returned, so if the drain
            // above already reached end of stream this loop exits at once; otherwise it keeps
            // dequeuing, each call waiting up to timeout.
            while (mBufferInfo.flags != MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                int index = mMediaCodec.dequeueOutputBuffer(mBufferInfo, timeout);
                if (index >= 0) {
                    ByteBuffer outputBuffer = outputBuffers[index];
                    if (mEncodeListener != null) {
                        mEncodeListener.onAudioData(outputBuffer, mBufferInfo);
                        mAudioPreviewTimeUs = mBufferInfo.presentationTimeUs;
                    }
                    mMediaCodec.releaseOutputBuffer(index, false);
                }
            }
            MicroVideoLog.d(TAG, "quit end ofstream");
        }

    }

    /**
     * Returns null when init got no codec or stop has run, and also when the codec call throws.
     */
    public MediaFormat getOutputFormat() {
        try {
            if (mMediaCodec != null) {
                return mMediaCodec.getOutputFormat();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
