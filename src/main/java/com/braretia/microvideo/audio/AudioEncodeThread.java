/*
 * Reads PCM from an AudioRecord on its own thread and feeds it to an AudioEncoder, whose listener
 * receives the encoded output. startEncode sets the base timestamp, creates the Sonic speed
 * changer and starts the thread. run loops on read until stopEncode sets isStop, and stopEncode
 * joins the thread before stopping the encoder. Each read may be zeroed (mute or the device
 * check), time-stretched through Sonic when the speed is not 1, widened from mono to stereo, and
 * split into chunks whose pts advance by their sample duration.
 */
package com.braretia.microvideo.audio;

import android.media.AudioRecord;

import com.braretia.microvideo.utils.BlackList;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.utils.Sonic;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 从AudioRecord中读取音频数据，然后编码，最后调用回调缓存数据
 */
public class AudioEncodeThread extends Thread {

    private final static String TAG = "AudioEncodeThread";

    private AudioConfig mAudioConfig;

    private AudioRecord mAudioRecord;

    private AudioEncoder mAudioEncoder;

    private volatile boolean isStop;

    private volatile boolean isMute;

    private byte[] mRecordBuffer;
    private int mRecordBufferSize;
    /**
     * Set to ten reads' worth; run never hands the encoder a chunk larger than this.
     */
    private int mMaxRecordBufferSize;


    private long mFirstPts;

    private long mFrameTimeUs;

    private long mTimeUsPerFrame;

    private Sonic mSonic;

    private float mSpeed = 1.0f;

    /**
     * Direct buffer of the same ten-read capacity that gathers all Sonic output for one read
     * before it is encoded.
     */
    private ByteBuffer mByteBuffer;

    /**
     * isDirty starts true so the device check in run zeroes only the first buffer read after
     * start; stopEncode sets it true again. isHePai, set by setIsHepai, skips that zeroing.
     */
    boolean isDirty = true;
    boolean isHePai = false;

    public AudioEncodeThread(AudioRecord audioRecord, AudioConfig audioConfig) {
        mAudioConfig = audioConfig;
        mAudioRecord = audioRecord;
        mRecordBufferSize = AudioUtil.getRecordBufferSize(mAudioConfig);
        mMaxRecordBufferSize = mRecordBufferSize * 10;
        mRecordBuffer = new byte[mRecordBufferSize];
        mByteBuffer = ByteBuffer.allocateDirect(mRecordBufferSize * 10);
        mAudioEncoder = new AudioEncoder(mAudioConfig);
        mAudioEncoder.init();
    }

    public void setAudioEncodeListener(onAudioEncodeListener listener) {
        if (mAudioEncoder != null) {
            mAudioEncoder.setOnAudioEncodeListener(listener);
        }
    }

    /**
     * @param isMute 是否静音
     */
    public void setMute(boolean isMute) {
        this.isMute = isMute;
    }

    public void startEncode(long ptsUs) {
        // Only logged. Integer math: for 44100 Hz, 1024000000/44100 = 23219, plus 1 gives 23220.
        mFrameTimeUs = 1024000000 / mAudioConfig.frequency + 1;
        MicroVideoLog.d(TAG, " testrecord audioencoder mFrameTimeUs = " + mFrameTimeUs + " mAudioConfig.frequency = " + mAudioConfig.frequency);

        // Divided by 1000 and then used as the pts base that encodeAudioData adds chunk durations
        // to.
        mFirstPts = ptsUs / 1000L;
        mTimeUsPerFrame = 0;
        //sonic
        mSonic = new Sonic(mAudioConfig.frequency, mAudioConfig.channelCount);
        // Sonic receives the speed only here, so setSpeed must be called before startEncode for
        // that rate to reach it.
        mSonic.setSpeed(mSpeed);
        // Thread.start throws IllegalThreadStateException on a second call, so each instance can
        // be started only once.
        this.start();
    }

    public void stopEncode() {
        this.isStop = true;
        this.isDirty = true;
        this.isHePai = false;
        try {
            // run checks isStop only after read returns, so this waits for the current read; the
            // join ensures run has finished its last encodeAudioData before the codec is stopped
            // below.
            this.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (mSonic != null) {
            mSonic = null;
        }

        if (mAudioEncoder != null) {
            mAudioEncoder.stop();
            mAudioEncoder = null;
        }

        mFirstPts = 0;

    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public void setIsHepai() {
        this.isHePai = true;
    }

    @Override
    public void run() {
        int bufferCapacity = mByteBuffer.capacity();
        while (!this.isStop) {
            int bytesReceived = mAudioRecord.read(mRecordBuffer, 0, mRecordBufferSize);
            if (bytesReceived > 0) {
                if (BlackList.deviceIn_AbnormalRecording() && !isHePai && isDirty) {
                    MicroVideoLog.d(TAG, "deviceIn_AbnormalRecording");
                    Arrays.fill(mRecordBuffer, (byte) 0);
                    isDirty = false;
                }

                // Muted audio is zeroed and still encoded rather than skipped, so pts keep
                // advancing with real time.
                if (isMute) {
                    Arrays.fill(mRecordBuffer, (byte) 0);
                }

                if (mAudioEncoder != null) {
                    if (mSpeed != 1.0f) {
                        mSonic.writeBytesToStream(mRecordBuffer, bytesReceived);
                        int audioBufferSize = mSonic.readBytesFromStream(mRecordBuffer, mRecordBuffer.length);
                        int offset = 0;
                        ((Buffer) mByteBuffer).clear();
                        int bufferSize = 0;
                        // Sonic output need not match one read in size, so it is read repeatedly
                        // until it returns 0.
                        while (audioBufferSize > 0) {
                            // A piece that would fill the buffer to capacity or beyond is dropped
                            // and only logged; bytes already gathered are kept.
                            if (bufferSize + audioBufferSize < bufferCapacity) {
                                mByteBuffer.put(mRecordBuffer, 0, audioBufferSize);
                                bufferSize = bufferSize + audioBufferSize;
                            } else {
                                MicroVideoLog.e(TAG, " testMediaCodec lost-lost-lost-lost-lost bytesReceived = " + audioBufferSize);
                            }
                            audioBufferSize = mSonic.readBytesFromStream(mRecordBuffer, mRecordBuffer.length);
                        }

                        if (bufferSize > 0) {
                            ((Buffer) mByteBuffer).flip();
                            int audioRemaining = mByteBuffer.remaining();
                            byte[] speedAudioData = new byte[audioRemaining];
                            mByteBuffer.get(speedAudioData);
                            // Mono is doubled to stereo after Sonic, so the array to encode can be
                            // twice the gathered size, which is why it is split below.
                            if (mAudioConfig.channelCount == 1) {
                                speedAudioData = MonoToStereo(speedAudioData);
                            }
                            int len = speedAudioData.length;

                            // Example with mMaxRecordBufferSize 40960 and 81900 bytes: the first
                            // pass encodes 40960 at offset 0, the second encodes the remaining
                            // 40940 at offset 40960 and breaks.
                            while (len > 0) {
                                if (len > mMaxRecordBufferSize) {
                                    encodeAudioData(speedAudioData, offset, mMaxRecordBufferSize);
                                    offset = offset + mMaxRecordBufferSize;
                                    len = len - mMaxRecordBufferSize;
                                } else {
                                    encodeAudioData(speedAudioData, offset, len);
                                    offset = offset + len;
                                    len = len - len;
                                    break;
                                }
                            }
                        }
                    } else {
                        if (mAudioConfig.channelCount == 1) {
                            // copyOf trims the buffer to the bytes actually read before the
                            // samples are doubled.
                            byte[] audioData = MonoToStereo(Arrays.copyOf(mRecordBuffer, bytesReceived));
                            encodeAudioData(audioData, 0, audioData.length);
                        } else {
                            encodeAudioData(mRecordBuffer, 0, bytesReceived);
                        }
                    }
                }

            }
        }
    }


    private void encodeAudioData(byte[] data, int offset, int bytesReceived) {
        // duration of this chunk in microseconds
        long time = (long) (bytesReceived / mAudioConfig.encoding / 2 * 1.0f / mAudioConfig.frequency * 1000000f + 1.0f);
        // The byte count is divided as ints before the float math. For 4096 bytes, encoding 2 and
        // 44100 Hz: 4096/2/2 = 1024 samples, and 1024/44100*1000000+1 ≈ 23220 µs. pts is mFirstPts
        // plus the running sum of these durations.
        long pts = mTimeUsPerFrame + mFirstPts;

        // pts is taken before time is added, so the first chunk after startEncode carries
        // mFirstPts and each later chunk starts where the previous one ended; 12000 is the output
        // dequeue timeout.
        mAudioEncoder.provideEncoding(data, offset, bytesReceived, pts, 12000);
        mTimeUsPerFrame += time;
    }

    private byte[] MonoToStereo(byte[] data) {
        byte[] newData = new byte[data.length * 2];
        int dataIndex = 0;
        // Treats the input as 2-byte samples and writes each one to left then right; input length
        // must be even, since an odd length makes data[i + 1] throw.
        for (int i = 0; i < data.length; i += 2) {
            //左声道赋值
            newData[dataIndex++] = data[i];
            newData[dataIndex++] = data[i + 1];
            //右声道赋值
            newData[dataIndex++] = data[i];
            newData[dataIndex++] = data[i + 1];
        }
        return newData;
    }

}
