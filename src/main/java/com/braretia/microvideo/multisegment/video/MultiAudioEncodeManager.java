/*
 * Re-encodes decoded PCM audio on a background thread, changing its speed when asked. startEncode
 * scales the end time by the speed, clears the shared AudioEncodeBuffer and starts a HandlerThread
 * whose runnable drains that buffer until stopEncode sets isStop. Each frame becomes stereo 2-byte
 * samples, passes through Sonic in mono when speed is not 1, and goes to AudioEncoder with pts
 * built from accumulated output duration. After decoding ends, gaps before the end time are padded
 * with empty frames, and reaching the end time triggers onAudioEncodeEnd.
 */
package com.braretia.microvideo.multisegment.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;

import com.braretia.microvideo.audio.AudioConfig;
import com.braretia.microvideo.audio.AudioEncodeBuffer;
import com.braretia.microvideo.audio.AudioEncoder;
import com.braretia.microvideo.audio.AudioUtil;
import com.braretia.microvideo.audio.onAudioEncodeListener;
import com.braretia.microvideo.utils.AudioMixUtil;
import com.braretia.microvideo.utils.MediaUtil;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.utils.Sonic;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 音频编码管理：在Handler线程中从AudioEncodeBuffer取出音频数据，按速度变速后送入编码器
 */

public class MultiAudioEncodeManager {

    private static final String TAG = "AudioEncodeManager";
    /**
     * Speed ratio; at 1 Sonic is bypassed, and setSpeed ignores zero.
     */
    private float mSpeed = 1;//default speedRatio
    private AudioConfig mAudioConfig;
    private boolean isStart;//标记：编码是否开始
    /**
     * Set by stopEncode and never cleared, so once stopped this instance's loop exits at once if
     * started again.
     */
    private volatile boolean isStop;//标记：编码是否需要停止
    private volatile boolean isMute;//标记：音乐是否mute

    //10 times record buffer size
    private int mMaxRecordBufferSize;
    private HandlerThread mHandlerThread;
    private Handler mEncoderHandler;
    private volatile AudioEncoder mAudioEncoder;
    private onAudioEncodeListener mAudioEncodeListener;
    /**
     * Despite its name, guards mAudioEncoder: stopEncode nulls it and encodeAudioData feeds it
     * under this lock, so a frame never reaches a stopped encoder.
     */
    private ReentrantLock mAudioEncodeListenerLock = new ReentrantLock();

    private byte[] mRecordBuffer;
    private ByteBuffer mByteBuffer;
    private Sonic mSonic;
    /**
     * Set by stopEncode; the encoding thread nulls mSonic itself at the end of a pass, so Sonic is
     * not dropped while a frame is inside it.
     */
    private boolean mCloseSonic;
    /**
     * Given in input time; startEncode divides it by the speed, after which it is compared against
     * output time.
     */
    private long mAudioEndTimeUs;             //结束音频pts值
    private volatile boolean isDecodeEnd;
    /**
     * Input pts of the last frame seen; advanced by 23219 for each padding frame.
     */
    private long mCurrentAudioPts = 0;//当前音频pts值，
    private AudioEncodeBuffer mAudioEncodeBuffer;
    /**
     * Accumulated output duration in microseconds; it serves as the pts of the next encoded chunk
     * and is compared with mAudioEndTimeUs.
     */
    private long mTimeUsPerFrame;	// 编码器的时间戳是重新计算的，每次增加相应的帧时间长度
    private long mFirstPts;			// 保存起始点的时间戳
    private boolean isBigEndian; //是否大端模式


    public MultiAudioEncodeManager(AudioConfig config) {
        mAudioConfig = config;
        mAudioEncoder = new AudioEncoder(config);
        mAudioEncoder.init();
        isStart = false;
        // Largest chunk handed to the encoder in one call.
        mMaxRecordBufferSize = AudioUtil.getRecordBufferSize(config) * 10;
        // Sonic runs on one channel, so stereo is mixed to mono before it and widened back to
        // stereo after.
        mSonic = new Sonic(config.frequency, 1);
        mCloseSonic = false;
        mAudioEncodeBuffer = AudioEncodeBuffer.instance();
        mTimeUsPerFrame = 0;
        mFirstPts = 0;
        {
            if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
                isBigEndian = true;
            } else {
                isBigEndian = false;
            }
        }
    }

    public void setAudioEncodeListener(onAudioEncodeListener listener) {
        mAudioEncodeListener = listener;
        // After stopEncode the encoder is null, so a later listener is only kept for the end
        // callback.
        if (mAudioEncoder != null) {
            mAudioEncoder.setOnAudioEncodeListener(listener);
        }
    }

    /**
     * Call before startEncode, which divides this by the speed: 10,000,000 us at speed 2 becomes
     * 5,000,000 us.
     */
    public void setAudioEndTime(long endTimeUs) {
        this.mAudioEndTimeUs = endTimeUs;
        MicroVideoLog.w(TAG, " setAudioEndTime:" + endTimeUs);
    }

    public void setMute(boolean isMute) {
        this.isMute = isMute;
    }

    public void startEncode() {
        MicroVideoLog.d(TAG, "startEncode, isStart:%b", isStart);
        // Later calls are ignored while running, so the end time is scaled only once.
        if (!isStart) {
            this.isStart = true;
            if (null != this.mSonic)
                mSonic.setSpeed(mSpeed);
            this.mAudioEndTimeUs = (long) (mAudioEndTimeUs / mSpeed);
            isDecodeEnd = false;
            // Drops leftover frames so the new run starts from an empty queue.
            mAudioEncodeBuffer.clearBuffer();
            mHandlerThread = new HandlerThread("SurfaceEncoder");
            //start() 之后，创建Handler，把Handler和对应的HandlerThread的Looper对象关联起来
            mHandlerThread.start();
            //启动Runnable异步任务
            mEncoderHandler = new Handler(mHandlerThread.getLooper());
            mEncoderHandler.post(encodeAudioRunnable);
        }
    }

    public void stopEncode() {
        MicroVideoLog.w(TAG, "stopEncode");
        if (this.isStart) {
            this.isStart = false;
            this.isStop = true;
            mEncoderHandler.removeCallbacks(null);
            // The looper ends once the posted loop returns after seeing isStop.
            mHandlerThread.quit();
            if (null != mSonic)
                mCloseSonic = true;//mSonic由编码线程置空
            // Waits for any encodeAudioData call in progress before stopping the encoder.
            mAudioEncodeListenerLock.lock();
            try {
                if (mAudioEncoder != null) {
                    mAudioEncoder.stop();
                    mAudioEncoder = null;
                }
            } finally {
                mAudioEncodeListenerLock.unlock();
            }
            mFirstPts = 0;
        }
    }

    public void setDecodeEnd(boolean isEnd) {
        this.isDecodeEnd = isEnd;
        MicroVideoLog.w(TAG, "setDecodeEnd：" + isEnd);
        mAudioEncodeBuffer.setAudioDecodeEnd(isEnd);
    }

    public boolean isDecodeEnd() {
        return isDecodeEnd;
    }

    /*
     * 设置转码速度
     * */
    public void setSpeed(float speedRatio) {
        // Zero is ignored since the speed is a divisor; Sonic speed and end-time scaling only pick
        // it up in startEncode.
        if (speedRatio != 0) {
            mSpeed = speedRatio;
        }
    }

    private Runnable encodeAudioRunnable = new Runnable() {

        private boolean bEnd = false;
        // Counts idle passes after decoding ended and the end pts was reached; never reset.
        private int investCount = 0;

        @Override
        public void run() {    //不断的去检测是否有可编码的音频数据
            while (!isStop) {
                boolean isEmptyAudioBufferInfo = false;//标记音频bufferinfo是否为空

                int bufferLen = 0;
                // Peek, not poll: the frame stays queued until its data is taken below.
                MediaCodec.BufferInfo bufferInfo = mAudioEncodeBuffer.peekBufferInfoData();

                if (null != bufferInfo) {
                    mCurrentAudioPts = bufferInfo.presentationTimeUs;//记录当前音频点值
                    bufferLen = bufferInfo.size;
                    // Empty frames are removed and send this pass to the idle branch.
                    if (bufferInfo.size <= 0) {
                        mAudioEncodeBuffer.pollBufferData(bufferInfo);
                        bufferLen = 0;
                        MicroVideoLog.d(TAG, "Encode bufferInfo.size == 0, so poll ThisBuffer.");
                    }
                } else if (null == bufferInfo && isDecodeEnd) {//读取音频帧已经结束，但当前时间戳还没有到结束时间戳
                    // With no data left, the run ends once the last input pts, divided by speed,
                    // reaches the end time; otherwise an empty frame fills the gap.
                    if (isAudioDataEnd(mCurrentAudioPts)) {
                        bEnd = true;
                        bufferInfo = null;
                        bufferLen = 0;
                        MicroVideoLog.d(TAG, "testmixaudio ======【Encode bufferInfo null && isDecodeEnd】， so onAudioDecodeEnd");
                    } else {//未达到音频视频pts大小 && Audio缓存队列为空,补充空数据
                        isEmptyAudioBufferInfo = true;
                        mCurrentAudioPts += 23219;//每个空帧时长约23219us
                        bufferInfo = MediaUtil.getEmptyBufferInfo(mTimeUsPerFrame);//生成一个空的bufferinfo数据对象
                        bufferLen = bufferInfo.size;
                    }
                }

                if (bufferLen > 0) {
                    ByteBuffer buffer;
                    if (isEmptyAudioBufferInfo) {
                        buffer = MediaUtil.getEmptyByteBuffer();
                    } else {
                        buffer = mAudioEncodeBuffer.pollBufferData(bufferInfo);
                    }
                    // No data after all, so the pass restarts without sleeping or checking end
                    // flags.
                    if (buffer == null) {
                        continue;
                    }
                    // Scratch space for Sonic output, five times the frame size, since slower
                    // speeds return more bytes than were fed.
                    if (null == mByteBuffer || mByteBuffer.capacity() < bufferLen * 5) {
                        mByteBuffer = ByteBuffer.allocateDirect(bufferLen * 5);
                    }
                    //重新填充bytebuffer数据
                    buffer.position(bufferInfo.offset);
                    buffer.limit(bufferInfo.offset + bufferInfo.size);
                    // Reallocated when the frame size changes so buffer.get fills it exactly.
                    if (null == mRecordBuffer || mRecordBuffer.length != bufferInfo.size) {
                        mRecordBuffer = new byte[bufferInfo.size];
                    }
                    buffer.get(mRecordBuffer);

                    if (mAudioEncoder != null) {
                        //判断当前速度是否变更
                        if (mSpeed != 1) {
                            // Stereo frames are averaged to mono first because Sonic was built
                            // with one channel.
                            byte[] monoBytes = mAudioConfig.channelCount == 1 ? mRecordBuffer : StereoToMono(mRecordBuffer, bufferInfo.size);
                            int bytesReceived = 0;
                            if (null != mSonic) {
                                mSonic.writeBytesToStream(monoBytes, monoBytes.length);
                                bytesReceived = mSonic.readBytesFromStream(mRecordBuffer, mRecordBuffer.length);
                            }
                            mByteBuffer.clear();
                            int totalBufferCapacity = mByteBuffer.capacity();
                            //read bufferLen for speedChanged
                            int newBufferLen = 0;
                            while (bytesReceived > 0) {
                                // A chunk that would reach the scratch capacity is logged and not
                                // copied; reading continues until Sonic returns 0.
                                if (newBufferLen + bytesReceived < totalBufferCapacity) {
                                    mByteBuffer.put(mRecordBuffer, 0, bytesReceived);
                                    newBufferLen += bytesReceived;
                                } else {
                                    MicroVideoLog.e(TAG, " testsoundtouch lost-lost-lost-lost-lost bytesReceived = " + bytesReceived);
                                }
                                if (null != mSonic) {
                                    bytesReceived = mSonic.readBytesFromStream(mRecordBuffer, mRecordBuffer.length);
                                }
                            }
                            //Mono to Stereo encodeAudioData
                            if (newBufferLen > 0) {
                                mByteBuffer.flip();
                                byte[] buffer2 = new byte[mByteBuffer.remaining()];
                                mByteBuffer.get(buffer2);
                                // Sonic output is mono, so it is always widened to stereo before
                                // encoding.
                                byte[] stereoBytes = MonoToStereo(buffer2);
                                int stereoLength = stereoBytes.length;
                                int offset = 0;
                                while (stereoLength > 0) {
                                    // Sends pieces of at most mMaxRecordBufferSize: with a
                                    // 1000-byte limit, 2500 bytes go as 1000, 1000 and 500.
                                    if (stereoLength > mMaxRecordBufferSize) {
                                        encodeAudioData(stereoBytes, offset, mMaxRecordBufferSize);
                                        offset += mMaxRecordBufferSize;
                                        stereoLength -= mMaxRecordBufferSize;
                                    } else {
                                        encodeAudioData(stereoBytes, offset, stereoLength);
                                        offset += stereoLength;
                                        stereoLength -= stereoLength;
                                    }
                                }
                            }
                        } else {
                            // At normal speed mono is duplicated to stereo and stereo passes
                            // through.
                            if (mAudioConfig.channelCount == 1) {
                                byte[] stereoBytes = MonoToStereo(mRecordBuffer);
                                encodeAudioData(stereoBytes, 0, stereoBytes.length);
                            } else {
                                encodeAudioData(mRecordBuffer, 0, bufferInfo.size);
                            }
                        }
                    }

                    //编码已达到结束pts
                    if (mTimeUsPerFrame >= mAudioEndTimeUs) {
                        // Accumulated output duration has reached the speed-scaled end time.
                        MicroVideoLog.d(TAG, "testmixaudio【TimeArrive】onAudioEncodeEnd , mAudioEndTimeUs = %d", mAudioEndTimeUs);
                        bEnd = true;
                    }
                    MicroVideoLog.d(TAG, " testmixaudio mAudioConfig.bufferInfo.presentationTimeUs = " + bufferInfo.presentationTimeUs + " mAudioEndTimeUs = " + mAudioEndTimeUs + " bEnd=" + bEnd + " bufferInfo.size = " + bufferInfo.size + "; Speed:" + mSpeed + "; mTimeUsPerFrame:" + mTimeUsPerFrame + "; channelCount:" + mAudioConfig.channelCount + "; frequency:" + mAudioConfig.frequency);
                } else {
                    try {
                        Thread.sleep(10); //没有数据，休眠10ms，继续找数据
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    //如果解码Audio结束，则进入计数模式，连续超过100次后通知编码结束
                    if (!bEnd && isDecodeEnd && isAudioDataEnd(mCurrentAudioPts) && (100 < ++investCount)) {
                        // Short-circuiting means investCount grows only after decoding ended and
                        // the end pts was reached, so the end is reported on the 101st such idle
                        // pass.
                        MicroVideoLog.d(TAG, "testmixaudio【Encode bufferInfo size 0 && isDecodeEnd】， so onAudioDecodeEnd");
                        bEnd = true;
                    }
                }

                // Listener failures are caught so the loop keeps running; bEnd is cleared after
                // notifying.
                if (bEnd) {
                    if (mAudioEncodeListener != null) {
                        try {
                            mAudioEncodeListener.onAudioEncodeEnd();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    bEnd = false;
                }

                if (mCloseSonic) {
                    mSonic = null;
                    MicroVideoLog.w(TAG, "stopEncode, so closeSonic safely.");
                }
            }
            MicroVideoLog.w(TAG, "stopEncode, soExit encodeAudioRunnable....");
        }
    };

    private void encodeAudioData(byte[] data, int offset, int length) {
        // Samples per channel, assuming stereo, with integer division before the float conversion:
        // with encoding 2, 4096 bytes give 4096/2/2 = 1024.
        float playTime = length / mAudioConfig.encoding / 2 * 1.0f;//这帧数据每声道的采样数
        // Microseconds plus 1: 1024 samples at 44100 Hz give 23219.95 + 1, truncated to 23220.
        long presentationTimeUs = (long) (playTime / mAudioConfig.frequency * 1000000 + 1);

        // Output pts come from accumulated duration plus mFirstPts, so they stay contiguous
        // whatever the input pts. The duration advances even when the encoder is null.
        long tempPts = mTimeUsPerFrame + mFirstPts;
        mAudioEncodeListenerLock.lock();
        try {
            if (mAudioEncoder != null) {
                mAudioEncoder.provideEncoding(data, offset, length, tempPts, 12000);
            }
        } finally {
            mAudioEncodeListenerLock.unlock();
        }
        mTimeUsPerFrame += presentationTimeUs;
    }

    /**
     * Expects 2-byte samples, each written as left then right; an odd length would read past the
     * end.
     */
    private byte[] MonoToStereo(byte[] in) {
        byte[] out = new byte[in.length * 2];
        for (int i = 0, j = 0; i < in.length; ) {
            out[j++] = in[i]; //Left Channel
            out[j++] = in[i + 1]; //Left Channel
            out[j++] = in[i]; //Right Channel
            out[j++] = in[i + 1]; //Right Channel
            i += 2;
        }
        return out;
    }

    /**
     * Expects readLen to be a multiple of 4: each left/right pair averages into one sample, so
     * readLen 8 yields 4 bytes from in[0..3] and in[4..7].
     */
    private byte[] StereoToMono(byte[] in, int readLen) {
        int outLen = readLen / 2;
        byte[] out = new byte[outLen];
        for (int i = 0; i < outLen; ) {
            byte[] bytes = AudioMixUtil.AverageShortByteArray(in[i * 2], in[i * 2 + 1], in[i * 2 + 2], in[i * 2 + 3], isBigEndian);
            out[i] = bytes[0];
            out[i + 1] = bytes[1];
            i += 2;
        }
        return out;
    }

    private boolean isAudioDataEnd(long pts) {
        MicroVideoLog.w(TAG, "isAudioDataEnd? audioPts(%d), mAudioEndTimeUs(%d), mTimeUsPerFrame(%d)", pts, mAudioEndTimeUs, mTimeUsPerFrame);
        // Both sides are output time: input pts over speed against an end time divided in
        // startEncode.
        return pts / (double) mSpeed >= mAudioEndTimeUs;
    }

    /**
     * Returns null once stopEncode has released the encoder.
     */
    public MediaFormat getOutputFormat() {
        if (mAudioEncoder != null) {
            return mAudioEncoder.getOutputFormat();
        }
        return null;
    }

}
