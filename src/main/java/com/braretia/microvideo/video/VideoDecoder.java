/*
 * Decodes the video track of a media file into a Surface, feeding MediaExtractor samples to a
 * MediaCodec. init opens the extractor, reads the track format and configures the codec. start or
 * seekTo then starts the codec, and the caller keeps calling one input method and one outputData
 * variant, since every dequeue uses a zero timeout and handles at most one buffer per call. The
 * outputData variants serve playback within a clip window and speed, seeking to the first frame at
 * a time, grabbing a set number of frames, and measuring the real frame rate. All of them share
 * bufferInfo, the inputFinish/outputFinish flags and the frame counters, and stop/release end the
 * cycle.
 */
package com.braretia.microvideo.video;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.braretia.microvideo.player.OnPlayerSeekListener;
import com.braretia.microvideo.support.MicrovideoClientConfig;
import com.braretia.microvideo.utils.MediaCodecWrapper;
import com.braretia.microvideo.utils.MediaUtil;
import com.braretia.microvideo.utils.MicroVideoLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @desc: 视频解码
 */
public class VideoDecoder {
    public static final String TAG = "VideoDecoder";
    /**
     * Reused by every output method: each dequeueOutputBuffer overwrites it, and listeners receive
     * this same object, so its fields hold only until the next output call.
     */
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * 是否支持播放视频
     */
    private boolean isPlayVideo = false;
    /**
     * mediacodec是否已启动
     */
    private volatile boolean isMediaCodecStarted = false;

    private MediaCodecWrapper mMediaCodec;
    private MediaExtractor mVideoExtractor;
    /**
     * Taken right after the codec starts and indexed by the slot numbers that dequeueInputBuffer
     * returns.
     */
    private ByteBuffer[] inputBuffers;

    /**
     * inputFinish is set once the extractor has no next sample and end-of-stream has been queued,
     * and outputFinish is set when playback output reaches end-of-stream or the clip end; seekTo
     * clears both.
     */
    private volatile boolean inputFinish;
    private volatile boolean outputFinish;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private long mVideoTimeUs;

    private String mVideoPath = "-1";
    private String mVideoMime = "-1";

    private OnVideoDecoderListener mVideoDecoderListener;

    private OnPlayerSeekListener mPlayerSeekListener;
    /**
     * Counts frames delivered by the frame-grabbing outputData; only init resets it.
     */
    private int mOutputCount = 0;

    private int mFrameRate = 0;
    /**
     * Frames whose pts is below the start are decoded but not rendered during playback, and a
     * frame at or past the end finishes playback; an end of 0 is replaced by the duration in
     * start.
     */
    private long mVideoClipStartTimeUs = 0;
    private long mVideoClipEndTimeUs = 0;

    /**
     * Result codes of init: 10 success, 11 empty path, 12 extractor failure, 13 codec creation or
     * configuration failure, 14 no video track.
     */
    private static final int VIDEO_DECODER_NOERROR = 10;
    private static final int VIDEO_DECODER_FILENULL = 11;
    private static final int VIDEO_DECODER_EXTRACTERERROR = 12;
    private static final int VIDEO_DECODER_CODECERROR = 13;
    private static final int VIDEO_DECODER_TRACKERROR = 14;

    /**
     * Set by seekTo and cleared by stop; it gates the per-frame playback callback but not the
     * finish callback.
     */
    private volatile boolean isDecodeStarted = false;

    private int mVideoBitrate = 0;
    private float mSpeed = 1.0f;
    private int mVideoRotation = 0;
    /**
     * Counts post-start frames for speed-based dropping; seekTo and start do not reset it.
     */
    private int mFrameIndex = 0;

    /**
     * Taken under mStopLock so the swap cannot interleave with a callback that the decode thread
     * is running under the same lock.
     */
    public void setVideoDecodeListener(OnVideoDecoderListener listener) {
        mStopLock.lock();
        this.mVideoDecoderListener = listener;
        mStopLock.unlock();
    }

    /**
     * Must be set before start to take effect there, because start only fills in the duration when
     * this is still 0.
     */
    public void setVideoEndTimeUs(long videoEndTimeUs) {
        this.mVideoClipEndTimeUs = videoEndTimeUs;
    }

    public void setSeekListener(OnPlayerSeekListener listener) {
        mPlayerSeekListener = listener;
    }

    /**
     * 初始化各种操作建议在子线程中调用，防止调用耗时
     *
     * @param videoPath  视频文件路径
     * @param outSurface 解码输出的Surface
     * @return 错误码
     */
    public int init(String videoPath, Surface outSurface) {
        if (videoPath.isEmpty()) return VIDEO_DECODER_FILENULL;
        mVideoPath = videoPath;
        try {
            // Any failure while opening the source is reported as code 12, and the codec is left
            // untouched.
            mVideoExtractor = MediaUtil.createExtractor(videoPath);
        } catch (Exception e) {
            e.printStackTrace();
            return VIDEO_DECODER_EXTRACTERERROR;
        }

        //选择视频通道
        int videoIndex = MediaUtil.getAndSelectVideoTrackIndex(mVideoExtractor);
        // getAndSelectVideoTrackIndex returns -1 when the file has no video track.
        if (videoIndex == -1) {
            //未找到视频轨道
            return VIDEO_DECODER_TRACKERROR;
        }
        //标记是否可以播放视频相关数据
        isPlayVideo = videoIndex != -1 ? true : false;

        if (isPlayVideo) {
            //获取视频格式
            MediaFormat videoMediaFormat = mVideoExtractor.getTrackFormat(videoIndex);
            mVideoWidth = videoMediaFormat.getInteger(MediaFormat.KEY_WIDTH);
            mVideoHeight = videoMediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
            mVideoTimeUs = videoMediaFormat.getLong(MediaFormat.KEY_DURATION);
            // Optional keys keep their default of 0 when the format lacks them.
            if (videoMediaFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                mFrameRate = videoMediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            }
            if (videoMediaFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                mVideoBitrate = videoMediaFormat.getInteger(MediaFormat.KEY_BIT_RATE);
            }
            if (videoMediaFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                mVideoRotation = videoMediaFormat.getInteger(MediaFormat.KEY_ROTATION);
            }
            String mime = MediaUtil.getMimeTypeFor(videoMediaFormat);
            MicroVideoLog.v(TAG, "mVideoWidth:" + mVideoWidth + " mVideoHeight:" + mVideoHeight);
            mVideoMime = mime;
            try {
                // A repeated init releases the previous codec first, so only one codec is held at
                // a time.
                if (mMediaCodec != null) {
                    mMediaCodec.release();
                    mMediaCodec = null;
                    isMediaCodecStarted = false;
                }
                mMediaCodec = MediaCodecWrapper.createDecoderByType(mime);
                MicroVideoLog.v(TAG, "MediaCodec0 " + (mMediaCodec != null ? mMediaCodec.hashCode() : -1) + " " + mime);
                // Output goes to outSurface when a buffer is released with render true; the codec
                // is only configured here, and start or seekTo starts it.
                mMediaCodec.configure(videoMediaFormat, outSurface, null, 0);
                MicroVideoLog.v(TAG, "MediaCodec1 configure" + (mMediaCodec != null ? mMediaCodec.hashCode() : -1) + " " + videoMediaFormat + " " + outSurface);
            } catch (IOException e) {
                e.printStackTrace();
                // Both failure paths send code 1 with the message to the log reporter, if one is
                // set.
                if (MicrovideoClientConfig.getInstance().getLogReporter() != null) {
                    MicrovideoClientConfig.getInstance().getLogReporter().onReport(1, e.getLocalizedMessage());
                }
                return VIDEO_DECODER_CODECERROR;
            } catch (IllegalArgumentException e) {
                MicroVideoLog.e(TAG, "MediaCodec2 error" + (mMediaCodec != null ? mMediaCodec.hashCode() : -1) + " " + videoMediaFormat + " " + outSurface, e);
                if (MicrovideoClientConfig.getInstance().getLogReporter() != null) {
                    MicrovideoClientConfig.getInstance().getLogReporter().onReport(1, e.getLocalizedMessage());
                }
                return VIDEO_DECODER_CODECERROR;
            }
        }
        // Resets the frame-grab counter so a new init starts a fresh count.
        mOutputCount = 0;
        return VIDEO_DECODER_NOERROR;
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

    public int getBitrate() {
        return mVideoBitrate;
    }

    public int getRotation() {
        return mVideoRotation;
    }

    /**
     * SEEK_TO_PREVIOUS_SYNC moves to the key frame at or before the target. Example: a seek to
     * 3,200,000 us with key frames at 0, 2,000,000 and 4,000,000 reads from 2,000,000; frames from
     * 2,000,000 to 3,199,999 are decoded but not rendered, because the clip start is now
     * 3,200,000.
     */
    public void seekTo(long seekTimeUs) {
        mVideoClipStartTimeUs = seekTimeUs;
        if (mVideoExtractor != null) {
            mVideoExtractor.seekTo(seekTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }
        isDecodeStarted = true;
        //解码器尚未启动时在此启动
        mStartLock.lock();
        if (!isMediaCodecStarted) {
            if (mMediaCodec != null) {
                mMediaCodec.start();
                inputBuffers = mMediaCodec.getInputBuffers();
            }
            isMediaCodecStarted = true;
        }
        mStartLock.unlock();
        // Resets the frame-rate counters and clears both finish flags so that input and output
        // resume after the seek.
        mShowFrameIndex = 0;
        mFrameRateIndex = 0;
        mFirstPtsUs = 0;
        mFrameAllTime = 0;
        inputFinish = false;
        outputFinish = false;
    }

    /**
     * MediaCodec.flush is only legal once the codec is started, hence the flag check. It drops
     * queued buffers but does not move the extractor, so it pairs with seekTo.
     */
    public void flushBuffers() {
        MicroVideoLog.d(TAG, "mMediaCodec flushBuffers " + isMediaCodecStarted);
        if (isMediaCodecStarted && mMediaCodec != null) {
            mMediaCodec.flush();
        }
    }

    /**
     * Unlike seekTo, this does not check for a null codec, so it needs a successful init first.
     */
    public synchronized void start() {
        mStartLock.lock();
        if (!isMediaCodecStarted) {
            mMediaCodec.start();
            inputBuffers = mMediaCodec.getInputBuffers();
            isMediaCodecStarted = true;
        }
        mStartLock.unlock();
        mShowFrameIndex = 0;
        mFrameRateIndex = 0;
        mFirstPtsUs = 0;
        mFrameAllTime = 0;
        if (0 == mVideoClipEndTimeUs) {
            mVideoClipEndTimeUs = mVideoTimeUs;
        }
    }

    /**
     * Releasing the extractor makes inputData, selectInputData and playback outputData return at
     * once afterwards, so playing again needs a new init.
     */
    public synchronized void stop() {
        isDecodeStarted = false;
        if (isMediaCodecStarted) {
            if (mMediaCodec != null) {
                mMediaCodec.stop();
            }
            isMediaCodecStarted = false;
        }
        if (mVideoExtractor != null) {
            mVideoExtractor.release();
            mVideoExtractor = null;
        }
    }

    /**
     * Stops first, then frees the codec; the decoder can be used again only through init.
     */
    public void release() {
        stop();
        if (mMediaCodec != null) {
            mMediaCodec.release();
            mMediaCodec = null;
            isMediaCodecStarted = false;
        }
    }

    /**
     * Used by both playback outputData and the seek outputData to drop frames and scale pts.
     */
    public void setSpeed(float pcmSpeed) {
        this.mSpeed = pcmSpeed;
    }

    public void inputData() {
        if (mMediaCodec == null || mVideoExtractor == null) {
            return;
        }
        //dequeueInputBuffer（time）需要传入一个时间值，在-1表示一直等待，>=0表示等待指定的时间，=0表示立即返回 //等待时间 0 代表立即返回
        //这里传0是为了不造成阻塞。因为我们的音频和视频对应不同的编解码器，视频在等待编解码器有一帧空间可以输入，
        //而音频也许正在一巴掌将一帧塞进编解码器，两个线程之间的等待是毫无意义的
        if (!inputFinish) {
            // A negative index means no free input slot right now, and the call does nothing until
            // a later poll.
            int inputBufIndex = mMediaCodec.dequeueInputBuffer(0);
            if (inputBufIndex >= 0) {
                ByteBuffer inputBuf = inputBuffers[inputBufIndex];
                // clear resets position and limit so that readSampleData writes from the buffer
                // start.
                inputBuf.clear();
                //从MediaExtractor实例对象中读取指定轨道的数据,返回-1表示已经读完。
                int sampleSize = mVideoExtractor.readSampleData(inputBuf, 0);
                //显示时间
                long presentationTimeUs = mVideoExtractor.getSampleTime();
                // Once output has finished (clip end reached), the sample just read is not queued,
                // and its slot carries end-of-stream instead so the codec can drain.
                if (outputFinish) {
                    mMediaCodec.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputFinish = true;
                    return;
                }
                //有时候sampleSize是空空如也
                if (sampleSize >= 0) {
                    //将一帧数据塞给编解码器，等待编解码器帮我们解码成一帧原生图像，我们就可以取出来然后和音频一起直接pts播放了
                    mMediaCodec.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs, mVideoExtractor.getSampleFlags());
                }
                //让MediaExtractor实例对象提取下一帧
                inputFinish = !mVideoExtractor.advance();
                if (inputFinish) {
                    // An unused slot is reused for end-of-stream. If the codec has no free input
                    // slot, input stays open and end-of-stream is queued on a later call.
                    if (sampleSize >= 0) {
                        inputBufIndex = mMediaCodec.dequeueInputBuffer(0);
                    }
                    if (inputBufIndex >= 0) {
                        mMediaCodec.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        inputFinish = false;
                    }
                }
            }
        }
    }

    /**
     * mStartLock guards the one-time codec start; mStopLock guards the listener against being
     * swapped during callbacks.
     */
    private ReentrantLock mStartLock = new ReentrantLock();
    private ReentrantLock mStopLock = new ReentrantLock();

    /**
     * Frame-rate measurement state used by outputDataToFrameRate; seekTo and start reset it.
     */
    private int mShowFrameIndex;
    private int mFrameRateIndex;
    private long mFirstPtsUs = 0;
    private long mFrameAllTime;
    private long mPreviousTime;
    private long mFirstPts = 0;
    private long mPreviousSeekPts = 0;
    /**
     * Playback output. It takes at most one decoded buffer, renders it if it lies within the clip
     * window and survives speed dropping, reports it, and finishes at end-of-stream or at the clip
     * end.
     */
    public void outputData() {

        if (mMediaCodec == null || mVideoExtractor == null) {
            return;
        }

        int outputBufIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);

        // After outputFinish nothing more is handled here; it is cleared only by seekTo.
        if (outputBufIndex >= 0 & !outputFinish) {
            // Codec-config buffers carry no picture, so they are released unrendered.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                mMediaCodec.releaseOutputBuffer(outputBufIndex, false);
            } else {
                // An empty buffer has nothing to show and is never rendered.
                boolean doRender = bufferInfo.size != 0;
                long presentationTimeUs = bufferInfo.presentationTimeUs;

                // End-of-stream reports the finish under the listener lock and stops further
                // output.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    mStopLock.lock();
                    if (null != mVideoDecoderListener) {
                        MicroVideoLog.d(TAG, "testwaitseek outputData in 2345678= onVideoDecodeFinished ");
                        mVideoDecoderListener.onVideoDecodeFinished(false);
                    }
                    mStopLock.unlock();
                    outputFinish = true;
                    mMediaCodec.releaseOutputBuffer(outputBufIndex, false);
                } else {
                    if (presentationTimeUs >= mVideoClipStartTimeUs) {
                        doRender = doRender & true;
                        //加速渲染
                        if (mSpeed != 1.0f) {
                            //渲染
                            if (mSpeed > 1.0f) {
                                // Speed 2.0 renders every second frame (index 2, 4, ...); speed
                                // 1.5 truncates to 1 and drops none, and speeds below 1 never drop
                                // frames.
                                mFrameIndex++;
                                if (mFrameIndex % ((int) mSpeed) != 0) {
                                    doRender = false;
                                }
                            }
                            // Scales the reported pts. Example: 2,000,000 us at speed 2.0 becomes
                            // 1,000,000; at speed 0.5 it becomes 4,000,000.
                            bufferInfo.presentationTimeUs = (long) (bufferInfo.presentationTimeUs / mSpeed);
                        }
                    } else {
                        doRender = false;
                    }
                    // Each dequeued buffer must be released, or the codec runs out of output
                    // slots; render true sends the frame to the Surface.
                    mMediaCodec.releaseOutputBuffer(outputBufIndex, doRender);

                    if (doRender) {
                        long renderTime = System.nanoTime();
                        mStopLock.lock();
                        // The frame is reported only while decoding is active, that is after
                        // seekTo and before stop.
                        if (mVideoDecoderListener != null && isDecodeStarted) {
                            mVideoDecoderListener.onVideoDecodeData(bufferInfo);
                        }
                        mStopLock.unlock();
                        mPreviousTime = renderTime;
                    }

                    // Compares the local pts taken before speed scaling, so the clip end stays in
                    // file time: at speed 2.0 a frame at 5,000,000 us still meets an end of
                    // 5,000,000.
                    if (presentationTimeUs >= mVideoClipEndTimeUs) {
                        mStopLock.lock();
                        if (mVideoDecoderListener != null) {
                            mVideoDecoderListener.onVideoDecodeData(bufferInfo);
                            MicroVideoLog.d(TAG, "[timeArrive] testwaitseek VideoCoder outputData onVideoDecodeFinished, pts(%d), EndTime(%d)", presentationTimeUs, mVideoClipEndTimeUs);
                            mVideoDecoderListener.onVideoDecodeFinished(false);
                        }
                        mStopLock.unlock();
                        outputFinish = true;
                    }
                }
            }
        }
    }

    /**
     * Seek output: it returns true once the seek listener has received the first rendered frame at
     * or after seekTimeUs, or at end-of-stream; it also returns true with no codec, and otherwise
     * returns inputFinish.
     */
    public boolean outputData(long seekTimeUs) {
        if (mMediaCodec == null)
            return true;

        int outputBufIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);

        if (outputBufIndex >= 0) {
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                mMediaCodec.releaseOutputBuffer(outputBufIndex, false);
            } else {
                boolean doRender = (bufferInfo.size != 0);
                if (bufferInfo.presentationTimeUs >= seekTimeUs) {
                    //加速渲染
                    doRender = doRender & true;
                    if (mSpeed != 1.0f) {
                        //渲染，对齐时间基准
                        if (mSpeed > 1.0f) {
                            mFrameIndex++;
                            if (mFrameIndex % ((int) mSpeed) != 0) {
                                doRender = false;
                            }
                        }
                        bufferInfo.presentationTimeUs = (long) (bufferInfo.presentationTimeUs / mSpeed);
                    }
                } else {
                    doRender = false;
                }
                // 这里有个释放缓冲区的问题,如果不释放的话,下次无法从队列中获取新的数据-1
                mMediaCodec.releaseOutputBuffer(outputBufIndex, doRender);
                // If no seek listener is set, a rendered frame does not end the seek, and the
                // result falls through to the end checks.
                if (doRender && mPlayerSeekListener != null) {
                    //解码完成回调
                    mPlayerSeekListener.onVideoSeek(bufferInfo);
                    return true;
                }

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // 没有seek到指定的时间
                    return true;
                }
            }
        }
        return inputFinish;
    }

    /**
     * Works like inputData but without the outputFinish check, so input runs until the extractor
     * ends no matter what output has done.
     */
    public void selectInputData() {
        if (mMediaCodec == null || mVideoExtractor == null) {
            return;
        }
        int inputBufIndex;
        if (!inputFinish) {

            inputBufIndex = mMediaCodec.dequeueInputBuffer(0);
            if (inputBufIndex >= 0) {
                ByteBuffer inputBuf = inputBuffers[inputBufIndex];
                inputBuf.clear();
                int sampleSize = mVideoExtractor.readSampleData(inputBuf, 0);
                long presentationTimeUs = mVideoExtractor.getSampleTime();
                if (sampleSize >= 0) {
                    mMediaCodec.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs, mVideoExtractor.getSampleFlags());
                }
                inputFinish = !mVideoExtractor.advance();
                if (inputFinish) {
                    if (sampleSize >= 0) {
                        inputBufIndex = mMediaCodec.dequeueInputBuffer(0);
                    }
                    if (inputBufIndex >= 0) {
                        mMediaCodec.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        inputFinish = false;
                    }
                }
            }
        }
    }

    /**
     * @param seekTimeUs  跳转的时间
     * @param frameNumber 需要获取的图片个数
     * @return 0 未输出图片，1 输出了一张图片，2 已结束
     */
    public int outputData(long seekTimeUs, int frameNumber) {
        // Result 2 also covers having no codec, so the caller stops polling.
        if (mMediaCodec == null)
            return 2;

        int outputBufIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);
        int result = 0;

        if (outputBufIndex >= 0) {
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                mMediaCodec.releaseOutputBuffer(outputBufIndex, false);
            } else {
                boolean doRender = (bufferInfo.size != 0);
                long presentationTimeUs = bufferInfo.presentationTimeUs;

                // 这里有个释放缓冲区的问题,如果不释放的话,下次无法从队列中获取新的数据-1
                mMediaCodec.releaseOutputBuffer(outputBufIndex, doRender);

                // The state starts at 1 and drops to 0 when the frame is unrendered, before
                // seekTimeUs, or has no listener to receive it.
                int state = 1;
                if (doRender) {
                    if (mVideoDecoderListener != null && presentationTimeUs >= seekTimeUs) {
                        mVideoDecoderListener.onVideoDecodeData(bufferInfo);
                        mOutputCount++;
                    } else {
                        state = 0;
                    }

                    // Example: with frameNumber 3, the third frame delivered at or after
                    // seekTimeUs reports the finish and returns 2.
                    if (frameNumber == mOutputCount) {
                        if (mVideoDecoderListener != null) {
                            mVideoDecoderListener.onVideoDecodeFinished(false);
                            state = 2;
                        }
                    }
                } else {
                    state = 0;
                }

                // 是否结束
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 && null != mVideoDecoderListener) {
                    mVideoDecoderListener.onVideoDecodeFinished(false);
                    state = 2;
                }
                result = state;
            }
        }

        MicroVideoLog.d(TAG, " testpic mVideoTimeUs = " + mVideoTimeUs + " currentTimeUs = " + seekTimeUs + " mOutputCount = " + mOutputCount + " count = " + frameNumber);

        return result;
    }

    /**
     * 根据帧数据获取实际的帧率
     * 累加第五帧到第十帧之间的时间间隔，按平均间隔计算帧率
     *
     * @param seekTimeUs 只统计时间戳大于该值的帧
     * @return 计算出的帧率，结束时返回25，尚未算出时返回0
     */
    public int outputDataToFrameRate(long seekTimeUs) {

        // With no codec, the default of 25 is returned at once.
        if (mMediaCodec == null)
            return 25;

        int outputBufIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);

        if (outputBufIndex >= 0) {
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                mMediaCodec.releaseOutputBuffer(outputBufIndex, false);
            } else {
                boolean doRender = (bufferInfo.size != 0);
                long presentationTimeUs = bufferInfo.presentationTimeUs;

                // 这里有个释放缓冲区的问题,如果不释放的话,下次无法从队列中获取新的数据-1
                mMediaCodec.releaseOutputBuffer(outputBufIndex, doRender);

                // Only rendered frames strictly after seekTimeUs are counted, so frames decoded
                // from an earlier key frame do not skew the gaps.
                if (doRender && presentationTimeUs > seekTimeUs) {
                    if (++mFrameRateIndex > 9) {
                        // Frames 1 to 4 only record their pts. Frames 5 to 9 each add the gap
                        // since the previous frame, so five gaps are summed. The fps is then
                        // 1,000,000 / (sum / 5), which is 5,000,000 / sum. Example: at 25 fps each
                        // gap is 40,000 us, the sum is 200,000, and 5,000,000 / 200,000 = 25. A sum that gives no
                        // positive rate gives 25.
                        return mFrameAllTime > 0 && 5000000L / mFrameAllTime > 0 ? (int) (5000000L / mFrameAllTime) : 25;
                    } else if (mFrameRateIndex > 4) {
                        mFrameAllTime = mFrameAllTime + (presentationTimeUs - mFirstPtsUs);
                        mFirstPtsUs = presentationTimeUs;
                    } else {
                        mFirstPtsUs = presentationTimeUs;
                    }
                }
                // 是否结束
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // Reaching end-of-stream before the tenth counted frame returns the default
                    // 25.
                    return 25;
                }
            }

        }
        // 0 means not yet known, and the caller keeps polling.
        return 0;
    }
}
