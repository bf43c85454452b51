/*
 * Decodes the audio track of a file path or content Uri into PCM with MediaExtractor and a
 * MediaCodecWrapper, handing the results to listener callbacks. init reads the track format and
 * configures the codec, start or seekTo starts it, and the caller then alternates non-blocking
 * inputData and outputData calls until end of stream is reported. stop (or release) frees the
 * codec and extractor. mStopLock is held around every codec use in the data paths and around the
 * listener fields, so stop cannot release the codec while a buffer is being queued or dequeued.
 * seekData skips the codec and passes raw extracted samples to the seek listener. End of input and
 * output is tracked by inputFinish, mOutputFinish and mAudioDecodeFinished.
 */
package com.braretia.microvideo.audio;

import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import com.braretia.microvideo.manager.MicroConfig;
import com.braretia.microvideo.player.OnPlayerSeekListener;
import com.braretia.microvideo.support.MicrovideoClientConfig;
import com.braretia.microvideo.utils.FileUtil;
import com.braretia.microvideo.utils.MediaCodecWrapper;
import com.braretia.microvideo.utils.MediaUtil;
import com.braretia.microvideo.utils.MicroVideoLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 此类提供单独对音频文件的解码方式。
 *
 */

public class AudioDecoder implements IAudioDecoderInterface {
	/**
	 * Log tag shared by every message from this class.
	 */
	public static final String TAG = "AudioDecoder";
    //Audio Decoder
    private MediaExtractor mAudioExtractor;
    /**
     * Configured by init, started by start or seekTo, and set back to null by stop; the data
     * methods return early while it is null.
     */
    private MediaCodecWrapper  mMediaCodec;
    /**
     * Legacy output buffer array, fetched when the codec starts and fetched again when outputData
     * sees INFO_OUTPUT_BUFFERS_CHANGED.
     */
    private ByteBuffer[] outputBuffers;
    /**
     * Set when end of stream reaches the output side, or when seekData passes the clip end; seekTo
     * clears it again.
     */
    private boolean mOutputFinish;

    //Audio Lock
    private ReentrantLock mStartLock = new ReentrantLock();
    /**
     * mStartLock makes the codec start in start and seekTo happen once. mStopLock guards codec
     * release in stop, codec use in inputData and outputData, and the listener setters; it is
     * reentrant, so the nested lock/unlock pairs inside outputData only raise and lower its hold
     * count.
     */
    private ReentrantLock mStopLock = new ReentrantLock();

    //OnPlayerSeekListener
    private OnPlayerSeekListener mPlayerSeekListener;

    //Audio
    private int mAudioBitrate;
    /**
     * Sample rate, channel count, duration and bitrate are filled in by init from the selected
     * track's MediaFormat.
     */
    private int mAudioFrequency;
    private int mAudioChannels;
    private long mAudioTimeUs;
    /**
     * Holds an AudioFormat encoding constant rather than a bit count; it is ENCODING_PCM_16BIT
     * when the track format has no KEY_PCM_ENCODING.
     */
    private int mAudioBitDepth;


    /**
     * Largest sample time read from the extractor so far, -1 before any sample; the deprecated
     * outputData treats a buffer at this time as the last one.
     */
    private long mAudioEndTimeUs = -1;
    /**
     * Counts queued samples with a positive timestamp, starting at -1 and reset by start. Samples
     * at 0, 23219 and 46439 us take it from -1 to -1, 0 and 1, so the "< 1" checks in outputData
     * mean fewer than two positive-time samples.
     */
    private int mAudioInputDataCount = -1;
    /**
     * Counts decoded buffers forwarded to listeners, starting at -1, so "< 1" means fewer than two
     * were delivered; nothing here resets it.
     */
    private int audioDecodeCount = -1;

    //onAudioDecodeListener
    ByteBuffer mByteBuffer = ByteBuffer.allocateDirect(4*1024*1024);
    /**
     * Created when the codec starts and reused for every dequeue; seekData also writes into it, so
     * seekData needs start or seekTo to have run first.
     */
    private MediaCodec.BufferInfo bufferInfo ;
    private onAudioDecodeListener mAudioDecodeListener;
    private onMusicDecodeListener mMusicDecodeListener;


    /**
     * Switches the zero-frame padding that outputData adds at end of stream between the edit-mode
     * and play-mode rules.
     */
    private boolean editMode = false;
    /**
     * Set by seekData or the deprecated outputData when they reach the end; outputData then sends
     * one more finish callback and clears it.
     */
    private boolean mAudioDecodeFinished;
    private boolean isPlayAudio = false;
    /**
     * Volatile because stop, start and the data methods may run on different threads.
     */
    private volatile boolean isMediaCodecStarted = false;
    /**
     * Mime and path stay "-1" until init succeeds far enough to set them.
     */
    private String mAudioMime = "-1";
    private String mAudioPath = "-1";
    private Uri mAudioUri;
    //Parameters related to single segmentation
    private ByteBuffer[] inputBuffers;
    /**
     * Decoded buffers with a timestamp before this value are released without reaching a listener.
     */
    private long mAudioClipStartTimeUs;

    /**
     * A value of 0 means the whole file: start and seekTo replace 0 with mAudioTimeUs.
     */
    private volatile long mAudioClipEndTimeUs;
    /**
     * Volatile flag that stops inputData and seekData once the end-of-stream buffer is queued or
     * the extractor runs out.
     */
    private volatile boolean inputFinish;
    /**
     * Only seekTo sets this and stop clears it; outputData forwards decoded data to listeners only
     * while it is true.
     */
    private volatile boolean isDecodeStarted = false;



    private float mSpeed=1f;


    /**
     * Caller-supplied label that appears only in log lines.
     */
    private String tag;
    public AudioDecoder() {

    }

    /**
     * Logs the label with hashCode so separate decoder instances can be told apart in the log.
     */
    public AudioDecoder(String tag) {
        this();
        this.tag = tag;
        MicroVideoLog.d(TAG, " init "+this.tag + " " + this.hashCode());
    }

    /**
     * 设置音频解码回调接口
     * @param audioDecodeListener
     */
    @Override
    public void setAudioDecodeListener(onAudioDecodeListener audioDecodeListener)
    {
        // Taking mStopLock makes the swap wait for any outputData callback that is running at that
        // moment.
        mStopLock.lock();
        mAudioDecodeListener = audioDecodeListener;
        mStopLock.unlock();
    }

    /**
     * 设置混音模式的回调接口
     * @param onMusicDecodeListener
     */
    @Override
    public void setMusicDecodeListener(onMusicDecodeListener onMusicDecodeListener)
    {
        // Same locking as the audio listener; outputData calls both listeners for each decoded
        // buffer.
        mStopLock.lock();
        this.mMusicDecodeListener = onMusicDecodeListener;
        mStopLock.unlock();
    }

    /**
     * 设置播放器单独Seek音频的回调
     */
    @Override
    public void setSeekListener(OnPlayerSeekListener seekListener) {
        // Receives raw samples from seekData and decoded buffers from the deprecated
        // outputData(long).
        mPlayerSeekListener = seekListener;
    }

    /**
     * Builds the metadata for one padding frame: timestamp 0, offset 0, size
     * EMPTY_AUDIO_FRAME_SIZE, and the fixed flags value passed through as it is.
     */
    private MediaCodec.BufferInfo getEmptyBufferInfo() {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        bufferInfo.flags = 3777;
        bufferInfo.presentationTimeUs = 0;
        bufferInfo.offset = 0;
        bufferInfo.size = MediaUtil.EMPTY_AUDIO_FRAME_SIZE;
        return bufferInfo;
    }
    /**
     * Returns a new direct buffer of EMPTY_AUDIO_FRAME_SIZE bytes, all zero, used for the padding
     * frames.
     */
    private ByteBuffer getEmptyByteBuffer() {
        int length = MediaUtil.EMPTY_AUDIO_FRAME_SIZE;
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(length);
        byte[] empty = new byte[length];
        Arrays.fill(empty, (byte) 0);
        byteBuffer.clear();
        byteBuffer.put(empty, 0, length);
        return byteBuffer;
    }
    /**
     * Result codes of both init overloads; 1 is success, and 2 to 5 name the step that failed.
     */
    private static final int AUDIO_DECODER_NOERROR = 1;
    private static final int AUDIO_DECODER_FILENULL = 2;
    private static final int AUDIO_DECODER_EXTRACTERERROR = 3;
    private static final int AUDIO_DECODER_CODECERROR = 4;
    private static final int AUDIO_DECODER_TRACKERROR = 5;
    /**
     * 初始化方法，在此方法查询音频的一些信息。
     *
     * @param path Audio File Path
     * @return
     */
    @Override
    public int init(String path) {
        // An empty path returns FILENULL; a null path throws on isEmpty before any check.
        if (path.isEmpty()) return AUDIO_DECODER_FILENULL ;
        mAudioPath = path;
        try {
            // Any exception while opening the extractor returns EXTRACTERERROR, leaving the codec
            // unset.
            mAudioExtractor = MediaUtil.createExtractor(path);
        }catch (Exception e){
            e.printStackTrace();
            return AUDIO_DECODER_EXTRACTERERROR;
        }
        // A result of -1 means the file has no usable audio track, which returns TRACKERROR.
        int audioTrack = MediaUtil.getAndSelectAudioTrackIndex(mAudioExtractor);
        MicroVideoLog.w(TAG, "init(), audioTrack(%d)", audioTrack);
        if(audioTrack == -1){
            return AUDIO_DECODER_TRACKERROR;
        }else {
            isPlayAudio = audioTrack != -1;
        }


        if(isPlayAudio){
            MediaFormat audioFormat = mAudioExtractor.getTrackFormat(audioTrack);
            String mime = MediaUtil.getMimeTypeFor(audioFormat);
            mAudioFrequency = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            mAudioChannels = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            mAudioTimeUs = audioFormat.getLong(MediaFormat.KEY_DURATION);
            if(audioFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                // Stored in units of 1024 bits per second: for example, 128000 becomes 125 after
                // integer division.
                mAudioBitrate = audioFormat.getInteger(MediaFormat.KEY_BIT_RATE) / 1024;
            }
            if (audioFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
                mAudioBitDepth = audioFormat.getInteger(MediaFormat.KEY_PCM_ENCODING);
            } else {
                mAudioBitDepth = AudioFormat.ENCODING_PCM_16BIT;
            }

            if (audioFormat.containsKey(MediaFormat.KEY_AAC_SBR_MODE)) {
                audioFormat.getInteger(MediaFormat.KEY_AAC_SBR_MODE);
            }
            if (audioFormat.containsKey(MediaFormat.KEY_LEVEL)) {
                audioFormat.getInteger(MediaFormat.KEY_LEVEL);
            }
            if (audioFormat.containsKey(MediaFormat.KEY_AAC_PROFILE)) {
                audioFormat.getInteger(MediaFormat.KEY_AAC_PROFILE);
            }
            mAudioMime = mime;
            // Codec creation or configuration failure is reported to the client log reporter, if
            // one is set, with code 1, and returns CODECERROR. On success the codec is only
            // configured; start or seekTo starts it. KEY_OPERATING_RATE is set to a high value
            // just before configure.
            try {
                mMediaCodec = MediaCodecWrapper.createDecoderByType(mime);
                audioFormat.setInteger(MediaFormat.KEY_OPERATING_RATE, 32767);
                mMediaCodec.configure(audioFormat, null, null, 0);
            } catch (Exception e) {
                e.printStackTrace();
                if (MicrovideoClientConfig.getInstance().getLogReporter() != null) {
                    MicrovideoClientConfig.getInstance().getLogReporter().onReport(1, e.getLocalizedMessage());
                }
                return AUDIO_DECODER_CODECERROR;
            }
        }
        return AUDIO_DECODER_NOERROR;
    }

    /**
     * Same steps as init(String), except the source is an AssetFileDescriptor opened from the app
     * context; every return after the descriptor is opened closes it, including the success path.
     */
    @Override
    public int init(Uri uri) {
        if (uri == null) return AUDIO_DECODER_FILENULL ;
        mAudioUri = uri;
        AssetFileDescriptor afd = null;
        try {
            afd = FileUtil.getAssetFileDescriptorByUri(MicroConfig.getInstance().getContext(), uri, "r");
            mAudioExtractor = MediaUtil.createExtractor(afd);
        }catch (Exception e){
            e.printStackTrace();
            FileUtil.closeAssetFileDescriptor(afd);
            return AUDIO_DECODER_EXTRACTERERROR;
        }
        int audioTrack = MediaUtil.getAndSelectAudioTrackIndex(mAudioExtractor);
        MicroVideoLog.w(TAG, "init(), audioTrack(%d)", audioTrack);
        if(audioTrack == -1){
            FileUtil.closeAssetFileDescriptor(afd);
            return AUDIO_DECODER_TRACKERROR;
        }else {
            isPlayAudio = audioTrack != -1;
        }

        if(isPlayAudio){
            MediaFormat audioFormat = mAudioExtractor.getTrackFormat(audioTrack);
            String mime = MediaUtil.getMimeTypeFor(audioFormat);
            mAudioFrequency = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            mAudioChannels = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            mAudioTimeUs = audioFormat.getLong(MediaFormat.KEY_DURATION);
            if(audioFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                mAudioBitrate = audioFormat.getInteger(MediaFormat.KEY_BIT_RATE) / 1024;
            }
            if (audioFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
                mAudioBitDepth = audioFormat.getInteger(MediaFormat.KEY_PCM_ENCODING);
            } else {
                mAudioBitDepth = AudioFormat.ENCODING_PCM_16BIT;
            }

            if (audioFormat.containsKey(MediaFormat.KEY_AAC_SBR_MODE)) {
                audioFormat.getInteger(MediaFormat.KEY_AAC_SBR_MODE);
            }
            if (audioFormat.containsKey(MediaFormat.KEY_LEVEL)) {
                audioFormat.getInteger(MediaFormat.KEY_LEVEL);
            }
            if (audioFormat.containsKey(MediaFormat.KEY_AAC_PROFILE)) {
                audioFormat.getInteger(MediaFormat.KEY_AAC_PROFILE);
            }
            mAudioMime = mime;
            try {
                mMediaCodec = MediaCodecWrapper.createDecoderByType(mime);
                audioFormat.setInteger(MediaFormat.KEY_OPERATING_RATE, 32767);
                mMediaCodec.configure(audioFormat, null, null, 0);
            } catch (Exception e) {
                e.printStackTrace();
                if (MicrovideoClientConfig.getInstance().getLogReporter() != null) {
                    MicrovideoClientConfig.getInstance().getLogReporter().onReport(1, e.getLocalizedMessage());
                }
                FileUtil.closeAssetFileDescriptor(afd);
                return AUDIO_DECODER_CODECERROR;
            }
        }
        FileUtil.closeAssetFileDescriptor(afd);
        return AUDIO_DECODER_NOERROR;
    }
    /**
     * 返回音频通道数
     * @return
     */
    @Override
    public int getAudioChannels() { return mAudioChannels;}
    /**
     * 返回音频采样率
     * @return
     */
    @Override
    public int getAudioFrequency() {
        return mAudioFrequency;
    }
    /**
     * 返回音频时长
     * @return
     */
    @Override
    public long getAudioDuration() {return mAudioTimeUs;}
    /**
     * 返回音频比特率
     * @return
     */
    @Override
    public int getAudioBitrate() {
        // Value computed in init, in units of 1024 bits per second.
        return mAudioBitrate;
    }
    /**
     * 返回音频位数
     * @return
     */
    @Override
    public int getAudioBitDepth() {return mAudioBitDepth;}
    /**
     * 返回音频的Mime
     * @return
     */
    @Override
    public String getAudioMime() {return mAudioMime;}
    /**
     * AudioDecoder.start
     * 启动解码
     */
    @Override
    synchronized public void start() {
        // Starts the codec only if it is configured and not yet started, creates the shared
        // BufferInfo, caches the buffer arrays and resets the input sample count. A second call
        // leaves the codec alone.
        mStartLock.lock();
        if (!isMediaCodecStarted && (mMediaCodec != null)) {
            mMediaCodec.start();
            bufferInfo = new MediaCodec.BufferInfo();
            inputBuffers = mMediaCodec.getInputBuffers();
            outputBuffers = mMediaCodec.getOutputBuffers();
            isMediaCodecStarted  = true;
            mAudioInputDataCount = -1;
        }
        mStartLock.unlock();
        // After this, mAudioClipEndTimeUs is 0 only when the duration is 0 as well.
        mAudioClipEndTimeUs = mAudioClipEndTimeUs == 0 ? mAudioTimeUs : mAudioClipEndTimeUs;
    }
    /**
     * AudioDecoder.stop
     * 结束解码
     */
    @Override
    synchronized public void stop() {
        // isDecodeStarted is cleared first so outputData stops forwarding buffers. A started codec
        // is stopped and then released, while a configured but unstarted one is only released.
        // Both happen under mStopLock, so the data methods see either a working codec or null.
        // After this, init must run again before the decoder can be reused.
        isDecodeStarted = false;
        if (isMediaCodecStarted) {
            isMediaCodecStarted = false;
            MicroVideoLog.d(TAG, "audioDecoder stop "+tag + " " + this.hashCode());
            mStopLock.lock();
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec = null;
            mStopLock.unlock();
        } else if (mMediaCodec != null) {
            mStopLock.lock();
            mMediaCodec.release();
            mMediaCodec = null;
            mStopLock.unlock();
        }
        if (mAudioExtractor != null) {
            mAudioExtractor.release();
            mAudioExtractor = null;
        }

    }

    /**
     * AudioDecoder.release
     * 释放解码器
     */
    @Override
    public void release() {
        // Calling it more than once is harmless, because stop checks each field for null.
        stop();
    }


    /**
     * Has no body; calling it changes nothing.
     */
    @Override
    public void multiStop() {

    }

    /**
     * 返回Audio的isplayaudio，判断有无音频
     * @return
     */
    @Override
    public boolean isPlayAudio() {
        // True only after an init call found an audio track.
        return isPlayAudio;
    }

    /**
     * 设置编辑模式下音频截断位置 us时间戳
     */
    @Override
    public void setAudioEndTimeUs(long endTimeUs) {
        // Volatile, so inputData on another thread sees the new end time on its next sample; 0
        // here turns into the full duration at the next start or seekTo.
        mAudioClipEndTimeUs = endTimeUs;
        MicroVideoLog.i(TAG, "setAudioEndTimeUs:" + endTimeUs);
    }

    /**
     * 定位解码
     * @param startMs
     */
    @Override
    public void seekTo(long startMs) {
        // The value is handled as microseconds: it is compared with mAudioTimeUs and passed to
        // MediaExtractor.seekTo. A value past the duration is clamped to the duration.
        if (startMs > mAudioTimeUs) {
            MicroVideoLog.e(TAG, "[Error] startPts(%d) > mAudioTimeUs(%d)", startMs, mAudioTimeUs);
            startMs = mAudioTimeUs;
        }
        mAudioClipStartTimeUs = startMs;
        if(mAudioExtractor != null) {
            // SEEK_TO_NEXT_SYNC moves the extractor to the first sync sample at or after the given
            // time.
            mAudioExtractor.seekTo(startMs, MediaExtractor.SEEK_TO_NEXT_SYNC);
            MicroVideoLog.d(TAG, "[SEEK_TO_PREVIOUS_SYNC]AudioDecoder.seekTo " + startMs + " mAudioClipStartTimeUs= "+ mAudioClipStartTimeUs +" mAudioClipEndTimeUs = "+ mAudioClipEndTimeUs);
        }

        // Starts the codec like start does, but keeps mAudioInputDataCount, then clears both
        // finish flags so inputData and outputData resume. Codec buffers are not flushed here;
        // flushBuffers is a separate call.
        isDecodeStarted = true;
        mStartLock.lock();
        if (!isMediaCodecStarted && (mMediaCodec != null)) {
            mMediaCodec.start();
            bufferInfo = new MediaCodec.BufferInfo();
            inputBuffers = mMediaCodec.getInputBuffers();
            outputBuffers = mMediaCodec.getOutputBuffers();
            isMediaCodecStarted  = true;
        }
        mStartLock.unlock();
        mAudioClipEndTimeUs = mAudioClipEndTimeUs == 0 ? mAudioTimeUs : mAudioClipEndTimeUs;
        inputFinish = false;
        mOutputFinish = false;
    }
    /**
     * 刷新解码数据
     */
    @Override
    public void flushBuffers() {
        // Drops all pending codec input and output buffers; it does nothing before init has
        // created a codec.
        if(mMediaCodec != null){
            mMediaCodec.flush();
        }
    }
    /**
     * 设置音频解码速度
     * @param speed
     */
    @Override
    public void setSpeed(float speed)
    {
        mSpeed = speed;
    }
    @Override
    public void setEditMode(boolean editMode) {
        // Only affects the padding rule in outputData at end of stream.
        this.editMode = editMode;
    }

    /**
     * 输入音频编码数据。
     */
    @Override
    public void inputData() {

        // One non-blocking input step. It takes at most one free codec input buffer and fills it
        // with one extractor sample, which is queued when the read size is non-negative. It then
        // either ends input at the clip end or advances the extractor.
        mStopLock.lock();
        try {
        if(mMediaCodec == null || mAudioExtractor == null) return;
        if(inputFinish) return;
        // A timeout of 0 means the call returns at once when no input buffer is free, and the
        // caller retries later.
        int inputBufferIndex = mMediaCodec.dequeueInputBuffer(0);
            if (inputBufferIndex >= 0) {
                ByteBuffer buffer = inputBuffers[inputBufferIndex];
                buffer.clear();
                int sampleSize = mAudioExtractor.readSampleData(buffer, 0);
                long presentationTime = mAudioExtractor.getSampleTime();
                if(sampleSize >= 0) {
                    mMediaCodec.queueInputBuffer(inputBufferIndex, 0, sampleSize, presentationTime, 0);
                    // Samples at time 0 are not counted, so the empty-audio check needs real timed
                    // data.
                    if(presentationTime > 0){//输入数据统计
                        mAudioInputDataCount ++;
                    }
                }
                if(presentationTime > mAudioEndTimeUs){
                    mAudioEndTimeUs = presentationTime;
                }

                // The sample past the end is queued before this check. For example, with a
                // 1,000,000 us end and 23,219 us frames, the frame at 1,021,636 us is decoded and
                // then end of stream follows.
                if (presentationTime > mAudioClipEndTimeUs) {
                    MicroVideoLog.d(TAG, "[timeArrive]AudioDecoder inputData Finish DecodeEnd, Pts(%d), EndTime(%d)", presentationTime, mAudioClipEndTimeUs);
                    inputFinish = true;
                    // 送入结束标志
                    while (mMediaCodec != null) {
                        int audioInputBufId = mMediaCodec.dequeueInputBuffer(0);
                        if (audioInputBufId >= 0) {
                            mMediaCodec.queueInputBuffer(audioInputBufId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            break;
                        }
                    }

                }else {
                    // advance returns false when the extractor has no further sample, which ends
                    // input the same way as reaching the clip end.
                    inputFinish = !mAudioExtractor.advance();
                    if (inputFinish) {//输入结束

                        MicroVideoLog.d(TAG, "[inputFinish]AudioDecoder Finish... mAudioEndTimeUs(%d) mAudioInputDataCount(%d)", mAudioEndTimeUs, mAudioInputDataCount);
                        while (mMediaCodec != null) {
                            int audioInputBufId = mMediaCodec.dequeueInputBuffer(0);
                            if (audioInputBufId >= 0) {
                                mMediaCodec.queueInputBuffer(audioInputBufId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                break;
                            }
                        }
                    }

                }
            }
        } finally {
            mStopLock.unlock();
        }
    }


    /**
     * One non-blocking output step run under mStopLock. It forwards format changes and in-range
     * decoded buffers to both listeners, pads with zero frames at end of stream under the rules
     * below, sends the finish callbacks, and sends one more finish after seekData ends.
     */
    @Override
    public void outputData() {
        System.currentTimeMillis();
        mStopLock.lock();
        try {
        if(mMediaCodec == null || mAudioExtractor == null) return;
        // With zero timeout the result is either a buffer index or a negative info code, such as
        // format change, buffers changed, or nothing ready.
        int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);
        // Listeners learn the PCM output format only from this callback.
        if(outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
            MediaFormat format =  mMediaCodec.getOutputFormat();
            mStopLock.lock();
            if(mAudioDecodeListener != null) {
                mAudioDecodeListener.onAudioFormatChange(format);
            }
            if (mMusicDecodeListener != null) {
                mMusicDecodeListener.onMusicFormatChange(format);
            }
            mStopLock.unlock();
        }

        if (outputBufferIndex >= 0) {

            // Codec-config buffers carry no PCM; the else branch releases them without a callback.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {//非编解码配置数据
                int doRender = 0 ;
                ByteBuffer buffer = outputBuffers[outputBufferIndex];
                // When both listeners are set, the music listener's return value replaces the
                // audio listener's in doRender. The end-of-stream buffer is never forwarded.
                if(bufferInfo.presentationTimeUs >= mAudioClipStartTimeUs && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                    audioDecodeCount ++;
                    mStopLock.lock();
                    if (mAudioDecodeListener != null && isDecodeStarted) {
                        doRender = mAudioDecodeListener.onAudioDecodeData(buffer,bufferInfo);
                    }
                    if (mMusicDecodeListener != null && isDecodeStarted) {
                        doRender = mMusicDecodeListener.onMusicDecodeData(buffer,bufferInfo);
                    }
                    mStopLock.unlock();
                }
                mStopLock.lock();

                // A non-zero doRender means a listener claimed the buffer, so this method does not
                // release it.
                if(doRender == 0) {
                    if (mMediaCodec != null) {//回调未接管时释放此buffer
                        mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                    }
                }
                mStopLock.unlock();
                // In edit mode, two zero frames go to the audio listener if fewer than two timed
                // input samples or fewer than two decoded buffers were seen. Outside edit mode,
                // one frame is sent in that case, and only when the end-of-stream arrived in
                // output buffer 0. Finish callbacks follow either way.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {//输出结束
                    mStopLock.lock();
                    if (editMode && (mAudioInputDataCount < 1 || audioDecodeCount < 1)) {//处理音频数据为空的情况
                        if (mAudioDecodeListener != null && isDecodeStarted) {
                            MicroVideoLog.w(TAG, "[editMode]fillEmptyAudioData, when mAudioInputDataCount(%d)", mAudioInputDataCount);
                            mAudioDecodeListener.onAudioDecodeData(getEmptyByteBuffer(),getEmptyBufferInfo());
                            MicroVideoLog.w(TAG, "[editMode]fillEmptyAudioData 2, when mAudioInputDataCount(%d)", mAudioInputDataCount);
                            mAudioDecodeListener.onAudioDecodeData(getEmptyByteBuffer(),getEmptyBufferInfo());
                        }
                    } else if (outputBufferIndex == 0 && (mAudioInputDataCount < 1 || audioDecodeCount < 1)) {
                        if (mAudioDecodeListener != null && isDecodeStarted) {
                            MicroVideoLog.w(TAG, "[playMode]fillEmptyAudioData 3, when mAudioInputDataCount(%d)", mAudioInputDataCount);
                            mAudioDecodeListener.onAudioDecodeData(getEmptyByteBuffer(), getEmptyBufferInfo());
                        }
                    }
                    if (mAudioDecodeListener != null) {
                        MicroVideoLog.d(TAG, "[END_OF_STREAM]AudioDecoder.outputData audio in 2345678= onAudioDecodeFinished, audioDecodeCount:%d, isDecodeStarted:%b", audioDecodeCount, isDecodeStarted);
                        mOutputFinish = true;
                        mAudioDecodeListener.onAudioDecodeFinished(false);
                    }
                    if (mMusicDecodeListener != null) {
                        mMusicDecodeListener.onMusicDecodeFinished(false);
                    }
                    mStopLock.unlock();

                }
            }else {
                // Releases a codec-config buffer without a callback.
                mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);

            }

        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            // The cached array must be refreshed here, or later indices would point into the old
            // array.
            outputBuffers = mMediaCodec.getOutputBuffers();
        }
        // Fires after seekData or the deprecated outputData has set mAudioDecodeFinished; clearing
        // that flag makes this finish callback fire only once per such end.
        if (inputFinish && mOutputFinish  && mAudioDecodeFinished) {

            mAudioDecodeFinished = false;
            if (mAudioDecodeListener != null) {
                MicroVideoLog.d(TAG, "[inputFinish && mOutputFinish] palyer.AudioDecoder.outputData onAudioDecodeFinished, audioDecodeCount:%d, isDecodeStarted:%b", audioDecodeCount,isDecodeStarted);
                mAudioDecodeListener.onAudioDecodeFinished(false);
            }
        }
        } finally {
            mStopLock.unlock();
        }

    }

    /**
     * Waits up to 12000 us for one output buffer. Buffers before targetTimeUs are released and
     * dropped, returning 0, and the first buffer at or after it goes to the seek listener,
     * returning 1. For example, with a target of 500000, a buffer at 480000 returns 0 and one at
     * 503000 returns 1. It returns 2 when the end is reached.
     */
    @Deprecated
    public int outputData(final long targetTimeUs) {
        // Returns 1 when no codec exists, the same value as a delivered buffer.
        if(mMediaCodec == null) return 1;
        int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 12000);
        if(outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
            MediaFormat format =  mMediaCodec.getOutputFormat();
            mStopLock.lock();
            if(mAudioDecodeListener != null) {
                mAudioDecodeListener.onAudioFormatChange(format);
            }
            if (mMusicDecodeListener != null) {
                mMusicDecodeListener.onMusicFormatChange(format);
            }
            mStopLock.unlock();
        }
        MicroVideoLog.v(TAG, "Audio.outputData.seekTo(%d), outputBufferIndex(%d), flags(%d), mOutputFinish(%b)", targetTimeUs, outputBufferIndex, bufferInfo.flags,mOutputFinish);
        if (outputBufferIndex >= 0) {
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                ByteBuffer buffer = outputBuffers[outputBufferIndex];
                final long presentationTimeUs = bufferInfo.presentationTimeUs;
                MicroVideoLog.v(TAG, "Audio.outputData.seekTo, pts(%d)，TargetTimeUs(%d)", presentationTimeUs, targetTimeUs, outputBufferIndex);

                // mAudioEndTimeUs is the largest input timestamp so far, so a buffer at that time
                // is treated as the last one and ends decoding with 2.
                if(presentationTimeUs >= targetTimeUs || presentationTimeUs >= mAudioEndTimeUs) {
                    if (mPlayerSeekListener != null) {
                        MicroVideoLog.d(TAG, "testwaitseek222 outputData.onAudioSeek = pts= " +presentationTimeUs+" > TargetTimeUs:"+targetTimeUs+ " mAudioTimeUs= " + mAudioTimeUs);
                        mPlayerSeekListener.onAudioSeek(buffer,bufferInfo);
                    }
                    mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                    if (presentationTimeUs >= mAudioEndTimeUs){//输出结束
                        mAudioDecodeFinished = true;
                        mOutputFinish = true;
                        MicroVideoLog.w(TAG, "[time_arrive]Audio.outputData.seekTo(%d), TargetTimeUs(%d), mOutputFinish=true", presentationTimeUs, targetTimeUs);
                        return 2;
                    }
                    return 1;
                }else{
                    mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {//输出结束
                        MicroVideoLog.w(TAG, "[END_OF_STREAM]Audio.outputData.seekTo, pts(%d)，TargetTimeUs(%d)",  presentationTimeUs,targetTimeUs);
                        mAudioDecodeFinished = true;
                        mOutputFinish = true;
                        return 2;
                    }
                }
            }else {
                mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);

            }

        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            outputBuffers = mMediaCodec.getOutputBuffers();
        }
        // Once output has finished, each later call returns 2 even if no buffer was dequeued.
        if (mOutputFinish) return 2;
        return 0;
    }



    /**
     * Reads one raw sample per call from the extractor into mByteBuffer without using the codec,
     * and fills the shared bufferInfo with its time, size and flags. It hands the sample to the
     * seek listener once its time reaches targetTimeUs. For example, with a target of 2,000,000 us
     * and a duration of 1,500,000 us, the first call delivers a sample stamped 1,500,000 and sets
     * all three finish flags, because the target is not before the duration.
     */
    @Override
    public void seekData(final long targetTimeUs) {
        if (mAudioExtractor == null) return;
        if(!inputFinish){
            mByteBuffer.clear();
            final int size = mAudioExtractor.readSampleData(mByteBuffer, 0);
            final long presentationTime = mAudioExtractor.getSampleTime();
            bufferInfo.presentationTimeUs = presentationTime;
            bufferInfo.size = size;
            bufferInfo.offset = 0;
            bufferInfo.flags = mAudioExtractor.getSampleFlags();
            final long audioDecodeOffset = mAudioClipEndTimeUs - presentationTime-size;
            MicroVideoLog.v(TAG, "AudioDecoder seekData presentationTime = " + presentationTime + "； mAudioClipEndTimeUs："+mAudioClipEndTimeUs
                            + "; size:" + size
                            + "; audioDecodeOffset:" + audioDecodeOffset
                            + "; Flags:"+mAudioExtractor.getSampleFlags()
            );
            if(presentationTime > mAudioEndTimeUs){
                mAudioEndTimeUs = presentationTime;
            }
            if(presentationTime >= targetTimeUs || targetTimeUs >= mAudioTimeUs){
                if(targetTimeUs >= mAudioTimeUs){
                    bufferInfo.presentationTimeUs = mAudioTimeUs;
                }
                if (mPlayerSeekListener != null) {
                    MicroVideoLog.d(TAG, "testwaitseek222 seekData.onAudioSeek = pts= " +presentationTime+" > TargetTimeUs:"+targetTimeUs+ " mAudioTimeUs= " + mAudioTimeUs);
                    mPlayerSeekListener.onAudioSeek(mByteBuffer,bufferInfo);
                }
            }
            // The extractor advances only while the sample is within the clip end and the target
            // lies inside the file; otherwise this marks input, output and decode as finished,
            // which lets outputData send its final finish callback.
            if (presentationTime <= mAudioClipEndTimeUs && targetTimeUs < mAudioTimeUs) {
                inputFinish = !mAudioExtractor.advance();
                if (inputFinish) {//输入结束

                    MicroVideoLog.d(TAG, "[inputFinish]AudioDecoder Finish... mAudioEndTimeUs(%d) mAudioInputDataCount(%d)", mAudioEndTimeUs, mAudioInputDataCount);
                    inputFinish = true;
                    mAudioDecodeFinished = true;
                    mOutputFinish = true;
                }

            }else {
                MicroVideoLog.d(TAG, "[timeArrive]AudioDecoder seekData Finish DecodeEnd, Pts(%d), EndTime(%d)", presentationTime, mAudioClipEndTimeUs);
                inputFinish = true;
                mAudioDecodeFinished = true;
                mOutputFinish = true;
            }
        }
    }

    /**
     * 设置混合摄像播放模式
     * @param isPlay
     */
    @Override
    public void setMultiPlayMode(boolean isPlay) {

    }
}
