/*
 * Writes encoded video and audio samples into an MP4 file through MediaMuxer. It rebases each
 * stream's timestamps to start at zero, drops samples past a recording limit and reports progress
 * to an onMP4ProducerListener. The caller sets the path, config and speed, then calls start, then
 * delivers format changes and samples. The muxer starts only once every copied stream has a
 * format, and earlier samples are queued until then. While video is copied, audio is always queued
 * and written just ahead of later video frames; stop flushes what is left and releases the muxer.
 */
package com.braretia.microvideo.record;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import com.braretia.microvideo.audio.AudioConfig;
import com.braretia.microvideo.audio.AudioData;
import com.braretia.microvideo.player.IAudioPlayer;
import com.braretia.microvideo.utils.DebugUtils;
import com.braretia.microvideo.utils.MediaUtil;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.video.VideoConfig;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;

public class Mp4Producer implements IProducer {

    public static final String TAG = "Mp4Producer";

    private boolean needVideo = true;
    private boolean needAudio = true;
    /**
     * Each true flag adds a track in setupMuxer, and copyVideo also decides whether audio is
     * queued behind video or written directly.
     */
    private boolean copyVideo = true;
    private boolean copyAudio = true;

    private int mVideoTrack;
    private int mAudioTrack;
    private MediaFormat mVideoFormat;
    private MediaFormat mAudioFormat;
    private String mPath;
    private MediaMuxer mMp4Muxer;
    /**
     * Set only after MediaMuxer.start; while false, muxVideo and muxAudio queue samples instead of
     * writing them.
     */
    private volatile boolean muxing;

    private float mSpeed = 1.0f;

    /**
     * Raw pts of the last video sample, -1 until one arrives, so getDuration gives 0 before the
     * first frame.
     */
    private long mVideoPts = -1;
    private long mAudioPts = 0;

    private boolean mAudioEncodeEnd;
    private long mVideoFrameIndex;
    private long mAudioFrameIndex;
    private volatile long mVideoStartPts;
    private volatile long mAudioStartPts;
    /**
     * Raw pts of the previous audio sample; a later sample with a smaller raw pts counts as the
     * mixed audio restarting.
     */
    private volatile long mOldAudioPts;
    /**
     * How often the mixed audio has restarted; each restart shifts audio time by one
     * mAudioDuration.
     */
    private volatile long nLoopNum;
    private volatile long mAudioDuration;
    private long mFrameIndex;

    /**
     * Rebased pts of the last samples handed to the muxer; video starts at -1, so progress derived
     * from it is clamped to 0 until a frame is muxed.
     */
    private volatile long mRecordAudioTimeUs;
    private volatile long mRecordVideoTimeUs;
    private volatile long mStartPts = 0L;//录制起始时间

    /**
     * Last audio progress reported while isHepai is set, compared with video time once audio
     * encoding has ended.
     */
    private long lastCallbackAudioPts = 0;

    public static final int VIDEO_WRITEMP4_ERROR  = 0;
    public static final int AUDIO_WRITEMP4_ERROR  = 1;

    /**
     * Queues for samples that cannot be written yet; each buffer list runs parallel to its
     * BufferInfo list, so the two are added to and polled together.
     */
    private LinkedList<ByteBuffer> mPendingVideoBuffers = new LinkedList<ByteBuffer>();
    private LinkedList<MediaCodec.BufferInfo> mPendingVideoBufferInfos = new LinkedList<MediaCodec.BufferInfo>();
    private LinkedList<ByteBuffer> mPendingAudioBuffers = new LinkedList<ByteBuffer>();
    private LinkedList<MediaCodec.BufferInfo> mPendingAudioBufferInfos = new LinkedList<MediaCodec.BufferInfo>();

    private IAudioPlayer mAudioPlayer= null;
    /**
     * Added once to the recording limit in start; onVideoConfig replaces it.
     */
    private long mFrameInternalTimeUs = 1000000/30;  // 用于计算总时间戳
    private long mAudioInternalTimeUs = 23220;

    private onMP4ProducerListener mProducerListener;

    // 本质上是音频时间戳跟视频时间戳
    private volatile long mRecordTimeUs = 1000 * 60 * 260;

    private boolean isHepai;

    /**
     * The muxer is created here, at once. If that throws, onRecordWriteError is reported,
     * mMp4Muxer stays unset, setupMuxer never starts, and every sample stays queued.
     */
    public void setFilePath(String file) {
        this.mPath = file;
        if(this.mPath != null) {
            try {
                mMp4Muxer = new MediaMuxer(this.mPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException e) {
                e.printStackTrace();
                if (mProducerListener != null) {
                    mProducerListener.onRecordWriteError(VIDEO_WRITEMP4_ERROR);
                }
            }
        }
    }

    public void setMixAudioPlayer(IAudioPlayer player){
        this.mAudioPlayer = player;
    }

    public void setMP4ProcessorListener(onMP4ProducerListener listener) {
        this.mProducerListener = listener;
    }

    /**
     * Takes microseconds; start divides it by the speed, so it must be set before start.
     */
    public void setRecordDuration(long duration) {
        this.mRecordTimeUs = duration;
        MicroVideoLog.d(TAG, "setRecordDuration:" + duration);
    }

    /**
     * Returns milliseconds: the rebased video span divided by 1000, or the audio span when video
     * is not needed.
     */
    public long getDuration() {
        long duration = 0;
        if(needVideo) {
            duration = mVideoPts - mVideoStartPts;
            if(duration < 0) {
                duration = 0;
                MicroVideoLog.e(TAG, "[Exception] duration < 0");
            }
        } else if(needAudio) {
            duration = mAudioPts - mAudioStartPts;
        }
        return duration/1000;
    }

    public void setIsHePai() {
      isHepai = true;
    }

   /**
     * 开始MP4录制时必须调用
     */
    @Override
    public void start() {
        mVideoPts = -1;
        mAudioPts = 0;
        mStartPts = 0;

        mFrameIndex = 0;
        mAudioEncodeEnd = false;
        mVideoFrameIndex = 0;
        mAudioFrameIndex = 0;
        mVideoStartPts = -1;
        mAudioStartPts = -1;
        mOldAudioPts = 0;
        nLoopNum = 0;
        mRecordAudioTimeUs = 0;
        // -1 marks that no video frame is muxed yet; onVideoData clamps it to 0 and onAudioData
        // clamps its result.
        mRecordVideoTimeUs = -1;

        // Loop length for mixed audio; onAudioData extends it when a raw pts goes past it.
        if(mAudioPlayer != null)
            mAudioDuration = mAudioPlayer.getDuration();
        else
            mAudioDuration = 0;

        if(0.0f != mSpeed) {
            // 设置为正常倍速的录制时间
            mRecordTimeUs = (long) (mRecordTimeUs / mSpeed);// 重置录制时间
            // Example at 30 fps: speed 2.0 turns 15,600,000 into 7,800,000, and one frame interval
            // more gives 7,833,333, so one more frame passes the limit in muxVideo. Speed 0 leaves
            // the limit unscaled.
            mRecordTimeUs += mFrameInternalTimeUs;
            MicroVideoLog.w(TAG, "reset mRecordTimeUs:" + mRecordTimeUs + "; @ mSpeed:" + mSpeed);
        }
    }

    /**
     * 结束MP4录制时必须调用
     */
    @Override
    public void stop() {
        releaseMuxer();
    }

    /**
     * 释放录制过程中的内部资源，在stop后调用
     */
    @Override
    public void release() {
        mAudioPlayer = null;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void setSpeed(float speed) {
        this.mSpeed = speed;
        MicroVideoLog.d(TAG, "setSpeed:" + speed);
    }

    @Override
    public void onAudioFormatChange(MediaFormat mf) {
        setAudioFormat(mf);
    }

    @Override
    public void onVideoFormatChange(MediaFormat mf) {
        setVideoFormat(mf);
    }

    @Override
    public void onVideoEncodeEnd() {
        MicroVideoLog.d(TAG, "onVideoEncodeEnd");
        if(mProducerListener != null) {
            // Reports the whole recording limit as the final video position.
            mProducerListener.onRecordVideoPts(mRecordTimeUs);
        }
    }

    @Override
    public void onVideoData(ByteBuffer buffer, MediaCodec.BufferInfo bi) {
        if (MicroVideoLog.open) {
            MicroVideoLog.v(TAG, "[Begin]testeditorrecord onVideoData.begin bi.presentationTimeUs(%d), copyAudio(%b), mAudioEncodeEnd(%b)",
                    bi.presentationTimeUs, copyAudio, mAudioEncodeEnd);
        }

        // Empty and codec-config buffers hold no frame to write.
        if(bi.size == 0)
            return;

        if((bi.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return;
        }

        // 设置视频起始时间戳
        mVideoPts = bi.presentationTimeUs;
        // The first frame sets the base that every later video pts is rebased against, so the
        // file's video starts at 0.
        if(mVideoStartPts == -1) {
            if (bi.flags != MediaCodec.BUFFER_FLAG_KEY_FRAME) {
                MicroVideoLog.e(TAG, "[Exception]discard not key Frame before keyFrame!!!!");
                DebugUtils.traceBufferInfo(buffer, bi, "not key-frame");
            }
            mVideoStartPts = mVideoPts;
        }
        bi.presentationTimeUs = mVideoPts - mVideoStartPts;

        MicroVideoLog.d(TAG, "hepai mp4RecordDuration: " + mRecordTimeUs + " videoPts: " + bi.presentationTimeUs + ", mVideoStartPts = " + mVideoStartPts);
        if(mProducerListener != null) {
            // Video progress is reported only when audio is not copied or its encoding has ended;
            // otherwise onAudioData reports it. mRecordVideoTimeUs is set by the previous muxVideo
            // call, so the value lags this frame by one.
            if(!copyAudio || mAudioEncodeEnd){
                // mRecordVideoTimeUs是从0开始的
                long time = Math.max(0,mRecordVideoTimeUs);
                if(copyAudio && mRecordAudioTimeUs > 30000/*30ms*/){
                    time = Math.min(mRecordAudioTimeUs, mRecordVideoTimeUs);
                }

                if(mAudioEncodeEnd){
                  // Example in isHepai mode: audio last reported at 5,000,000 and video at
                  // 4,960,000 gives 5,000,000.
                  if(isHepai){
                    // 合拍录制时取音频与视频中较晚的时间
                    if(lastCallbackAudioPts > mRecordVideoTimeUs){
                        time = lastCallbackAudioPts;
                    }else{
                        time = mRecordVideoTimeUs;
                    }
                  }else{
                     time = mRecordVideoTimeUs;
                  }
                }
                MicroVideoLog.d(TAG, "onRecordVideoPts:" + time + "; AudioTime:" + mRecordAudioTimeUs + "; VideoTime:" + mRecordVideoTimeUs);
                mProducerListener.onRecordVideoPts(time);
            }
        }
        // Frames earlier than the first one rebase to a negative pts and are dropped, after
        // progress has already been reported.
        if(bi.presentationTimeUs < 0) {
            MicroVideoLog.e(TAG, "[Exception]discard backward Frame!!!!");
            return;
        }
        // Writes now if muxing, else queues; muxVideo also applies the recording limit.
        muxVideo(buffer, bi);

        ++mFrameIndex;
        ++mVideoFrameIndex;
    }

    private boolean isUnvalidBuffer(MediaCodec.BufferInfo info) {
        if ("MX5".equals(Build.MODEL) && Build.VERSION.SDK_INT <= 22
                && ( info.flags == 9 )) {
            MicroVideoLog.w(TAG, "[warnning] Mp4Producer discard Frames:" + info.flags + " for " + Build.MODEL);
            return true;
        }
        return false;
    }
    @Override
    public void onAudioData(ByteBuffer buffer, MediaCodec.BufferInfo bi) {

        MicroVideoLog.v(TAG, "testeditorrecord onAudioData bi.presentationTimeUs = " + bi.presentationTimeUs);

        if(bi.size == 0)
            return;

        if((bi.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return;
        }

        //判断音频是否是从循环列表音频起点开始
        long audioPts = bi.presentationTimeUs;
        // With a mix player, the loop length grows to the largest raw pts seen, and a raw pts
        // below the previous one starts a new loop. Example: length 5,000,000, previous raw
        // 4,990,000, new raw 10,000 gives nLoopNum 1 and audioPts 5,010,000.
        if(mAudioPlayer != null && audioPts > mAudioDuration){
            mAudioDuration =  audioPts;
        }
        audioPts += nLoopNum * mAudioDuration;
        if(mAudioPlayer != null &&  mOldAudioPts > bi.presentationTimeUs) {
            nLoopNum++;
            audioPts = nLoopNum * mAudioDuration + bi.presentationTimeUs;
        }
        mAudioPts = audioPts;
        mOldAudioPts= bi.presentationTimeUs;
        // The first audio sample's looped pts becomes the audio base, kept apart from the video
        // base.
        if(mAudioStartPts == -1)
            mAudioStartPts = audioPts;
        bi.presentationTimeUs = audioPts - mAudioStartPts;
        if(mProducerListener != null) {
            long progressTime = 0;
            // With video copied, progress is the earlier of audio and video time, except in
            // isHepai mode, where audio time is reported alone and kept for onVideoData. Without
            // video it is the last muxed audio time.
            if (copyVideo) {
                if(isHepai){
                    progressTime = bi.presentationTimeUs;
                    lastCallbackAudioPts = bi.presentationTimeUs;
                } else if (mRecordVideoTimeUs > bi.presentationTimeUs) {
                    progressTime = bi.presentationTimeUs;
                } else {
                    progressTime = mRecordVideoTimeUs;
                }
                if (MicroVideoLog.open) {
                    MicroVideoLog.d(TAG, "onRecordAudioPts--VideoTime: " + mRecordVideoTimeUs + "; AudioTime: " + mRecordAudioTimeUs + "; audioProgressTime:" + bi.presentationTimeUs + "；" +
                            " AudioPts:" + audioPts + "; AudioStartPts:" + mAudioStartPts);
                }
            } else {
                progressTime = mRecordAudioTimeUs;
            }
            // mRecordVideoTimeUs is -1 before the first muxed frame, so progressTime can be
            // negative here.
            if(progressTime < 0)
                progressTime = 0;

            mProducerListener.onRecordAudioPts(progressTime);
        }

        // While video is copied, audio is never written here; writeBeforeAudio and the flushes
        // drain the queue in pts order with the video.
        if(copyVideo) {
            cacheAudio(buffer, bi);
        } else {
            muxAudio(buffer, bi);
        }

        ++mAudioFrameIndex;
    }

    @Override
    public void onVideoConfig(VideoConfig videoConfig) {
        // Frame rates of 5 or less keep the previous interval; 25 fps gives 40,000.
        if (videoConfig.fps > 5) {
            mFrameInternalTimeUs = 1000000 / videoConfig.fps;
            MicroVideoLog.d(TAG, "onVideoConfig, mFrameInternalTimeUs(%d)", mFrameInternalTimeUs);
        }
    }

    @Override
    public void onAudioConfig(AudioConfig audioConfig) {
        if (audioConfig.frequency > 0) {
            mAudioInternalTimeUs = 1024000000 / audioConfig.frequency + 1;
        }
    }

    @Override
    public void setNeedVideoAudio(boolean copyVideo, boolean copyAudio){
        this.copyVideo = copyVideo;
        this.copyAudio = copyAudio;
        MicroVideoLog.d(TAG, "setNeedVideoAudio copyVideo:" + this.copyVideo + "; copyAudio:" + this.copyAudio);
    }

    @Override
    public void onAudioEncodeEnd() {
        MicroVideoLog.d(TAG, "onAudioEncodeEnd");
        // From now on onVideoData reports progress itself, using video time.
        mAudioEncodeEnd = true;
    }

    /**
     * Shares one lock with setupMuxer and the mux methods, so the muxing check, adding tracks and
     * the start happen together and only once.
     */
    private synchronized void setVideoFormat(MediaFormat format) {
        MicroVideoLog.d(TAG, "testeditorrecord Video Format Come===" + format.toString());
        this.mVideoFormat = format;
        setupMuxer();
    }

    private synchronized void setAudioFormat(MediaFormat format) {
        MicroVideoLog.d(TAG, "testeditorrecord Audio Format Come===" + format.toString());
        this.mAudioFormat = format;
        // Audio copying, switched off by setNeedUpdateAudio, is switched back on once an audio
        // format arrives before the muxer has started.
        if(needUpdateAudio && this.mAudioFormat != null && !muxing){
          needUpdateAudio = false;
          copyAudio = true;
        }
        setupMuxer();
    }

    private synchronized void setupMuxer() {
        if(mMp4Muxer == null) {
            return;
        }

        // Starts only when every copied stream has a format; needUpdateAudio lets it start without
        // an audio format. MediaMuxer needs every track added before start, so a format that
        // arrives later gets no track.
        if(!muxing && (mVideoFormat != null || !copyVideo) && (mAudioFormat != null || !copyAudio || needUpdateAudio)) {
            if(copyVideo)
              mVideoTrack = mMp4Muxer.addTrack(mVideoFormat);
            if(copyAudio)
              mAudioTrack = mMp4Muxer.addTrack(mAudioFormat);
            mMp4Muxer.start();
            muxing = true;

            // Only one queue is flushed here: flushing video writes queued audio ahead of each
            // frame, and audio after the last frame waits for later video or stop.
            if(copyVideo) {
                flushVideo();
            } else if(copyAudio){
                flushAudio();
            }
            MicroVideoLog.i(TAG, "[ok]setupMuxer: muxing:" + muxing + "; mVideoFormat:" + mVideoFormat + "; mAudioFormat:" + mAudioFormat);
        } else if(!muxing){
            MicroVideoLog.e(TAG, "[Exception]setupMuxer: muxing:" + muxing + "; mVideoFormat:" + mVideoFormat + "; \n mAudioFormat:" + mAudioFormat);
        }
    }

    /**
     * If the muxer never started, it is released, queued samples are cleared and
     * onRecordFinished is not called.
     */
    private synchronized void releaseMuxer(){
        MicroVideoLog.v(TAG, "....releaseMuxer " + muxing);
        if(!muxing) {
            if(mMp4Muxer != null) {
                mMp4Muxer.release();
            }
            mMp4Muxer = null;
            releaseBuffers();
            return;
        }

        // 输出剩余音视频数据
        if(copyVideo)
          flushVideo();
        if(copyAudio)
          flushAudio();

        // releaseMp4Muxer leaves mMp4Muxer set only when release throws, which is how success and
        // failure are told apart.
        if(mMp4Muxer != null && muxing) {
            releaseMp4Muxer();
            if (mProducerListener != null) {
                if (mMp4Muxer == null) {
                    mProducerListener.onRecordFinished();
                } else {
                    mProducerListener.onRecordWriteError(VIDEO_WRITEMP4_ERROR);
                }
            }
            mMp4Muxer = null;
        } else {
            muxing = false;
        }

        // Cleared so the next recording waits for fresh formats.
        mVideoFormat = null;
        mAudioFormat = null;
    }

    private void releaseMp4Muxer(){
        // Cleared before release, so muxing is false even if release throws.
        muxing = false;
        try {
            mMp4Muxer.release();
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        mMp4Muxer = null;
    }

    private synchronized void flushVideo() {
        MediaCodec.BufferInfo bi;
        // The two lists stay aligned because every cache call adds to both.
        while((bi = mPendingVideoBufferInfos.poll()) != null) {
            muxVideo(mPendingVideoBuffers.poll(), bi);
        }
    }

    private synchronized void muxVideo(ByteBuffer buf, MediaCodec.BufferInfo bi) {
        if(!muxing) {
            cacheVideo(buf, bi);
            DebugUtils.traceBufferInfo(buf, bi, "after cacheVideo, because muxing = false");
            return;
        }

        // Writes queued audio older than this frame first, keeping the file interleaved by time.
        if(copyAudio) {
            writeBeforeAudio(bi);
        }

        // Set before the limit check, so a frame past the limit still advances the reported video
        // time.
        mRecordVideoTimeUs = bi.presentationTimeUs;
        if(mRecordVideoTimeUs > mRecordTimeUs) {
            MicroVideoLog.w(TAG, "[RecordEnd]mRecordVideoTimeUs:%d > mRecordTimeUs:%d, mFrameInternalTimeUs(%d)", mRecordVideoTimeUs, mRecordTimeUs, mFrameInternalTimeUs);
            return;
        }
        long timeGap = mRecordTimeUs-mRecordVideoTimeUs-bi.size;
        MicroVideoLog.v(TAG, "muxVideo(), pts-mRecordVideoTimeUs(%d), mRecordTimeUs(%d), VideoOffset(%d), size(%d)", bi.presentationTimeUs, mRecordTimeUs, timeGap, bi.size);

        try {
            mMp4Muxer.writeSampleData(mVideoTrack, buf, bi);
        }catch (Exception e){
            MicroVideoLog.e(TAG, "testrecord muxVideo bi.presentationTimeUs = " + bi.presentationTimeUs + " e.toString() = " + e.toString());
            e.printStackTrace();

            if (mProducerListener != null) {
                mProducerListener.onRecordWriteError(VIDEO_WRITEMP4_ERROR);
            }
        }
    }

    private synchronized void cacheVideo(ByteBuffer buf, MediaCodec.BufferInfo bi) {
        AudioData pData = MediaUtil.clone(buf, bi);
        mPendingVideoBufferInfos.add(pData.bufferInfo);
        mPendingVideoBuffers.add(pData.buffer);
    }

    private synchronized void writeBeforeAudio(MediaCodec.BufferInfo videoBi) {
        MediaCodec.BufferInfo audioBi;
        // Only strictly earlier audio goes out. Example: a video frame at 66,666 with audio queued
        // at 23,220, 46,440 and 69,660 writes the first two and leaves 69,660 for the next frame.
        while((audioBi = mPendingAudioBufferInfos.peek()) != null && audioBi.presentationTimeUs < videoBi.presentationTimeUs) {
            muxAudio(mPendingAudioBuffers.poll(), mPendingAudioBufferInfos.poll());
        }
    }

    private synchronized void muxAudio(ByteBuffer data, MediaCodec.BufferInfo bi) {
        if(!muxing) {
            cacheAudio(data, bi);
            return;
        }

        // Audio older than the last written audio time is dropped, keeping audio pts
        // non-decreasing; equal pts pass.
        if(mRecordAudioTimeUs > bi.presentationTimeUs ){
            MicroVideoLog.e(TAG, "testeditorrecord muxAudio 555555 bi.presentationTimeUs = " + bi.presentationTimeUs);
            return;
        }
        int dataLen = bi.size;
        long timeGap = mRecordTimeUs-mRecordAudioTimeUs-dataLen;
        MicroVideoLog.v(TAG, "muxAudio(), mRecordAudioTimeUs(%d), mRecordTimeUs(%d), AudioOffset(%d), size(%d)", mRecordAudioTimeUs, mRecordTimeUs, timeGap, dataLen);
        if(bi.flags != 1001) { // flags为1001的帧不更新音频录制时间
            mRecordAudioTimeUs = bi.presentationTimeUs;
        }
        // The time was advanced first, so once past the limit every later sample fails either this
        // check or the one above.
        if(mRecordAudioTimeUs > mRecordTimeUs) {
            return;
        }

        try {
            mMp4Muxer.writeSampleData(mAudioTrack, data, bi);
        }catch (Exception e){
            MicroVideoLog.e(TAG, "testeditorrecord muxAudio bi.presentationTimeUs = " + bi.presentationTimeUs + " e.toString() = " + e.toString());
            e.printStackTrace();

            if (mProducerListener != null) {
                mProducerListener.onRecordWriteError(AUDIO_WRITEMP4_ERROR);
            }
        }
    }

    private synchronized void cacheAudio(ByteBuffer data, MediaCodec.BufferInfo bi) {
        AudioData pData = MediaUtil.clone(data, bi);
        mPendingAudioBufferInfos.add(pData.bufferInfo);
        mPendingAudioBuffers.add(pData.buffer);
    }

    private synchronized void flushAudio() {
        MediaCodec.BufferInfo bi;
        while((bi = mPendingAudioBufferInfos.poll()) != null) {
            muxAudio(mPendingAudioBuffers.poll(), bi);
        }
    }

    /**
     * Drops queued samples without writing them; called only when the muxer never started.
     */
    private void releaseBuffers() {
        if(mPendingVideoBuffers != null) {
            mPendingVideoBuffers.clear();
        }
        if(mPendingVideoBufferInfos != null) {
            mPendingVideoBufferInfos.clear();
        }
        if(mPendingAudioBuffers != null) {
            mPendingAudioBuffers.clear();
        }
        if(mPendingAudioBufferInfos != null) {
            mPendingAudioBufferInfos.clear();
        }
    }

    /**
     * Null before an audio format arrives and after releaseMuxer.
     */
    public MediaFormat getAudioFormat() {
      return this.mAudioFormat;
    }

    private boolean needUpdateAudio;
    /**
     * Turns audio copying off so the muxer can start without an audio track.
     */
    public void setNeedUpdateAudio() {
      needUpdateAudio = true;
      copyAudio = false;
    }
}
