/*
 * Wraps an Android MediaCodec decoder and keeps its own copy of the codec's lifecycle state, so
 * most calls made in the wrong state become no-ops returning null or -1 instead of reaching the
 * codec. The state changes only through the wrapper. configure() moves it from Uninitialized,
 * start() to Flushed in sync mode or Running in async mode, and dequeues to Running. An
 * end-of-stream input moves it to EndOfStream, stop() back to Uninitialized and release() to
 * Released. Codec exceptions are logged with the current state and rethrown. The array getters and
 * both dequeue methods work only in sync mode and throw a RuntimeException otherwise.
 */
package com.braretia.microvideo.utils;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Handler;
import android.view.Surface;

import com.braretia.microvideo.support.MicrovideoClientConfig;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class MediaCodecWrapper {
    private static final String TAG = "MediaCodecWrapper";
    /**
     * Fixed at creation; decides which start() transition applies and whether the sync-only
     * methods throw.
     */
    private boolean isSyncMode = true; //default is sync mode.
    private MediaCodec mMediaCodec;
    /**
     * Volatile so a write from one thread is seen at once by checks on another. It reflects only
     * calls made through this wrapper, not transitions the codec makes by itself.
     */
    private volatile int mMediaCodecState;

    private MediaCodecWrapper(MediaCodec codec) {
        mMediaCodec = codec;
    }

    /**
     * Creates a decoder in sync mode.
     */
    public static final MediaCodecWrapper createDecoderByType(String mime)
            throws IOException {
        return createDecoder(mime, true);
    }

    /**
     * Passes on the IOException from MediaCodec.createDecoderByType when no decoder for the MIME
     * type can be created. The new wrapper starts Uninitialized, so configure() is the next call
     * it accepts.
     */
    public static final MediaCodecWrapper createDecoder(String mime, boolean isSyncMode) throws IOException {
        MediaCodecWrapper wrapper =  new MediaCodecWrapper(MediaCodec.createDecoderByType(mime));
        wrapper.isSyncMode = isSyncMode;
        wrapper.mMediaCodecState = MediaCodecState.Uninitialized;

        return wrapper;
    }

    public final void configure(
            MediaFormat format,
            Surface surface, MediaCrypto crypto, int flags) {
        printThreadAndCodecState("configure", mMediaCodecState);
        // Configuring in any other state is silently ignored.
        if (mMediaCodecState == MediaCodecState.Uninitialized) {
            try {
                mMediaCodec.configure(format, surface, crypto, flags);
                mMediaCodecState = MediaCodecState.Configured;
            } catch(Exception e) {
                printThreadAndCodecState("configure ERROR ", mMediaCodecState);
                //补充日志上报
                if (MicrovideoClientConfig.getInstance().getLogReporter() != null) {
                    MicrovideoClientConfig.getInstance().getLogReporter().onReport(1, e.getLocalizedMessage());
                }
                if (mMediaCodec != null) {
                    mMediaCodec.release();
                    mMediaCodec = null;
                }
                throw e;
            }
        }
    }

    /**
     * No state check here; MediaCodec expects an async callback to be set before configure(), so
     * call this first when using async mode.
     */
    public final void setCallback(MediaCodec.Callback cb) {
        mMediaCodec.setCallback(cb);
    }

    /**
     * Same as above, with callbacks delivered on the given handler's looper.
     */
    public final void setCallback(MediaCodec.Callback cb, Handler handler) {
        mMediaCodec.setCallback(cb, handler);
    }

    public final void start() {
        printThreadAndCodecState("start", mMediaCodecState);
        // In sync mode start() leaves the state Flushed, matching MediaCodec right after start,
        // and the first dequeue moves it to Running. start() from any state but Configured does
        // nothing.
        if (isSyncMode) {
            if (mMediaCodecState == MediaCodecState.Configured) {
                try {
                    mMediaCodec.start();
                    mMediaCodecState = MediaCodecState.Flushed;
                } catch(Exception e) {
                    printThreadAndCodecState("start ERROR ", mMediaCodecState);
                    throw e;
                }
            }
        } else {
            // Async mode also accepts Flushed, because MediaCodec needs start() again after a
            // flush to resume callbacks; it goes straight to Running.
            if (mMediaCodecState == MediaCodecState.Configured || mMediaCodecState == MediaCodecState.Flushed) {
                try {
                    printThreadAndCodecState("start async ", mMediaCodecState);
                    mMediaCodec.start();
                    mMediaCodecState = MediaCodecState.Running;
                } catch(Exception e) {
                    printThreadAndCodecState("start ERROR ", mMediaCodecState);
                    throw  e;
                }
            }
        }

    }

    //----sync mode methods ----
    public final ByteBuffer[] getInputBuffers() {
        if (!isSyncMode) {
            throw new RuntimeException("not be supported in asynchronous mode");
        }
        printThreadAndCodecState("getInputBuffers", mMediaCodecState);
        if (isExecuting()) {
            try {
                return mMediaCodec.getInputBuffers();
            } catch(Exception e) {
                printThreadAndCodecState("getInputBuffers ERROR ", mMediaCodecState);
                throw e;
            }
        }
        return null;
    }

    /**
     * Fetches one input buffer by index. It throws only when the caller asks for sync behaviour on
     * an async wrapper, so async callers pass false.
     */
    public final ByteBuffer getInputBuffers(int index, boolean useSyncMode) {
        if (useSyncMode && !isSyncMode) {
            throw new RuntimeException("not be supported in asynchronous mode");
        }

        printThreadAndCodecState("getInputBuffers", mMediaCodecState);
        if (isExecuting()) {
            try {
                return mMediaCodec.getInputBuffer(index);
            } catch(Throwable e) {
                printThreadAndCodecState("getInputBuffers ERROR ", mMediaCodecState);
                throw e;
            }
        }
        return null;
    }

    public final ByteBuffer[] getOutputBuffers() {
        if (!isSyncMode) {
            throw new RuntimeException("not be supported in asynchronous mode");
        }
        printThreadAndCodecState("getOutputBuffers", mMediaCodecState);
        if (isExecuting()) {
            try {
                return mMediaCodec.getOutputBuffers();
            } catch(Exception e) {
                printThreadAndCodecState("getOutputBuffers ERROR ", mMediaCodecState);
                throw e;
            }
        }
        return null;
    }

    public final void flush() {
        printThreadAndCodecState("flush", mMediaCodecState);
        if (isExecuting()) {
            try {
                mMediaCodec.flush();
                // A flush returns the tracked state to Flushed, also from EndOfStream, so input
                // can be queued again.
                mMediaCodecState = MediaCodecState.Flushed;
            } catch(Exception e) {
                printThreadAndCodecState("flush ERROR ", mMediaCodecState);
                throw e;
            }
        }
    }

    public final void stop() {
        printThreadAndCodecState("stop", mMediaCodecState);
        if (isExecuting()) {
            try {
                // The state is set before the call, so it reads Uninitialized even if the codec's
                // stop() throws; configure() then accepts the codec again.
                mMediaCodecState = MediaCodecState.Uninitialized;
                mMediaCodec.stop();
            } catch(Throwable e) {
                printThreadAndCodecState("stop ERROR ", mMediaCodecState);
                throw e;
            }
        }
    }

    public final void release() {
        printThreadAndCodecState("release", mMediaCodecState);
        // Allowed from any state and more than once; the null check skips a repeated codec
        // release.
        mMediaCodecState = MediaCodecState.Released;
        if (mMediaCodec != null) {
            mMediaCodec.release();
            mMediaCodec = null;
        }
    }

    //----sync mode methods ----
    public final int dequeueInputBuffer(long timeoutUs) {
        printThreadAndCodecState("dequeueInputBuffer", mMediaCodecState);
        int ret = -1;
        if (!isSyncMode) {
            throw new RuntimeException("not be supported in asynchronous mode");
        }

        if (isExecuting()) {
            try {
                ret = mMediaCodec.dequeueInputBuffer(timeoutUs);
                mMediaCodecState = MediaCodecState.Running;
            } catch(Exception e) {
                printThreadAndCodecState(
                        "dequeueInputBuffer ERROR " + timeoutUs + " ", mMediaCodecState);
                throw e;
            }
        }
        return ret;
    }

    public final void queueInputBuffer(
            int index,
            int offset,
            int size,
            long presentationTimeUs,
            int flags) {
        printThreadAndCodecState("queueInputBuffer", mMediaCodecState);
        if (isExecuting()) {
            try {
                mMediaCodec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
                // Only a flags value exactly equal to the end-of-stream flag moves the state to
                // EndOfStream; a value that combines it with other flag bits leaves the state as
                // it was.
                if (flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    mMediaCodecState = MediaCodecState.EndOfStream;
                }
            } catch(Exception e) {
                printThreadAndCodecState("queueInputBuffer ERROR ", mMediaCodecState);
                throw e;
            }
        }
    }

    /**
     * Uses the same -1 convention as dequeueInputBuffer; other negative info codes from
     * MediaCodec, such as an output format change, pass through unchanged.
     */
    public final int dequeueOutputBuffer(
            MediaCodec.BufferInfo info, long timeoutUs) {
        printThreadAndCodecState("dequeueOutputBuffer", mMediaCodecState);
        int ret = -1;
        if (!isSyncMode) {
            throw new RuntimeException("not be supported in asynchronous mode");
        }

        if (isExecuting()) {
            try {
                ret = mMediaCodec.dequeueOutputBuffer(info, timeoutUs);
                mMediaCodecState = MediaCodecState.Running;
            } catch(Exception e) {
                printThreadAndCodecState("dequeueOutputBuffer ERROR ", mMediaCodecState);
                throw e;
            }
        }
        return ret;
    }

    public final void releaseOutputBuffer(int index, boolean render) {
        printThreadAndCodecState("releaseOutputBuffer", mMediaCodecState);
        if (isExecuting()) {
            try {
                mMediaCodec.releaseOutputBuffer(index, render);
            } catch(Exception e) {
                printThreadAndCodecState("mMediaCodec.releaseOutputBuffer ERROR ", mMediaCodecState);
                throw e;
            }
        }
    }

    public final MediaCodecInfo getCodecInfo() {
        MediaCodecInfo info = null;
        // Only a released wrapper is refused; in every other state the codec is asked directly.
        if (isReleased()) {
            return null;
        }

        try {
            info = mMediaCodec.getCodecInfo();
        } catch(Exception e) {
            printThreadAndCodecState("getCodecInfo ERROR ", mMediaCodecState);
            throw e;
        }
        return info;
    }


    public final Image getOutputImage(int index) {
        Image image = null;
        try {
            if (isExecuting()) {
                image = mMediaCodec.getOutputImage(index);
            }
        } catch(Exception e) {
            printThreadAndCodecState("getOutputImage ERROR ", mMediaCodecState);
            throw e;
        }
        return image;
    }

    public final MediaFormat getOutputFormat() {
        MediaFormat format = null;
        try {
            // Also allowed right after configure(), when MediaCodec can already report the output
            // format it was configured with.
            if (isExecuting() || mMediaCodecState == MediaCodecState.Configured) {
                format = mMediaCodec.getOutputFormat();
            }
        } catch (Exception e) {
            printThreadAndCodecState("getOutputImage ERROR ", mMediaCodecState);
            throw e;
        }

        return format;
    }

    /**
     * Flushed, Running and EndOfStream together make up MediaCodec's Executing state, the only
     * state in which buffers can be used.
     */
    public final boolean isExecuting() {
        return mMediaCodecState == MediaCodecState.Flushed ||
                mMediaCodecState == MediaCodecState.Running ||
                mMediaCodecState == MediaCodecState.EndOfStream;
    }

    public final boolean isReleased() {
        return mMediaCodecState == MediaCodecState.Released;
    }

    private void printThreadAndCodecState(String methodName, int state) {
        // Logging is skipped entirely when MicroVideoLog.open is false; the hash code tells
        // wrapper instances apart in the log.
        if (MicroVideoLog.open) {
            MicroVideoLog.v(TAG, "hashCode:" + hashCode() + " " + methodName + " " +
                    MediaCodecState.getState(state) + " " + Thread.currentThread());
        }
    }

    public String getState() {
        return MediaCodecState.getState(mMediaCodecState);
    }
}
