/*
 * Decodes the video track of one file into YUV 4:2:0 frames delivered through an ImageReader
 * surface, with the caller driving the decode loop. init opens an extractor, selects the video
 * track, reads size, duration and frame rate, and configures a MediaCodec decoder that renders
 * into the ImageReader. The codec is started only by the first seekTo. After that the caller
 * alternates selectInputData, which feeds compressed samples and then end of stream, with
 * outputData, which renders frames at or after a target time; the ImageReader listener runs on a
 * dedicated handler thread. release tears all of this down and clears the cached path, so the next
 * init reopens the file.
 */
package com.braretia.microvideo.video;

import android.graphics.ImageFormat;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.braretia.microvideo.player.OnPlayerSeekListener;
import com.braretia.microvideo.support.MicrovideoClientConfig;
import com.braretia.microvideo.utils.MediaUtil;
import com.braretia.microvideo.utils.MicroVideoLog;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoDecoderToImage {
    public static final String TAG = "VideoDecoderToImage";

    /**
     * Status codes returned by init; NOERROR is also returned when the same path is already
     * loaded.
     */
    private static final int VIDEO_DECODER_NOERROR = 10;
    private static final int VIDEO_DECODER_FILENULL = 11;
    private static final int VIDEO_DECODER_EXTRACTERERROR = 12;
    private static final int VIDEO_DECODER_CODECERROR = 13;
    private static final int VIDEO_DECODER_TRACKERROR = 14;
    private static final int VIDEO_DECODER_FORMATERROR = 15;
    /**
     * Set once end of stream has been queued to the decoder, which stops further input; seekTo
     * clears it so feeding resumes.
     */
    private volatile boolean inputFinish;
    /**
     * Flexible YUV 420 is requested from the decoder; init returns FORMATERROR if the codec does
     * not list this format.
     */
    private final int decodeColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
    private MediaExtractor mVideoExtractor;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private boolean isPlayVideo = false;
    private MediaCodec mMediaCodec;
    private boolean isMediaCodecStarted = false;
    private long mVideoTimeUs;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * "-1" marks that no file is loaded: init compares the new path against it to skip
     * re-initialising, and release resets it.
     */
    private String mVideoPath = "-1";
    private String mVideoMime = "-1";
    private ByteBuffer[] inputBuffers;
    private ImageReader mImageReader;
    private ImageReader.OnImageAvailableListener mImageAvailableListener;
    private ImageReaderHandlerThread imageReaderHandlerThread;
    /**
     * Counts frames rendered to the ImageReader since the last successful init; outputData
     * compares it with the caller's target count.
     */
    private int mOutputCount = 0;
    private int mFrameRate = 0;
    private int mPlayMode = 1;
    private OnPlayerSeekListener mPlayerSeekListener;

    /**
     * Gives ImageReader callbacks their own looper thread. start() must run before getLooper(),
     * which then waits until the looper exists, so the handler is never built on a null looper.
     */
    private class ImageReaderHandlerThread extends HandlerThread {
        private final Handler handler;

        public ImageReaderHandlerThread() {
            super("ImageReader");
            start();
            Looper looper = getLooper();
            handler = new Handler(looper);
        }

        public Handler getHandler() {
            return handler;
        }
    }

    /**
     * Set this before init, because init passes the current listener to the new ImageReader;
     * outputData also renders only while a listener is set.
     */
    public void setImageAvailableListener(ImageReader.OnImageAvailableListener l) {
        mImageAvailableListener = l;
    }

    public int init(String file_path) {
        if (file_path.isEmpty()) {
            return VIDEO_DECODER_FILENULL;
        }
        if (file_path.equals(mVideoPath)) {
            return VIDEO_DECODER_NOERROR;
        }
        // Frees the previous codec, extractor, reader and thread before a different file is
        // opened.
        release();
        /**
         extractor
         **/
        try {
            mVideoExtractor = MediaUtil.createExtractor(file_path);
        } catch (Exception e) {
            e.printStackTrace();
            return VIDEO_DECODER_EXTRACTERERROR;
        }
        // A return of -1 means the file has no video track.
        int videoTrackIndex = MediaUtil.getAndSelectVideoTrackIndex(mVideoExtractor);
        if (videoTrackIndex == -1) {
            return VIDEO_DECODER_TRACKERROR;
        }
        /**
         format
         **/
        if (videoTrackIndex != -1) {
            isPlayVideo = true;
        } else {
            isPlayVideo = false;
        }
        if (isPlayVideo) {
            MediaFormat format = mVideoExtractor.getTrackFormat(videoTrackIndex);
            mVideoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
            mVideoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
            // Duration is in microseconds, as reported by the track format.
            mVideoTimeUs = format.getLong(MediaFormat.KEY_DURATION);
            // The frame rate is optional; when the key is absent, mFrameRate keeps its previous
            // value (0 before any init).
            if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                mFrameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
            }
            if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                format.getInteger(MediaFormat.KEY_ROTATION);
            }

            String mime = MediaUtil.getMimeTypeFor(format);
            // The thread is created first so that the reader's callbacks are posted to its
            // handler. The reader matches the video size and can hold up to 10 images at once.
            imageReaderHandlerThread = new ImageReaderHandlerThread();
            // imageReader handler
            mImageReader = ImageReader.newInstance(mVideoWidth, mVideoHeight, ImageFormat.YUV_420_888, 10);
            mImageReader.setOnImageAvailableListener(mImageAvailableListener, imageReaderHandlerThread.getHandler());
            /**
             MediaCodec
             **/
            mVideoMime = mime;
            try {

                // Throws IOException when no decoder handles this mime type; the catch below
                // reports it to the log reporter, if one is set, and returns CODECERROR.
                mMediaCodec = MediaCodec.createDecoderByType(mime);
                //check decode color format
                MediaCodecInfo info = mMediaCodec.getCodecInfo();
                MediaCodecInfo.CodecCapabilities codecCaps = info.getCapabilitiesForType(mime);
                boolean success = isColorFormatSupported(decodeColorFormat, codecCaps);
                if (success) {
                    // Storing the color format in the track format makes configure request it from
                    // the decoder.
                    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, decodeColorFormat);
                    MicroVideoLog.d(TAG, "set decode color format to type " + decodeColorFormat);
                } else {
                    // The unusable decoder is freed here; the extractor and reader stay until the
                    // next release.
                    mMediaCodec.release();
                    mMediaCodec = null;
                    MicroVideoLog.e(TAG, "unable to set decode color format, color format type " + decodeColorFormat + " not supported");
                    return VIDEO_DECODER_FORMATERROR;
                }
                // configure
                mMediaCodec.configure(format, mImageReader.getSurface(), null, 0);
            } catch (IOException e) {
                e.printStackTrace();
                if (MicrovideoClientConfig.getInstance().getLogReporter()!=null)
                    MicrovideoClientConfig.getInstance().getLogReporter().onReport(1,e.getLocalizedMessage());
                return VIDEO_DECODER_CODECERROR;
            }
        }
        // The path is recorded only on success, so a failed init is retried on the next call with
        // the same path.
        mOutputCount = 0;
        mVideoPath = file_path;
        return VIDEO_DECODER_NOERROR;
    }

    public void setPlayMode(int mode) {
        mPlayMode = mode;
    }

    public boolean isPlayVideo() {
        return isPlayVideo;
    }

    public long getVideoTimeUS() {
        return mVideoTimeUs;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    /**
     * Moves the extractor to the sync frame at or before usec, because decoding must start from a
     * key frame. For example, with key frames at 0 and 2,000,000 µs, seekTo(1,500,000) restarts at
     * 0, and outputData with currentTimeUs 1,500,000 then drops the earlier frames. The first call
     * starts the codec and caches its input buffers; the decoder itself is not flushed here.
     */
    public void seekTo(long usec) {
        inputFinish = false;
        mVideoExtractor.seekTo(usec, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        if (!isMediaCodecStarted) {
            mMediaCodec.start();
            isMediaCodecStarted = true;
            inputBuffers = mMediaCodec.getInputBuffers();
        }
    }

    /**
     * Discards all queued input and pending output; this is only valid after seekTo has started
     * the codec.
     */
    public void flushBuffers() {
        mMediaCodec.flush();
    }

    /**
     * The codec is stopped before the ImageReader closes the surface it renders into. Each step
     * checks for null, so repeated calls are harmless.
     */
    public void release() {
        if (mMediaCodec != null) {
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec = null;
            isMediaCodecStarted = false;
        }
        if (mVideoExtractor != null) {
            mVideoExtractor.release();
            mVideoExtractor = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        if (imageReaderHandlerThread != null) {
            // quitSafely lets callbacks that are already queued finish before the looper exits.
            imageReaderHandlerThread.quitSafely();
            imageReaderHandlerThread = null;
        }
        mVideoPath = "-1";
    }

    /**
     * Linear search over the color formats the codec advertises.
     */
    private boolean isColorFormatSupported(int colorFormat, MediaCodecInfo.CodecCapabilities caps) {
        for (int c : caps.colorFormats) {
            if (c == colorFormat) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queues at most one sample per call, plus possibly a separate end-of-stream buffer, and waits
     * up to 8 ms for a free input buffer. Does nothing once end of stream is queued, until seekTo.
     */
    public void selectInputData() {
        if (!inputFinish) {
            int inputBufferIndex = mMediaCodec.dequeueInputBuffer(8000);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                int sampleSize = mVideoExtractor.readSampleData(inputBuffer, 0);
                long presentationTimeUS = mVideoExtractor.getSampleTime();
                // A negative size means there is no sample, so end of stream is queued instead.
                if (sampleSize >= 0) {
                    mMediaCodec.queueInputBuffer(inputBufferIndex, 0, sampleSize, presentationTimeUS, mVideoExtractor.getSampleFlags());
                } else {
                    mMediaCodec.queueInputBuffer(inputBufferIndex, 0, 0, 0,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
                // When advance returns false, the last sample has just been queued. End of stream
                // then goes in a separate empty buffer if one is free; otherwise a later call
                // queues it.
                inputFinish = !mVideoExtractor.advance() || sampleSize < 0;
                if (inputFinish && sampleSize >= 0) {
                    int index = mMediaCodec.dequeueInputBuffer(0);
                    if (index >= 0) {
                        mMediaCodec.queueInputBuffer(index, 0, 0, 0,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        inputFinish = false;
                    }
                }
            }
        }
    }

    /**
     * Waits up to 8 ms for one decoded buffer. Returns 0 when none is ready (negative indices
     * included) or the frame is dropped, and 1 when a frame is rendered. Returns 2 whenever
     * mOutputCount equals count, even for a dropped frame. Example: with count 3, the third
     * rendered frame raises mOutputCount to 3 and returns 2.
     */
    public int outputData(long currentTimeUs, int count) {
        int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 8000);
        int result = 0;
        if (outputBufferIndex >= 0) {
            // Codec-config buffers carry no picture and are released without rendering.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                final boolean doRender = (bufferInfo.size != 0);
                long pts = bufferInfo.presentationTimeUs;
                // Rendering a buffer forwards it to the ImageReader surface.
                if (doRender) {
                    // Frames earlier than currentTimeUs, such as those between the sync frame and
                    // the seek target, are released unrendered, as is every frame when no listener
                    // is set.
                    if (mImageAvailableListener != null && pts >= currentTimeUs) {
                        mMediaCodec.releaseOutputBuffer(outputBufferIndex, doRender);
                        result = 1;
                        mOutputCount++;
                        MicroVideoLog.d(TAG, " testpic pts = " + pts + " currentTimeUs = " + currentTimeUs + " mOutputCount = " + mOutputCount + " count = " + count);
                    } else
                        mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                    if (count == mOutputCount) {
                        result = 2;
                    }
                } else {
                    // Empty buffers, such as the end-of-stream marker, are simply returned to the
                    // codec.
                    mMediaCodec.releaseOutputBuffer(outputBufferIndex, doRender);
                }
            } else {
                mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
            }
        }
        return result;
    }
}
