/*
 * Encodes queued decoded music on a background HandlerThread. Producers push buffers and their
 * BufferInfo into a MusicDataBuffer, and a polling loop takes each buffer, copies its payload, and
 * feeds it to an AudioEncoder in chunks no larger than the record buffer size. When the queue is
 * empty and setAudioDecodeFinish() has been called, the listener gets onAudioEncodeEnd.
 * stopEncode() ends the loop and drops the encoder, and start() recreates the encoder with the
 * stored listener, so the manager can be stopped and started again. The data queue is created once
 * and is kept across runs.
 */
package com.braretia.microvideo.manager;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.HandlerThread;

import com.braretia.microvideo.audio.AudioConfig;
import com.braretia.microvideo.audio.AudioEncoder;
import com.braretia.microvideo.audio.AudioUtil;
import com.braretia.microvideo.audio.MusicDataBuffer;
import com.braretia.microvideo.audio.onAudioEncodeListener;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.utils.Sonic;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class MusicEncodeManager {

    private static final String TAG = "MusicEncodeManager";

    private AudioEncoder mAudioEncoder;

    private AudioConfig mAudioConfig;

    public MusicEncodeManager(AudioConfig audioConfig) {
        mAudioConfig = audioConfig;
        // The chunk size used by the encoding loop is derived from the audio config.
        mRecordBufferSize = AudioUtil.getRecordBufferSize(audioConfig);
        mAudioEncoder = new AudioEncoder(audioConfig);
        mAudioEncoder.init();

        mSonic = new Sonic(audioConfig.frequency, audioConfig.channelCount);

        mMusicData = new MusicDataBuffer();
        mMusicData.clearBuffer();
    }

    /**
     * Synchronized, so concurrent producers are serialized with each other.
     */
    public synchronized void PushAudioDecodeData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        mMusicData.pushData(byteBuffer, bufferInfo);
    }

    private volatile boolean isDecodeEnd;

    public void setAudioEncodeListener(onAudioEncodeListener listener){
        // The listener is kept so start() can attach it to a newly created encoder.
        mAudioEncodeListener = listener;
        if (mAudioEncoder != null) {
            mAudioEncoder.setOnAudioEncodeListener(listener);
        }
    }

    private onAudioEncodeListener mAudioEncodeListener;

    private int mRecordBufferSize;
    private byte[] mRecordBuffer;

    private MusicDataBuffer mMusicData;

    private volatile boolean isMute;
    public void setMute(boolean is) {
        isMute = is;
    }

    private volatile boolean isStop;

    /**
     * isStop is set first so the encoding loop exits. The encoder is nulled, and the loop checks
     * for null before each use. mFirstPts is reset so a later run anchors timestamps again.
     */
    public void stopEncode() {
        isStop = true;
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            // A thread cannot join itself, so the join is skipped when stop runs on the encoder
            // thread.
            if (Thread.currentThread() != mHandlerThread) {
                try {
                    mHandlerThread.join();
                } catch (InterruptedException e) {
                    // Restores the interrupt status that InterruptedException cleared.
                    Thread.currentThread().interrupt();
                }
            }
        }
        mHandlerThread = null;
        mEncoderHandler = null;

        if (mSonic != null) {
            mSonic = null;
        }

        if (mAudioEncoder != null) {
            mAudioEncoder.stop();
            mAudioEncoder = null;
        }
        mFirstPts = 0;
    }

    /**
     * A value of 0 means no timestamp has been anchored yet. The first buffer's pts becomes the
     * anchor.
     */
    private long mFirstPts;

    private float mSpeed = 1.0f;
    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    private Sonic mSonic;

    //声音处理线程
    private HandlerThread mHandlerThread = null;
    private Handler mEncoderHandler = null;

    public void start() {
        isStop = false;
        // Recreates the encoder after stopEncode() dropped it and reattaches the stored listener.
        if (mAudioEncoder == null) {
            mAudioEncoder = new AudioEncoder(mAudioConfig);
            mAudioEncoder.init();
            mAudioEncoder.setOnAudioEncodeListener(mAudioEncodeListener);
        }
        // Each run gets a new thread, because stopEncode() quits and drops the old one.
        mHandlerThread = new HandlerThread("MusicEncoderThread");
        mHandlerThread.start();
        mEncoderHandler = new Handler(mHandlerThread.getLooper());

        mEncoderHandler.post(encoderRunnable);
    }

    public void setAudioDecodeFinish() {
        isDecodeEnd = true;
    }

    private Runnable encoderRunnable =new Runnable() {
        @Override
        public void run() {
            while (!isStop) {
                if (mMusicData.peekBufferInfoData() != null) {
                    MediaCodec.BufferInfo bufferInfo = mMusicData.pollBufferInfoData();
                    ByteBuffer byteBuffer = mMusicData.pollBufferData();
                    // Setting the window to offset..offset+size makes the next get copy exactly
                    // this buffer's payload.
                    byteBuffer.position(bufferInfo.offset);
                    byteBuffer.limit(bufferInfo.offset + bufferInfo.size);
                    // The copy array is reused while buffer sizes stay the same and reallocated
                    // when they change.
                    if (mRecordBuffer == null || mRecordBuffer.length != bufferInfo.size) {
                        mRecordBuffer = new byte[bufferInfo.size];
                    }
                    byteBuffer.get(mRecordBuffer);
                    // 按录音缓冲区大小分块送入编码器
                    int offset = 0;
                    int length = mRecordBuffer.length;
                    do {
                        int chunkLength;
                        // For example, a 5000-byte payload with a 2048-byte record size is sent as
                        // chunks of 2048, 2048 and 904 bytes.
                        if (length <= mRecordBufferSize) {
                            chunkLength = length;
                        } else {
                            chunkLength = mRecordBufferSize;
                        }
                        // A zero-size buffer still passes through the do-while once, but it
                        // encodes nothing.
                        if (length > 0) {
                            if (isMute) {
                                Arrays.fill(mRecordBuffer, (byte) 0);
                            }
                            long outputPts = bufferInfo.presentationTimeUs;
                            if (mFirstPts == 0) {
                                mFirstPts = outputPts;
                            }
                            // Timestamps are scaled around the anchor. With anchor 1000000, pts
                            // 3000000 and speed 2, the result is 2000000.
                            outputPts = (long) ((outputPts - mFirstPts) / mSpeed) + mFirstPts;
                                if (mAudioEncoder != null) {
                                    if (mSpeed != 1) {
                                        MicroVideoLog.e(TAG, " encoderRunnable music no no no change speed");
                                    } else {
                                        mAudioEncoder.provideEncoding(mRecordBuffer, offset, chunkLength, outputPts, 5000, bufferInfo.flags);
                                    }



                                }

                        }

                        offset = offset + chunkLength;
                        length = length - chunkLength;
                    } while (length > 0);
                }
                else {
                    // The end event fires once per setAudioDecodeFinish() call and only after the
                    // queue has drained. The loop then keeps polling until stopped.
                    if (isDecodeEnd){
                        isDecodeEnd = false;
                        if (null != mAudioEncodeListener){
                            mAudioEncodeListener.onAudioEncodeEnd();
                        }
                    }
                    else{
                        try {
                            // Waits briefly before polling the empty queue again.
                            Thread.sleep(5);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
    };
}
