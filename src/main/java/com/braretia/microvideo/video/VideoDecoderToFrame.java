/*
 * Decodes the video track of a file path or content Uri with MediaCodec and hands each decoded
 * frame to a listener as an Image, or measures output timestamps to estimate a frame rate. init
 * opens the extractor and configures the codec without starting it, and the first seekTo starts it
 * and fetches its input buffers. After that, a caller loop alternates inputData or
 * selectInputData, which feed samples through queueSample, with one of the output methods. Those
 * per-frame methods, seekTo, flushBuffers and release all take mReleaseLock, so release from
 * another thread waits for a frame step to finish. init and seekTo reset the shared counters, and
 * inputFinish records whether end of stream has been queued.
 */
package com.braretia.microvideo.video;

import android.content.res.AssetFileDescriptor;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import com.braretia.microvideo.manager.MicroConfig;
import com.braretia.microvideo.player.OnPlayerSeekListener;
import com.braretia.microvideo.support.MicrovideoClientConfig;
import com.braretia.microvideo.utils.BlackList;
import com.braretia.microvideo.utils.FileUtil;
import com.braretia.microvideo.utils.MediaCodecWrapper;
import com.braretia.microvideo.utils.MediaUtil;
import com.braretia.microvideo.utils.MicroVideoLog;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

public class VideoDecoderToFrame {
    public static final String TAG = "VideoDecoderToFrame";
    /**
     * Result codes returned by both init methods: 10 is success, and each other value names the
     * step that failed.
     */
    private static final int VIDEO_DECODER_NOERROR = 10;
    private static final int VIDEO_DECODER_FILENULL = 11;
    private static final int VIDEO_DECODER_EXTRACTERERROR = 12;
    private static final int VIDEO_DECODER_CODECERROR = 13;
    private static final int VIDEO_DECODER_TRACKERROR = 14;
    private static final int VIDEO_DECODER_FORMATERROR = 15;
    /**
     * init requires the decoder to list this format among its color formats, or it returns
     * VIDEO_DECODER_FORMATERROR. The decoder is configured without a surface, so frames are read
     * with getOutputImage.
     */
    private final int decodeColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
    /**
     * Reused by every dequeueOutputBuffer call and overwritten each time, so its fields are only
     * meaningful within a single output call.
     */
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Filled by seekTo after the codec starts, and indexed by the index returned from
     * dequeueInputBuffer; it is null until the first successful start.
     */
    private ByteBuffer[] inputBuffers;
    private MediaCodecWrapper mMediaCodec;
    private MediaExtractor mVideoExtractor;
    private onVideoDecodeToFrameListener mVideoDecoderListener;
    private ReentrantLock mReleaseLock = new ReentrantLock();


    /**
     * Becomes true once end of stream has been queued, which stops both input methods from
     * dequeuing; seekTo clears it. outputData(long, int) also reads it to emit frames earlier than
     * the start time.
     */
    private volatile boolean inputFinish;
    private boolean isPlayVideo = false;
    private volatile boolean isTryRequestRelease;
    /**
     * The codec is started lazily by the first seekTo, not by init; release clears this flag so
     * the next seekTo starts the new codec.
     */
    private boolean isMediaCodecStarted = false;
    private int mVideoRotation;
    private int mPlayMode = 1;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private long mVideoTimeUs;
    private long lastFramePts;
    /**
     * mFirstPtsUs, mFrameRateIndex and mFrameAllTime are working state for outputDataToFrameRate,
     * reset by init and seekTo.
     */
    private long mFirstPtsUs;
    private int mFrameRateIndex;
    private long mFrameAllTime;
    private String mVideoPath = "-1";
    private String mVideoMime = "-1";
    private Uri mVideoUri;
    /**
     * Upper bound for outputData(long). It starts at 0, so until setEndTimeUs is called only
     * frames with pts 0 or less are delivered, and any later frame returns 2.
     */
    private long mEndTimeUs;
    /**
     * Number of frames handed to the listener since the last init or seekTo, compared against
     * framePosition in outputData(long, int).
     */
    private int mOutputCount = 0;
    private OnPlayerSeekListener mPlayerSeekListener;
    private long totalTimeDiff;
    /**
     * Stays 0 when the track format has no frame rate key.
     */
    private int mFrameRate = 0;

    public VideoDecoderToFrame() {
    }

    public int getVideoRotation() {
        return mVideoRotation;
    }

    public void setVideoDecodeToFrameListener(onVideoDecodeToFrameListener listener) {
        mVideoDecoderListener = listener;
    }

    public void setEndTimeUs(long endTimeUs) {
        mEndTimeUs = endTimeUs;
    }

    /**
     * 初始化解码器
     *
     * @return 初始化结果： VIDEO_DECODER_NOERROR 表示成功，其余为错误码
     */

    public int init(String path) {
        // A null path throws here rather than returning VIDEO_DECODER_FILENULL.
        if (path.isEmpty()) {
            return VIDEO_DECODER_FILENULL;
        }
        // Calling again with the same path while a codec exists keeps the current extractor and
        // codec and reports success.
        if (path.equals(mVideoPath) && mMediaCodec != null) {
            return VIDEO_DECODER_NOERROR;
        }
        // The path is stored before anything is opened, and release frees the previous codec and
        // extractor first. If a later step fails, mMediaCodec stays null, so a repeat call with
        // the same path tries again.
        mVideoPath = path;
        release();
        try {
            mVideoExtractor = MediaUtil.createExtractor(mVideoPath);
        } catch (Exception e) {
            e.printStackTrace();
            return VIDEO_DECODER_EXTRACTERERROR;
        }

        // On the -1 return the extractor stays open until the next release or init.
        int videoTrackIndex = MediaUtil.getAndSelectVideoTrackIndex
                (mVideoExtractor);
        if (videoTrackIndex == -1) {
            return VIDEO_DECODER_TRACKERROR;
        }
        // Always true at this point, because a -1 index has already returned.
        isPlayVideo = videoTrackIndex != -1 ? true : false;
        if (isPlayVideo){
            MediaFormat videoFormat = mVideoExtractor.getTrackFormat(videoTrackIndex);
            // Keys missing from the format leave the value from a previous init, since these
            // fields are not reset before reading.
            if (videoFormat.containsKey(MediaFormat.KEY_WIDTH)) {
                mVideoWidth = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
            }
            if (videoFormat.containsKey(MediaFormat.KEY_HEIGHT)) {
                mVideoHeight = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
            }
            if (videoFormat.containsKey(MediaFormat.KEY_DURATION)) {
                mVideoTimeUs = videoFormat.getLong(MediaFormat.KEY_DURATION);
            }
            if (videoFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                mFrameRate = videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            }
            if (videoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                mVideoRotation = videoFormat.getInteger(MediaFormat.KEY_ROTATION);
            }
            mVideoMime = MediaUtil.getMimeTypeFor(videoFormat);
            try {
                mMediaCodec = MediaCodecWrapper.createDecoderByType(mVideoMime);
                MediaCodecInfo.CodecCapabilities capabilities =
                        mMediaCodec.getCodecInfo().getCapabilitiesForType(mVideoMime);
                // On this failure only the codec is freed; the extractor stays open until release.
                if (!isColorFormatSupported(decodeColorFormat, capabilities)) {
                    mMediaCodec.release();
                    mMediaCodec = null;
                    MicroVideoLog.e(TAG, "unable to set decode color format, color format type " +
                            decodeColorFormat + " not supported");
                    return VIDEO_DECODER_FORMATERROR;
                }
                // 很多设备设置了解码之后会出现绿屏
                if(!BlackList.deviceIn_GREEN()) {
                    videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, decodeColorFormat);
                }
                MicroVideoLog.d(TAG, "set decode color format to type " + decodeColorFormat);
                // Configured with no surface, no crypto and decoder flags 0; it is not started
                // here.
                mMediaCodec.configure(videoFormat, null, null, 0);
            } catch (IOException e) {
                e.printStackTrace();
                if (MicrovideoClientConfig.getInstance().getLogReporter() != null) {
                    MicrovideoClientConfig.getInstance().getLogReporter().onReport(1, e.getLocalizedMessage());
                }
                return VIDEO_DECODER_CODECERROR;
            }
        }

        // Counters restart for the new stream so frame counts and the rate estimate begin fresh.
        mOutputCount = 0;
        mFrameRateIndex = 0;
        mFrameAllTime = 0;
        mFirstPtsUs = 0;
        return VIDEO_DECODER_NOERROR;
    }

    /**
     * 通过 uri 初始化解码器
     *
     * @return 初始化结果： VIDEO_DECODER_NOERROR 表示成功，其余为错误码
     */

    public int init(Uri uri) {
        // The Uri is tracked separately from mVideoPath, and the same-source shortcut below
        // compares only Uris.
        if (uri == null) {
            return VIDEO_DECODER_FILENULL;
        }
        // Calling again with the same Uri while a codec exists keeps the current extractor and
        // codec and reports success.
        if (uri.equals(mVideoUri) && mMediaCodec != null) {
            return VIDEO_DECODER_NOERROR;
        }
        mVideoUri = uri;
        release();
        // The descriptor is closed on every return after it has been opened, including success.
        AssetFileDescriptor afd = null;
        try {
            afd = FileUtil.getAssetFileDescriptorByUri(MicroConfig.getInstance().getContext(),
                    mVideoUri, "r");
            mVideoExtractor = MediaUtil.createExtractor(afd);
        } catch (Exception e) {
            e.printStackTrace();
            FileUtil.closeAssetFileDescriptor(afd);
            return VIDEO_DECODER_EXTRACTERERROR;
        }

        int videoTrackIndex = MediaUtil.getAndSelectVideoTrackIndex
                (mVideoExtractor);
        if (videoTrackIndex == -1) {
            FileUtil.closeAssetFileDescriptor(afd);
            return VIDEO_DECODER_TRACKERROR;
        }
        isPlayVideo = videoTrackIndex != -1 ? true : false;
        if (isPlayVideo){
            MediaFormat videoFormat = mVideoExtractor.getTrackFormat(videoTrackIndex);
            if (videoFormat.containsKey(MediaFormat.KEY_WIDTH)) {
                mVideoWidth = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
            }
            if (videoFormat.containsKey(MediaFormat.KEY_HEIGHT)) {
                mVideoHeight = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
            }
            if (videoFormat.containsKey(MediaFormat.KEY_DURATION)) {
                mVideoTimeUs = videoFormat.getLong(MediaFormat.KEY_DURATION);
            }
            if (videoFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                mFrameRate = videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            }
            if (videoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                mVideoRotation = videoFormat.getInteger(MediaFormat.KEY_ROTATION);
            }
            mVideoMime = MediaUtil.getMimeTypeFor(videoFormat);
            try {
                mMediaCodec = MediaCodecWrapper.createDecoderByType(mVideoMime);
                MediaCodecInfo.CodecCapabilities capabilities =
                        mMediaCodec.getCodecInfo().getCapabilitiesForType(mVideoMime);
                if (!isColorFormatSupported(decodeColorFormat, capabilities)) {
                    mMediaCodec.release();
                    mMediaCodec = null;
                    MicroVideoLog.e(TAG, "unable to set decode color format, color format type " +
                            decodeColorFormat + " not supported");
                    FileUtil.closeAssetFileDescriptor(afd);
                    return VIDEO_DECODER_FORMATERROR;
                }
                // 很多设备设置了解码之后会出现绿屏
                if(!BlackList.deviceIn_GREEN()) {
                    videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, decodeColorFormat);
                }
                MicroVideoLog.d(TAG, "set decode color format to type " + decodeColorFormat);
                mMediaCodec.configure(videoFormat, null, null, 0);
            } catch (IOException e) {
                e.printStackTrace();
                if (MicrovideoClientConfig.getInstance().getLogReporter() != null) {
                    MicrovideoClientConfig.getInstance().getLogReporter().onReport(1, e.getLocalizedMessage());
                }
                FileUtil.closeAssetFileDescriptor(afd);
                return VIDEO_DECODER_CODECERROR;
            }
        }

        mOutputCount = 0;
        mFrameRateIndex = 0;
        mFrameAllTime = 0;
        mFirstPtsUs = 0;
        FileUtil.closeAssetFileDescriptor(afd);
        return VIDEO_DECODER_NOERROR;
    }

    public void setPlayMode(int model) {
        mPlayMode = model;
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
     * 视频seek到指定的位置
     *
     * @param timestamp 要seek的位置
     */
    public void seekTo(long timestamp) {
        mReleaseLock.lock();
        if(mMediaCodec == null) {
            mReleaseLock.unlock();
            return;
        }
        // SEEK_TO_PREVIOUS_SYNC moves to the sync sample at or before timestamp, so frames earlier
        // than the target are decoded first and the output methods drop them by startTimePUs.
        // Clearing inputFinish lets input resume after an earlier end of stream.
        inputFinish = false;
        mVideoExtractor.seekTo(timestamp,MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

        // Only the first seek after init starts the codec. Later seeks do not flush it;
        // flushBuffers does that as a separate call.
        if (!isMediaCodecStarted) {
            try {
                mMediaCodec.start();
                isMediaCodecStarted = true;
                inputBuffers = mMediaCodec.getInputBuffers();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mReleaseLock.unlock();

        // These resets run after the lock is released.
        mOutputCount = 0;
        mFrameRateIndex = 0;
        mFrameAllTime = 0;
        mFirstPtsUs = 0;
    }

    public void flushBuffers(){
        mReleaseLock.lock();
        if (mMediaCodec == null) {
            mReleaseLock.unlock();
            return;
        }
        // Discards every queued input and pending output, so buffer indices obtained before the
        // flush are no longer valid.
        mMediaCodec.flush();
        mReleaseLock.unlock();
    }

    /**
     * 释放解码器资源
     */
    public void release() {
        try {
            // The flag is set before taking the lock and cleared once the release is done.
            isTryRequestRelease = true;
            // Waits for any frame step holding the lock to finish, so the codec is never stopped
            // in the middle of a dequeue or a listener callback.
            mReleaseLock.lock();
            if (mMediaCodec != null) {
                // stop comes before release, and mMediaCodec is nulled so every locked method sees
                // the released state and returns early.
                mMediaCodec.stop();
                mMediaCodec.release();
                mMediaCodec = null;

                MicroVideoLog.e(TAG, "mMediaCodec release() thread=" + Thread.currentThread());
                isMediaCodecStarted = false;
            }
            if (mVideoExtractor != null) {
                mVideoExtractor.release();
                mVideoExtractor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isTryRequestRelease = false;
            mReleaseLock.unlock();
        }
    }

    /**
     * Linear scan of the decoder's advertised color formats; an empty list gives false.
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
     * Queues the next sample on the given input buffer, or end of stream when none is left.
     * advance() returning false means the last sample has been read. End of stream must then reach
     * the codec as an empty buffer carrying BUFFER_FLAG_END_OF_STREAM.
     */
    private void queueSample(int inputBufferIndex, ByteBuffer inputBuffer) {
        // Data is written from offset 0 of the cleared buffer. The sample time is read before
        // advance so that it belongs to this sample.
        int sampleSize = mVideoExtractor.readSampleData(inputBuffer, 0);
        long presentationTimeUs = mVideoExtractor.getSampleTime();
        if (sampleSize >= 0) {
            mMediaCodec.queueInputBuffer(inputBufferIndex, 0, sampleSize,
                    presentationTimeUs, mVideoExtractor.getSampleFlags());
        } else {
            mMediaCodec.queueInputBuffer(inputBufferIndex, 0, 0, 0,
                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
        // End of stream is detected in two ways. A negative size means end of stream was already
        // queued on this index. A valid last sample followed by a false advance means a second
        // buffer is needed for end of stream.
        inputFinish = !mVideoExtractor.advance() || sampleSize < 0;
        if (inputFinish && sampleSize >= 0) {
            // The zero timeout never blocks; when no buffer is free, inputFinish is reset so the
            // next input call delivers end of stream through the negative-size path.
            inputBufferIndex = mMediaCodec.dequeueInputBuffer(0);
            if (inputBufferIndex >= 0) {
                mMediaCodec.queueInputBuffer(inputBufferIndex, 0, 0, 0,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                // No free buffer yet; a later call queues end of stream.
                inputFinish = false;
            }
        }
    }

    public void selectInputData(){
        mReleaseLock.lock();
        // Unlike inputData, this also requires the codec to be started, so before the first seekTo
        // it does nothing.
        if (mMediaCodec == null || !isMediaCodecStarted) {
            mReleaseLock.unlock();
            return;
        }
        if (!inputFinish) {
            int inputBufferIndex = mMediaCodec.dequeueInputBuffer(0);
            //inputBufferIndex >= 0 表示获取成功
            if (inputBufferIndex >= 0) {
                // clear resets position and limit so readSampleData fills the buffer from its
                // start.
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                ((Buffer) inputBuffer).clear();
                // readSampleData returns a negative size when no sample is left. End of stream is
                // queued on that index then.
                queueSample(inputBufferIndex, inputBuffer);
            }
        }
        mReleaseLock.unlock();
    }

    /** 一帧数据循环，返回 0 无回调，1 已回调一帧，2 结束 */

    public int outputData(long startTimePUs){
        mReleaseLock.lock();
        //获取一帧
        if (mMediaCodec == null || mMediaCodec.isReleased() || !isMediaCodecStarted) {
            mReleaseLock.unlock();
            return 2;
        }

        // A zero timeout returns a negative index when no frame is ready or the format or buffers
        // changed, and those cases return 0.
        int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);
        int resultValue = 0;
        if (outputBufferIndex >= 0) {
            // Codec config buffers carry no picture and are released without rendering.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
            }else {
                // A zero-size buffer, such as an end-of-stream marker with no data, is not passed
                // to the listener.
                boolean doRender = bufferInfo.size != 0;
                long lastPresent = bufferInfo.presentationTimeUs;

                // The Image is closed as soon as the listener returns, so a listener must copy
                // anything it needs during the callback.
                Image image = mMediaCodec.getOutputImage(outputBufferIndex);
                if (doRender) {
                    //循环到再次seek位置
                    if (mVideoDecoderListener != null
                            && lastPresent >= startTimePUs && lastPresent <= mEndTimeUs) {
                        mVideoDecoderListener.onVideoDecodeData(image);
                        mOutputCount++;
                        resultValue = 1;
                    }

                }
                if (image != null) {
                    image.close();
                }
                mMediaCodec.releaseOutputBuffer(outputBufferIndex, doRender);

                // A return of 2 replaces 1 when the delivered frame also ends the stream; with no
                // listener, end of stream still returns 0.
                if (((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 || lastPresent > mEndTimeUs) && mVideoDecoderListener != null) {
                    resultValue = 2;
                }
            }
        }
        mReleaseLock.unlock();
        return resultValue;
    }

    public int outputData(long startTimePUs, int framePosition){
        mReleaseLock.lock();
        //获取一帧
        if (mMediaCodec == null || mMediaCodec.isReleased() || !isMediaCodecStarted) {
            mReleaseLock.unlock();
            return 2;
        }
        int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);
        int resultValue = 0;
        if (outputBufferIndex >= 0) {
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
            }else {
                boolean doRender = bufferInfo.size != 0;
                long lastPresent = bufferInfo.presentationTimeUs;

                Image image = mMediaCodec.getOutputImage(outputBufferIndex);
                if (doRender) {
                    //循环到再次seek位置
                    if ((mVideoDecoderListener != null
                            && lastPresent >= startTimePUs) || (mVideoDecoderListener != null && inputFinish)) {
                        mVideoDecoderListener.onVideoDecodeData(image);
                        mOutputCount++;
                        resultValue = 1;
                    }

                    // Counts frames delivered since the last init or seekTo. With framePosition 3,
                    // the third delivered frame returns 2 instead of 1.
                    if (framePosition == mOutputCount && mVideoDecoderListener != null) {
                        resultValue = 2;
                    }
                }
                if (image != null) {
                    image.close();
                }
                if (mMediaCodec == null) {
                    MicroVideoLog.e(TAG, "mMediaCodec == null thread=" + Thread.currentThread());
                }
                mMediaCodec.releaseOutputBuffer(outputBufferIndex, doRender);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 && mVideoDecoderListener != null) {
                    resultValue = 2;
                }
            }
        }
        mReleaseLock.unlock();
        return resultValue;
    }

    /** 一帧数据循环 */

    public void inputData(){
        mReleaseLock.lock();
        // Only a null codec is checked here, not whether it has been started.
        if(mMediaCodec == null) {
            mReleaseLock.unlock();
            return;
        }
        //获取读取一帧
        if (!inputFinish) {
            int inputBufferIndex = mMediaCodec.dequeueInputBuffer(0);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                ((Buffer) inputBuffer).clear();
                queueSample(inputBufferIndex, inputBuffer);
            }
        }
        mReleaseLock.unlock();
    }

    public int outputDataToFrameRate(long startTimePUs){
        mReleaseLock.lock();
        //获取一帧
        if(mMediaCodec == null) {
            mReleaseLock.unlock();
            return  2;
        }
        int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);
        if (outputBufferIndex >= 0) {
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
            }else {
                boolean doRender = bufferInfo.size != 0;
                long lastPresent = bufferInfo.presentationTimeUs;
                // The frame is released at once without reading an Image; only its timestamp is
                // used.
                mMediaCodec.releaseOutputBuffer(outputBufferIndex, doRender);
                // The comparison is strict, so a frame at exactly startTimePUs is not counted.
                // Skipped frames do not reset the sample.
                if (doRender && lastPresent > startTimePUs) {
                    mFrameRateIndex++;
                    // Frames 1 to 4 only move the baseline pts, frames 5 to 9 add up five
                    // intervals, and frame 10 returns the rate. For example, at 40000 us per frame
                    // the sum is 200000, and 5000000 / 200000 = 25. A sum that gives no positive rate gives 25.
                    if (mFrameRateIndex > 9) {
                        // Integer division truncates. At 33366 us per frame the five intervals sum
                        // to 166830, and 5000000 / 166830 gives 29, not 30.
                        int rate = mFrameAllTime > 0 && 5000000 / mFrameAllTime > 0 ? (int) (5000000 / mFrameAllTime) : 25;
                        mReleaseLock.unlock();
                        return rate;
                    } else if (mFrameRateIndex > 4) {
                        mFrameAllTime += lastPresent - mFirstPtsUs;
                        mFirstPtsUs = lastPresent;
                    } else {
                        mFirstPtsUs = lastPresent;
                    }
                }

                // End of stream before ten counted frames gives the default of 25.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    mReleaseLock.unlock();
                    return 25;
                }
            }
        }
        mReleaseLock.unlock();
        return 0;
    }

    public boolean isReleased() {
        // True before any successful init, after release, or when the wrapper reports its codec
        // released.
        return mMediaCodec == null || mMediaCodec.isReleased() ? true: false;
    }

}
