/*
 * Wraps a native FFmpeg audio decoder, held as the long handle mAudioDecoder, behind
 * IAudioDecoderInterface. An init overload creates the handle from a path or from a content Uri's
 * file descriptor, then caches sample rate, channels, duration, bitrate and byte depth. start() or
 * seekTo() then mark decoding as started. The caller alternates inputData(), which feeds packets
 * until the clip end or end of file, and outputData(), which pulls PCM into a reused 96000-byte
 * array and forwards frames inside [clip start, clip end) to the listeners, padding with empty
 * frames in edit or multi-play mode. stop(), multiStop() and release() free the handle, so init
 * must run again before reuse.
 */
package com.braretia.microvideo.ffmpeg;

import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;

import com.braretia.microvideo.audio.IAudioDecoderInterface;
import com.braretia.microvideo.audio.onAudioDecodeListener;
import com.braretia.microvideo.audio.onMusicDecodeListener;
import com.braretia.microvideo.manager.MicroConfig;
import com.braretia.microvideo.player.OnPlayerSeekListener;
import com.braretia.microvideo.utils.FileUtil;
import com.braretia.microvideo.utils.MediaUtil;
import com.braretia.microvideo.utils.MicroVideoLog;

import java.io.FileDescriptor;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

public class FFmpegAudioDecoder implements IAudioDecoderInterface {
    public static final String TAG = "FFmpegAudioDecoder";
    /**
     * Held around each listener assignment and around the listener callbacks in outputData, so
     * replacing a listener waits for any delivery in progress.
     */
    private ReentrantLock mStopLock = new ReentrantLock();
    private Uri mAudioUri;
    private String mAudioPath = "-1";
    /**
     * Stays "-1" until an init call succeeds, then holds getMime()'s result.
     */
    private String mAudioMime = "-1";
    private long mAudioPtsUs = 0; // 音频数据帧显示时间戳
    private long mAudioTimeUs;
    private int mAudioFrequency;
    private int mAudioChannels;
    private int mAudioBitrate;
    private int mAudioBitDepth;

    /**
     * Set once inputData or seekData sees a time past the clip end or the end of file; only seekTo
     * clears it, after which input resumes.
     */
    private volatile boolean inputFinish;
    /**
     * 当前编辑所在时间轴是否已经解码输出完毕了（读取完毕文件了）
     */
    private boolean mOutputFinish;                    // 音频解码输出是否已完成的标记
    /**
     * Zero means unset, and start() then replaces it with the file duration. Frames with a pts at
     * or beyond it are not forwarded.
     */
    private volatile long mAudioClipEndTimeUs = 0;       // 音频片断的结束时间，输入参数来控制

    /**
     * Starts at -1 and start() resets it to -1, so it reaches 0 after the first input call that
     * returns a non-negative time; the edit-mode padding in outputData treats values below 1 as
     * too little input.
     */
    private int mAudioInputDataCount = -1;
    private OnPlayerSeekListener mPlayerSeekListener;
    private onAudioDecodeListener mAudioDecodeListener; // 音频解码后数据监听器

    /**
     * Capacity of both mPcm and outputBuffer; native output writes into mPcm, and outputData
     * copies decSize bytes of it into outputBuffer.
     */
    private static final int MAX_PCM_SIZE = 96000;

    /**
     * Counts forwarded frames from -1 and is never reset, so it stays below 1 until two frames
     * have been forwarded.
     */
    private int audioDecodeCount = -1;
    /**
     * Largest time seen by inputData or seekData; -1 until the first one.
     */
    private long mAudioEndTimeUs = -1;
    private boolean mAudioDecodeFinished;
    private boolean editMode = false;
    private boolean multiPlayMode = false;
    /**
     * True until the first frame reaches the decode listener; nothing sets it back, so leading
     * silence is added at most once per instance.
     */
    private boolean isStart = true;

    /* 返回码*/
    private static final int AUDIO_DECODER_NOERROR = 1;   // 没有错误发生
    private static final int AUDIO_DECODER_FILENULL = 2;  // oops 起不来，没有这个文件
    private static final int AUDIO_DECODER_EXTRACTERERROR = 3;  // oops 起不来
    private static final int AUDIO_DECODER_CODECERROR = 4;  // 解码失败
    private static final int AUDIO_DECODER_TRACKERROR = 5;  // 没找到音频轨
    private static final int AUDIO_DECODER_INIT_ERR = 6;

    private static final long AVERROR_EOF = -541478725L; // 文件结尾

    private boolean isPlayAudio = false;

    private long mAudioClipStartTimeUs = 0;     // 音频片断的开始时间

    // 一帧解码后数据，用于存储、传递
    private MediaCodec.BufferInfo bufferInfo;
    private byte[] mPcm;    // 最大96000
    /**
     * Direct buffer in native byte order, reused for every forwarded frame: listeners get the same
     * object each time, and the next outputData call overwrites its contents.
     */
    private ByteBuffer outputBuffer;
    /**
     * One-element out-parameter that the native output and stop calls fill with a frame's
     * presentation time.
     */
    private long[] decPts;

    private volatile boolean isDecodeStarted = false;    // 解码是否已经开始了
    private float mSpeed = 1.0f;    // 倍速

    /**
     * Native decoder handle, where 0 means none; inputData, outputData, seekTo and stop return
     * early on 0.
     */
    private long mAudioDecoder = 0;


    /**
     * Runs the no-argument constructor first, so the buffers exist before the tag is logged.
     */
    public FFmpegAudioDecoder(String tag) {
        this();
        this.tag = tag;
        MicroVideoLog.d(TAG, " init " + this.tag + " " + hashCode());
    }

    private String tag;

    /**
     * Allocates the per-instance buffers once; they are reused across init, seek and stop cycles.
     */
    public FFmpegAudioDecoder() {
        bufferInfo = new MediaCodec.BufferInfo();
        mPcm = new byte[MAX_PCM_SIZE];
        outputBuffer = ByteBuffer.allocateDirect(MAX_PCM_SIZE);
        outputBuffer.order(ByteOrder.nativeOrder());
        decPts = new long[1];
    }

    @Override
    public void setAudioDecodeListener(onAudioDecodeListener l) {
        mStopLock.lock();
        mAudioDecodeListener = l;
        mStopLock.unlock();
    }

    private onMusicDecodeListener mMusicDecodeListener; // 音频解码后数据监听器
    @Override
    public void setMusicDecodeListener(onMusicDecodeListener l) {
        mStopLock.lock();
        mMusicDecodeListener = l;
        mStopLock.unlock();
    }

    @Override
    public void setSeekListener(OnPlayerSeekListener l) {
        mPlayerSeekListener = l;
    }

    // 初始化音频解码器，源音频文件路径为中心，不需要偏移
    @Override
    public int init(String path) {
        // A null path throws here rather than returning an error code.
        if (path.isEmpty()) {
            return AUDIO_DECODER_FILENULL;
        }
        mAudioPath = path;
        // An existing handle is kept, so a second init with another path reuses the earlier
        // decoder without passing the new path to native code.
        if (mAudioDecoder == 0) {
            mAudioDecoder = FFAudioDecoderCreate(null, 0, path, 0);
            if (mAudioDecoder == 0) {
                MicroVideoLog.e(TAG, "create audio decoder failed");
                return AUDIO_DECODER_FILENULL;
            }
        }

        // Any negative native result counts as failure; the handle is released and zeroed, so a
        // later init creates a new one.
        boolean ret = FFAudioDecoderInit(mAudioDecoder) >= 0;
        if (!ret) {
            isPlayAudio = false;
            FFAudioDecoderRelease(mAudioDecoder);
            mAudioDecoder = 0;
            return AUDIO_DECODER_TRACKERROR;
        }

        isPlayAudio = true;

        mAudioFrequency = FFAudioGetSampleRate(mAudioDecoder);
        mAudioChannels = FFAudioGetChannels(mAudioDecoder);
        mAudioTimeUs = FFAudioGetDurationUs(mAudioDecoder);
        mAudioBitrate = FFAudioGetBitRate(mAudioDecoder);
        // The native value is in bits and is stored as bytes per sample, e.g. 16 becomes 2;
        // getAudioFrameSize divides by it.
        mAudioBitDepth = FFAudioGetBitDepth(mAudioDecoder)/8;
        mAudioMime = getMime();
        return AUDIO_DECODER_NOERROR;
    }

    // 初始化音频解码器，URI为中心，需要根据URI偏移，才能定位MP4内字节偏移
    @Override
    public int init(Uri uri) {
        if (uri == null) {
            return AUDIO_DECODER_FILENULL;
        }
        mAudioUri = uri;
        AssetFileDescriptor afd = null;
        String path = null;
        if (mAudioDecoder == 0) {
            // The descriptor is opened only when a new handle is needed; native code gets it with
            // its start offset, the /proc/<pid>/fd/ prefix and flag 1 instead of a plain path.
            afd = FileUtil.getAssetFileDescriptorByUri(MicroConfig.getInstance().getContext(), mAudioUri, "r");
            path = "/proc/" + android.os.Process.myPid() + "/fd/";
            mAudioDecoder = FFAudioDecoderCreate(afd.getFileDescriptor(), afd.getStartOffset(), path, 1);
            if (mAudioDecoder == 0) {
                MicroVideoLog.e(TAG, "create audio decoder failed");
                FileUtil.closeAssetFileDescriptor(afd);
                return AUDIO_DECODER_FILENULL;
            }
        }

        boolean ret = FFAudioDecoderInit(mAudioDecoder) >= 0;
        if (!ret) {
            isPlayAudio = false;
            FFAudioDecoderRelease(mAudioDecoder);
            mAudioDecoder = 0;
            FileUtil.closeAssetFileDescriptor(afd);
            return AUDIO_DECODER_TRACKERROR;
        }

        isPlayAudio = true;

        mAudioFrequency = FFAudioGetSampleRate(mAudioDecoder);
        mAudioChannels = FFAudioGetChannels(mAudioDecoder);
        mAudioTimeUs = FFAudioGetDurationUs(mAudioDecoder);
        mAudioBitrate = FFAudioGetBitRate(mAudioDecoder);
        mAudioBitDepth = FFAudioGetBitDepth(mAudioDecoder)/8;
        mAudioMime = getMime();

        // Closed once the native decoder is initialised; the failure paths close it as well.
        FileUtil.closeAssetFileDescriptor(afd);

        return AUDIO_DECODER_NOERROR;
    }

    @Override
    public int getAudioChannels() {
        return mAudioChannels;
    }

    @Override
    public int getAudioFrequency() {
        return mAudioFrequency;
    }

    @Override
    public long getAudioDuration() {
        return mAudioTimeUs;
    }

    @Override
    public int getAudioBitrate() {
        return mAudioBitrate;
    }

    @Override
    public int getAudioBitDepth() { return mAudioBitDepth; }

    @Override
    public String getAudioMime() { return mAudioMime; }

    @Override
    public void start() {
        synchronized (this) {
            // Resetting the input count lets the edit-mode padding check in outputData start over.
            mAudioInputDataCount = -1;
            isDecodeStarted = true;
            // An end time set earlier through setAudioEndTimeUs is kept; otherwise the clip runs
            // to the file duration.
            mAudioClipEndTimeUs = mAudioClipEndTimeUs == 0 ? mAudioTimeUs : mAudioClipEndTimeUs;
        }

    }

    @Override
    public void stop() {
        synchronized (this) {
            // Does nothing unless start() or seekTo() ran. A decoder that was only initialised
            // keeps its native handle until multiStop() or release().
            if (!isDecodeStarted || mAudioDecoder == 0)
                return;

            isDecodeStarted = false;
            // Native stop gets mPcm and decPts before the handle is released; afterwards
            // mAudioDecoder is 0, so init must be called again.
            FFAudioDecoderStop(mAudioDecoder, mPcm, decPts);
            if (mAudioDecoder != 0) {
                FFAudioDecoderRelease(mAudioDecoder);
                mAudioDecoder = 0;
            }
        }
    }

    @Override
    public void multiStop() {
        synchronized (this) {
            // Unlike stop(), a handle that was created but never started is still released here.
            if (!isDecodeStarted || mAudioDecoder == 0) {
                if (mAudioDecoder != 0) {
                    FFAudioDecoderRelease(mAudioDecoder);
                    mAudioDecoder = 0;
                }
                return;
            }

            isDecodeStarted = false;
            FFAudioDecoderStop(mAudioDecoder, mPcm, decPts);
            if (mAudioDecoder != 0) {
                FFAudioDecoderRelease(mAudioDecoder);
                mAudioDecoder = 0;
            }
        }
    }

    @Override
    public void flushBuffers() {
    }

    @Override
    public void release() {
        // Delegating to multiStop() also frees a handle that was never started.
        multiStop();
    }

    @Override
    public boolean isPlayAudio() {
        return isPlayAudio;
    }

    @Override
    public void setAudioEndTimeUs(long timeUs) {
        mAudioClipEndTimeUs = timeUs;
        MicroVideoLog.i(TAG, "setAudioEndTimeUs:" + timeUs);
    }

    @Override
    public void seekTo(long startPts) {
        MicroVideoLog.d(TAG, "seekTo : %d, mAudioDecoder = %d", startPts, mAudioDecoder);
        if (mAudioDecoder == 0)
            return;
        long seekTimeUs = startPts;
        // Only the clip start is clamped: with duration 5,000,000 and startPts 6,000,000,
        // mAudioClipStartTimeUs becomes 5,000,000 while mAudioPtsUs is set to 6,000,000.
        if (startPts > mAudioTimeUs) {
            MicroVideoLog.e(TAG, "[Error] startPts(%d) > mAudioTimeUs(%d)", startPts, mAudioTimeUs);
            seekTimeUs = mAudioTimeUs;
        }
        mAudioClipStartTimeUs = seekTimeUs;

        if (isPlayAudio) {
            mAudioPtsUs = startPts;
            FFAudioSeek(mAudioDecoder, mAudioClipStartTimeUs);
        }

        // Marks decoding as started without start() and clears both finished flags, so input and
        // output resume after an earlier end.
        isDecodeStarted = true;
        inputFinish = false;
        mOutputFinish = false;
    }

    @Override
    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    // 把数据输入到解码器中
    @Override
    public void inputData() {
        if (!isDecodeStarted || mAudioDecoder == 0)
            return;

        if (inputFinish) {
            return;
        }

        // The result is a presentation time in microseconds or a negative code; only non-negative
        // values are counted.
        long ret= FFAudioInputData(mAudioDecoder);
        if (ret >= 0) {
            mAudioInputDataCount++;
        }
        if (ret > mAudioEndTimeUs) {
            mAudioEndTimeUs = ret;
        }

        MicroVideoLog.i(TAG, "inputData presentationTime = %d, mAudioClipEndTimeUs = %d", ret, mAudioClipEndTimeUs);
        // Input ends on the first packet past the clip end (e.g. clip end 3,000,000 and ret
        // 3,021,000) or at AVERROR_EOF; other negative codes leave input open.
        if (ret > mAudioClipEndTimeUs || ret == AVERROR_EOF) { //AVERROR_EOF 文件结尾，数据已经传完
            inputFinish = true;
        }
        return;
    }

    // 从解码器中把数据输出
    @Override
    public void outputData() {
        if (!isDecodeStarted || mAudioDecoder == 0)
            return;

        if (mOutputFinish) {
            return;
        }

        // Fills mPcm and decPts[0] and returns the decoded byte count; zero or less means no frame
        // on this call.
        int decSize = FFAudioOutputData(mAudioDecoder, mPcm, decPts);
        MicroVideoLog.i(TAG, "outputData mOutputFinish = %b, inputFinish = %b, decPts[0] = %d, decSize = %d",
                mOutputFinish, inputFinish, decPts[0], decSize);
        // Forwards only frames in [clip start, clip end): with start 1,000,000 and end 3,000,000,
        // frames at 999,000 and 3,000,000 are dropped and one at 1,000,000 is sent.
        if (decSize > 0 && decPts[0] >= mAudioClipStartTimeUs && decPts[0] < mAudioClipEndTimeUs) {
            bufferInfo.flags = 0;
            bufferInfo.offset = 0;
            bufferInfo.size = decSize;
            bufferInfo.presentationTimeUs = decPts[0];
            mAudioPtsUs = bufferInfo.presentationTimeUs;

            outputBuffer.clear();
            outputBuffer.put(mPcm, 0, decSize);

            audioDecodeCount ++;
            mStopLock.lock();
            if (mAudioDecodeListener != null && isDecodeStarted) {
                if (bufferInfo.presentationTimeUs - mAudioClipStartTimeUs > 46438 && isStart && editMode) {
                    // Leading silence for edit mode, sent only for the first forwarded frame and
                    // only when it lands more than 46438 µs (2 × 23219) after the clip start. The
                    // count covers the gap from the clip start: for a gap of 100000, cnt =
                    // 100000/23219 = 4, giving empty buffers at start + 0, 23219, 46438 and 69657 µs.
                    int cnt = (int)((bufferInfo.presentationTimeUs - mAudioClipStartTimeUs) / 23219);
                    long pts = mAudioClipStartTimeUs - 23219;
                    for (int i = 0; i < cnt; i++) {
                        pts += 23219;
                        ByteBuffer buffer = MediaUtil.getEmptyByteBuffer();
                        MediaCodec.BufferInfo bufferInfo = MediaUtil.getEmptyBufferInfo(pts);
                        mAudioDecodeListener.onAudioDecodeData(buffer, bufferInfo);
                    }
                    isStart = false;
                } else {
                    isStart = false;
                }
                // The real frame follows any padding and shares outputBuffer and the reused
                // bufferInfo.
                mAudioDecodeListener.onAudioDecodeData(outputBuffer, bufferInfo);
            }

            if (mMusicDecodeListener != null && isDecodeStarted) {
                mMusicDecodeListener.onMusicDecodeData(outputBuffer, bufferInfo);
            }
            mStopLock.unlock();
        } else {
            // A call that yields no forwardable frame ends decoding only once input is finished;
            // before that the caller keeps polling.
            if (inputFinish) { //数据输入结束了，且没有更多的数据可供输出时了，说明解码输出结束了
                mStopLock.lock();
                // In edit mode with almost no input or output, two zero-filled frames with pts 0
                // and MediaUtil.EMPTY_AUDIO_FRAME_SIZE bytes are still delivered before finishing.
                if (editMode && (mAudioInputDataCount < 1 || audioDecodeCount < 1) &&
                        mAudioDecodeListener != null && isDecodeStarted) {
                    MicroVideoLog.w(TAG, "[editMode]fillEmptyAudioData, when mAudioInputDataCount(%d)", mAudioInputDataCount);
                    mAudioDecodeListener.onAudioDecodeData(getEmptyByteBuffer(), getEmptyBufferInfo());
                    MicroVideoLog.w(TAG, "[editMode]fillEmptyAudioData 2, when mAudioInputDataCount(%d)", mAudioInputDataCount);
                    mAudioDecodeListener.onAudioDecodeData(getEmptyByteBuffer(), getEmptyBufferInfo());
                }

                // Multi-play mode pads silence with one empty frame per call, advancing
                // mAudioPtsUs by that frame's duration, and returns without finishing; once the
                // pts reaches the clip end, a later call falls through and reports completion.
                if (multiPlayMode && mAudioDecodeListener != null && isDecodeStarted
                        && mAudioPtsUs < mAudioClipEndTimeUs) {
                    mAudioPtsUs += getAudioFrameSize(MediaUtil.EMPTY_AUDIO_FRAME_SIZE);

                    if (mAudioPtsUs < mAudioClipEndTimeUs) {
                        mAudioDecodeListener.onAudioDecodeData(MediaUtil.getEmptyByteBuffer(),
                                MediaUtil.getEmptyBufferInfo(mAudioPtsUs));
                    }
                    mStopLock.unlock();
                    return;
                }

                // Set before notifying, so later calls return at once; both listeners are told
                // false.
                mOutputFinish = true;
                {
                    if (mAudioDecodeListener != null) {
                        mAudioDecodeListener.onAudioDecodeFinished(false);
                    }
                    if (mMusicDecodeListener != null) {
                        mMusicDecodeListener.onMusicDecodeFinished(false);
                    }
                }
                mStopLock.unlock();
            }
        }
    }

    /**
     * Duration in µs of size bytes of PCM: bytes become samples per channel, are divided by the
     * sample rate, and 1 is added. With 4096 bytes, 2-byte samples, 2 channels and 44100 Hz:
     * 4096/2/2 = 1024, 1024/44100*1,000,000 ≈ 23219.95, and +1 truncates to 23220. Needs init to
     * have set a non-zero depth and channel count, since those divisions are on ints.
     */
    private long getAudioFrameSize(int size) {
        return (long)((size / mAudioBitDepth / mAudioChannels) * 1.0f/*uSec*/
                / mAudioFrequency * 1000000 + 1);
    }

    // 用于给上一层，用于指定seek过程中，没有画面需要用空来充
    @Override
    public void seekData(long timeUs) {
        MicroVideoLog.w(TAG, "teststuckplayer  seekData timeUs = %d, mAudioPtsUs = %d, mAudioEndTimeUs = %d, inputFinish = %b", timeUs, mAudioPtsUs, mAudioEndTimeUs, inputFinish);
        // Does nothing once input is finished. Otherwise a target at or past the duration, or one
        // equal to the current pts, sends the seek listener an empty buffer stamped with that
        // time, and a target past the clip end or duration ends input.
        if (!inputFinish) { // 数据还没有输入完
            if (timeUs > mAudioEndTimeUs) {
                mAudioEndTimeUs = timeUs;
            }
            if (timeUs >= mAudioTimeUs) {
                if (timeUs >= mAudioTimeUs) {
                    bufferInfo.presentationTimeUs = mAudioTimeUs;
                }
                if (mPlayerSeekListener != null) {
                    bufferInfo.flags = 0;
                    bufferInfo.offset = 0;
                    bufferInfo.size = 0;
                    bufferInfo.presentationTimeUs = timeUs;

                    outputBuffer.clear();
                    mPlayerSeekListener.onAudioSeek(outputBuffer, bufferInfo); // 用于填充也没数据可用的时间
                }
            }
            MicroVideoLog.w(TAG, "teststuckplayer  seekData timeUs = %d, mAudioClipEndTimeUs = %d, mAudioPtsUs = %d", timeUs, mAudioClipEndTimeUs, mAudioPtsUs);
            // This can fire after the send above when mAudioPtsUs equals a timeUs at or past the
            // duration, so the listener gets two empty buffers in one call.
            if (mAudioPtsUs == timeUs && mPlayerSeekListener != null) { // 已经没有数据可供输出了且还没有输入结束，所以这里自己主动发送个空数据，防止由于没有数据输出造成的卡顿
                bufferInfo.flags = 0;
                bufferInfo.offset = 0;
                bufferInfo.size = 0;
                bufferInfo.presentationTimeUs = mAudioPtsUs;

                outputBuffer.clear();
                mPlayerSeekListener.onAudioSeek(outputBuffer, bufferInfo); // 用于填充也没数据可用的时间
            }

            MicroVideoLog.w(TAG, "seekData timeUs = %d, mAudioClipEndTimeUs = %d, mAudioTimeUs = %d", timeUs, mAudioClipEndTimeUs, mAudioTimeUs);
            if (timeUs > mAudioClipEndTimeUs || timeUs >= mAudioTimeUs) { // 结束了
                inputFinish = true;
            }
        }
    }

    @Override
    public void setEditMode(boolean isEdit) {
        editMode = isEdit;
    }

    @Override
    public void setMultiPlayMode(boolean isMultiPlay) {
        multiPlayMode = isMultiPlay;
    }

    @Deprecated
    public int outputData(long timeUs) {
        return 0;
    }

    /**
     * Returns null without a handle; otherwise the profile is queried, its value is not used, and
     * the result is AAC.
     */
    private String getMime() {
        if (mAudioDecoder == 0) {
            return null;
        }
        FFAudioGetProfile(mAudioDecoder);

        return MediaFormat.MIMETYPE_AUDIO_AAC;
    }

    private MediaCodec.BufferInfo getEmptyBufferInfo() {
        // A new info on each call, with pts 0 and the size of one empty frame; the flags value is
        // set as it stands.
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.flags = 3777;
        info.presentationTimeUs = 0;
        info.offset = 0;
        info.size = MediaUtil.EMPTY_AUDIO_FRAME_SIZE;
        return info;
    }

    private ByteBuffer getEmptyByteBuffer() {
        // A new zero-filled direct buffer on each call; after put, its position sits at the end.
        ByteBuffer buffer = ByteBuffer.allocateDirect(MediaUtil.EMPTY_AUDIO_FRAME_SIZE);
        byte[] empty = new byte[MediaUtil.EMPTY_AUDIO_FRAME_SIZE];
        Arrays.fill(empty, (byte)0);

        buffer.clear();
        buffer.put(empty, 0, MediaUtil.EMPTY_AUDIO_FRAME_SIZE);
        return buffer;
    }

    static {
        // Both libraries load when the class is first initialised, before any native method here
        // can run.
        System.loadLibrary("ahffmpeg");
        System.loadLibrary("ffmpegAudioDecode");
    }

    // 创建音频解码器，JNI C层之间映射的接口
    public native long FFAudioDecoderCreate(FileDescriptor fileDescriptor,
                                            long offset,
                                            String path,
                                            int flag);

    // 初始化解码器，主要给解码器的参数进行创建，所以是C层解码器的地址
    public native int FFAudioDecoderInit(long player);

    // 停止解码，所以是C层解码器的地址
    public native int FFAudioDecoderStop(long player, byte[] data, long[] pts);

    // 释放解码器，所以是C层解码器的地址
    public native void FFAudioDecoderRelease(long player);

    /**
     * outputData uses this as writing PCM into data and the frame time into pts[0], returning the
     * byte count.
     */
    public native int FFAudioOutputData(long player, byte[] data, long[] pts);

    /**
     * inputData uses this as returning the packet time in microseconds, or a negative code such as
     * AVERROR_EOF.
     */
    public native long FFAudioInputData(long player);

    public native void FFAudioSeek(long player, long seek_time);

    public native long FFAudioGetDurationUs(long player);

    public native int FFAudioGetSampleRate(long player);

    public native int FFAudioGetChannels(long player);

    public native int FFAudioGetBitDepth(long player);

    public native int FFAudioGetProfile(long player);

    public native int FFAudioGetBitRate(long player);
}
