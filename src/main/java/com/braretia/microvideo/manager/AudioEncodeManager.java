/*
 * Pulls decoded PCM packets from the shared AudioEncodeBuffer on a HandlerThread, optionally
 * time-stretches them through Sonic, converts them to two channels where needed and feeds them to
 * AudioEncoder with timestamps built from the duration encoded so far. Callers set speed, end time
 * and listener first, because startEncode scales the end time by the speed and starts the worker.
 * setDecodeEnd tells the worker that no more input will come, and stopEncode ends the loop and
 * stops the encoder. The worker calls onAudioEncodeEnd once the encoded duration reaches the
 * scaled end time, or once input has run dry after decoding ended. Flags shared with the caller's
 * thread are volatile, and a ReentrantLock keeps encoder shutdown and encoding from overlapping.
 */
package com.braretia.microvideo.manager;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.HandlerThread;

import com.braretia.microvideo.audio.AudioConfig;
import com.braretia.microvideo.audio.AudioEncodeBuffer;
import com.braretia.microvideo.audio.AudioEncoder;
import com.braretia.microvideo.audio.AudioUtil;
import com.braretia.microvideo.audio.onAudioEncodeListener;
import com.braretia.microvideo.utils.AudioMixUtil;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.utils.Sonic;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.locks.ReentrantLock;

public class AudioEncodeManager {
    private static final String TAG = "AudioEncodeManager";
    private HandlerThread mHandlerThread;
    private Handler mEncoderHandler;
    /**
     * End of the audio in microseconds; startEncode divides it by mSpeed, and the worker reports
     * the end once mTimeUsPerFrame reaches it.
     */
    private long mAudioEndTimeUs = 0;
    private onAudioEncodeListener mAudioEncodeListener;
    private volatile boolean isMute;
    /**
     * Set by stopEncode on the caller's thread and read by the worker loop, which exits at its
     * next check.
     */
    private volatile boolean isStop;
    private boolean isStart;
    private AudioConfig mAudioConfig;
    /**
     * Direct staging buffer for Sonic output, grown to five times the current packet size when too
     * small and reused otherwise.
     */
    private ByteBuffer mByteBuffer;
    /**
     * Holds one packet's bytes and is reallocated only when the packet size changes; on the speed
     * path it also receives Sonic output in chunks of its own length.
     */
    private byte[] mRecordBuffer;

    private Sonic mSonic;
    /**
     * Set by stopEncode so that the worker thread, not the caller, drops mSonic at the end of an
     * iteration.
     */
    private boolean mCloseSonic;

    /**
     * Running total of encoded duration in microseconds, advanced by encodeAudioData; it is both
     * the timestamp base and the value compared with mAudioEndTimeUs.
     */
    private long mTimeUsPerFrame;
    private int mMaxRecordBufferSize;
    private boolean isBigEndian;    //系统是否为大端模式
    private float mSpeed = 1.0f;

    private volatile boolean isDecodeEnd;
    private AudioEncodeBuffer mAudioEncodeBuffer;
    /**
     * Cleared by stopEncode while the worker may still be reading it.
     */
    private volatile AudioEncoder mAudioEncoder;
    private long mFirstPts;
    /**
     * Held around provideEncoding and around stopping the encoder, so the encoder is never stopped
     * in the middle of a provideEncoding call.
     */
    private ReentrantLock mAudioEncodeListenerLock = new ReentrantLock();

    public AudioEncodeManager(AudioConfig audioConfig) {
        mAudioConfig = audioConfig;
        mAudioEncoder = new AudioEncoder(audioConfig);
        mAudioEncoder.init();
        isStart = false;
        // Largest slice passed to the encoder in one call on the speed path; a 4096-byte record
        // buffer gives 40960-byte slices.
        mMaxRecordBufferSize = AudioUtil.getRecordBufferSize(audioConfig) * 10;
        // Sonic is built for one channel, which is why the speed path converts stereo input to
        // mono before writing to it.
        mSonic = new Sonic(audioConfig.frequency, 1);
        mCloseSonic = false;

        // Shared packet queue; the worker only peeks and polls it, and startEncode clears it on
        // each start.
        mAudioEncodeBuffer = AudioEncodeBuffer.instance();
        mTimeUsPerFrame = 0;
        mFirstPts = 0;
        // The native byte order is passed to the sample averaging in StereoToMono.
        if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
            isBigEndian = true;
        } else {
            isBigEndian = false;
        }
    }

    /**
     * Stored for the worker's onAudioEncodeEnd calls and also handed to the current encoder; after
     * stopEncode the encoder is null, so only the stored listener is updated.
     */
    public void setAudioEncodeListener(onAudioEncodeListener listener) {
        mAudioEncodeListener = listener;
        if (mAudioEncoder != null) {
            mAudioEncoder.setOnAudioEncodeListener(listener);
        }
    }

    /**
     *
     * @param audioEndTimeUs 混音endtime（us）
     */
    public void setAudioEndTime(long audioEndTimeUs){
        // Must be called before startEncode, which divides this value by the speed.
        mAudioEndTimeUs = audioEndTimeUs;
        MicroVideoLog.w(TAG," setAudioEndTime:" + audioEndTimeUs);
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public void startEncode() {
        MicroVideoLog.d(TAG, "startEncode, isStart:%b",isStart);
        // Repeated calls while running are ignored.
        if (isStart) return;
        isStart = true;
        if (mSonic != null) {
            mSonic.setSpeed(mSpeed);
        }
        // 适配变速因子， 需要缩短变速
        mAudioEndTimeUs = (long) (mAudioEndTimeUs / mSpeed);
        isDecodeEnd = false;
        // Drops packets left over from an earlier run before the worker starts reading.
        mAudioEncodeBuffer.clearBuffer();

        /**
         * 新建子线程用handler处理数据编码
         */
        mHandlerThread = new HandlerThread("SurfaceEncoder");
        mHandlerThread.start();
        mEncoderHandler = new Handler(mHandlerThread.getLooper());
        // The whole encode loop runs inside this single posted Runnable until isStop is set.
        mEncoderHandler.post(encodeAudioRunnable);
    }

    public void stopEncode() {
        MicroVideoLog.w(TAG, "stopEncode");
        if (!isStart) return;
        isStart = false;
        // isStop ends the worker loop, and quit stops the looper once the running Runnable has
        // returned.
        isStop = true;
        mEncoderHandler.removeCallbacks(null);
        mHandlerThread.quit();

        if (mSonic != null) {
            // Sonic is not cleared here; the worker thread drops it at the end of its current
            // pass.
            mCloseSonic = true;
        }

        // Taking the lock waits for any provideEncoding call in progress to finish before the
        // encoder is stopped and cleared.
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


    /**
     * Marks that no more decoded input will arrive, both for the worker loop and on the shared
     * buffer.
     */
    public void setDecodeEnd(boolean end){
        this.isDecodeEnd = end;
        MicroVideoLog.w(TAG,"setDecodeEnd：" + end);
        mAudioEncodeBuffer.setAudioDecodeEnd(end);
    }

    public boolean isDecodeEnd(){
        return this.isDecodeEnd;
    }

    public void setSpeed(float speed) {
        // A speed of 0.0f is ignored, so startEncode never divides the end time by zero.
        if(speed != 0.0f){
            this.mSpeed = speed;
        }
    }


    /**
     * Each pass peeks one packet. Empty packets are dropped, and non-empty ones are processed and
     * encoded. When there is nothing to encode, the pass sleeps 10 ms, and at the end of the pass
     * any end-of-encoding flag is reported.
     */
    private Runnable encodeAudioRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isAudioEncodeEnd = false;
            int emptyRead = 0;
            int bytesReceived = 0;

            while (!isStop) {
                // Peeking first lets the size be checked before pollBufferData removes the packet.
                MediaCodec.BufferInfo bufferInfo = mAudioEncodeBuffer.peekBufferInfoData();
                int RecordBufferSize = 0;
                if (bufferInfo != null) {
                    RecordBufferSize = bufferInfo.size;
                    // A zero-size packet leaves RecordBufferSize at 0 or below, so this pass goes
                    // on to the sleep branch.
                    if (bufferInfo.size <= 0) {
                        //如果为空内容包，将存在问题！需要进行丢帧处理，忽略此包内容，以免影响语音编码。
                        mAudioEncodeBuffer.pollBufferData(bufferInfo);
                        MicroVideoLog.d(TAG,"Encode bufferInfo.size == 0, so poll ThisBuffer.");
                    }
                }else{
                    //当编码队列为空，那么可以检查是否解码完全结束。
                    if(isDecodeEnd){
                        MicroVideoLog.d(TAG, "testmixaudio ======【Encode bufferInfo null && isDecodeEnd】，" + " so onAudioDecodeEnd");
                        // With an empty queue after decoding ends, this flag is set on every pass,
                        // so the listener is called again on each pass until stopEncode.
                        isAudioEncodeEnd = true;
                    }
                }

                //处理语音混音和变速处理
                if(RecordBufferSize > 0) {
                    //依然为引用，无需回收
                    ByteBuffer byteBuffer = mAudioEncodeBuffer.pollBufferData(bufferInfo);
                    // If polling returns null, the pass restarts at once, without sleeping.
                    if(null == byteBuffer){
                        continue;
                    }
                    // For a 4096-byte packet this gives 20480 bytes; Sonic output that would not
                    // fit is logged and dropped below.
                    if (mByteBuffer == null ||
                            mByteBuffer.capacity() < (RecordBufferSize * 5)) {
                        mByteBuffer = ByteBuffer.allocateDirect(RecordBufferSize * 5);
                    }

                    // Position and limit restrict the read to this packet's bytes within the
                    // shared buffer.
                    byteBuffer.position(bufferInfo.offset);
                    byteBuffer.limit(bufferInfo.offset + bufferInfo.size);

                    if ((mRecordBuffer == null) || (mRecordBuffer.length != bufferInfo.size)) {
                        mRecordBuffer = new byte[bufferInfo.size];
                    }
                    byteBuffer.get(mRecordBuffer);

                    if (mAudioEncoder != null) {
                        if (mSpeed != 1.0f) {
                            // 变速：先转为单声道交给Sonic处理，再转回双声道编码
                            byte[] mono = mAudioConfig.channelCount == 1 ? mRecordBuffer : StereoToMono(mRecordBuffer, bufferInfo.size);
                            if(null != mSonic){
                                mSonic.writeBytesToStream(mono, mono.length);
                                // bytesReceived is the count Sonic hands back, and the loop below
                                // keeps reading until that count is 0 or less, so Sonic is drained
                                // on each pass.
                                bytesReceived = mSonic.readBytesFromStream(mRecordBuffer , mRecordBuffer.length);
                            }

                            mByteBuffer.clear();
                            int capacity = mByteBuffer.capacity();
                            int totalWriteSize = 0;
                            while (bytesReceived > 0) {
                                // Output that would reach capacity is logged and skipped, so that
                                // data is lost, but reading continues.
                                if (totalWriteSize + bytesReceived < capacity) {
                                    mByteBuffer.put(mRecordBuffer, 0, bytesReceived);
                                    totalWriteSize += bytesReceived;
                                } else {
                                    MicroVideoLog.e(TAG," testsoundtouch lost-lost-lost-lost-lost bytesReceived = " + bytesReceived);
                                }

                                if (mSonic != null) {
                                    bytesReceived = mSonic.readBytesFromStream(mRecordBuffer, mRecordBuffer.length);
                                }
                            }
                            // 一次性编码
                            if (totalWriteSize > 0) {
                                mByteBuffer.flip();
                                byte[] array = new byte[mByteBuffer.remaining()];
                                mByteBuffer.get(array);
                                // Sonic output is mono, so it is always doubled to two channels
                                // here, whatever channelCount is.
                                array = MonoToStereo(array);
                                int length = array.length;
                                int offset = 0;
                                // Slices are at most mMaxRecordBufferSize bytes; 25000 bytes with
                                // a 10000-byte limit go out as 10000, 10000 and 5000.
                                while (length > 0) {
                                    if (length > mMaxRecordBufferSize) {
                                        encodeAudioData(array, offset, mMaxRecordBufferSize);
                                        offset += mMaxRecordBufferSize;
                                        length -= mMaxRecordBufferSize;
                                    } else {
                                        encodeAudioData(array, offset, length);
                                        offset += length;
                                        length -= length;
                                    }
                                }
                            }
                        } else if (mAudioConfig.channelCount == 1) { //录音配置下是单声道，但是对接了MediaCodec，其实这个MediaCodec 是DEFAULT_CHANNEL_OUT，也就是双声道.
                            byte[] data = MonoToStereo(mRecordBuffer);
                            encodeAudioData(data, 0, data.length);
                        } else {
                            // Stereo input at normal speed is encoded as received.
                            encodeAudioData(mRecordBuffer, 0, bufferInfo.size);
                        }
                    }

                    // Compares the accumulated encoded duration, without mFirstPts, against the
                    // speed-scaled end time.
                    if (mTimeUsPerFrame >= mAudioEndTimeUs ) {
                        isAudioEncodeEnd = true;
                        MicroVideoLog.d(TAG, "testmixaudio【TimeArrive】onAudioEncodeEnd , mAudioEndTimeUs = %d", mAudioEndTimeUs);
                    }

                    MicroVideoLog.d(TAG, " testmixaudio mAudioConfig.bufferInfo.presentationTimeUs = " +
                            bufferInfo.presentationTimeUs + " mAudioEndTimeUs = " + mAudioEndTimeUs + " bEnd=" + isAudioEncodeEnd + " bufferInfo.size = " + bufferInfo.size
                    + "; Speed:" + mSpeed + "; mTimeUsPerFrame:" + mTimeUsPerFrame
                    +"; channelCount:" + mAudioConfig.channelCount
                        + "; frequency:" + mAudioConfig.frequency);
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    //volatile 最显著的特点就是修改值会立即被更新打其他线程，也就是说没有被缓存。
                    if (!isAudioEncodeEnd && isDecodeEnd) {
                        // 解码已结束，又连续等待100次（约1秒）都没有数据，那么结束。
                        if (100 < ++emptyRead) {
                            isAudioEncodeEnd = true;
                            MicroVideoLog.d(TAG, "testmixaudio【Encode bufferInfo size 0 && isDecodeEnd】，" + " so onAudioDecodeEnd");
                        }
                    }
                }

                if (isAudioEncodeEnd) {
                    if (mAudioEncodeListener != null) {
                        // Exceptions from the listener are caught so that they cannot end the
                        // worker loop.
                        try {
                            mAudioEncodeListener.onAudioEncodeEnd();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    isAudioEncodeEnd = false;
                }

                if (mCloseSonic) {
                    // With mSonic null, later passes skip the Sonic write and read calls.
                    mSonic = null;
                    MicroVideoLog.w(TAG, "stopEncode, so closeSonic safely.");
                }

            }

            MicroVideoLog.w(TAG, "stopEncode, soExit encodeAudioRunnable....");
        }
    };



    /**
     * Timestamps each slice with the duration already encoded, then adds the slice's own duration
     * to the total.
     */
    private void encodeAudioData(byte[] data, int offset, int length) {
        //pts 是编码了多少帧的时间
        long estimatedTimeUs = (long) ( length/mAudioConfig.encoding/2 * 1.0f/ mAudioConfig.frequency * 1000000 + 1);
        long presentationTimeUs = mTimeUsPerFrame + mFirstPts;
        mAudioEncodeListenerLock.lock();
        try {
            if (mAudioEncoder != null) {
                mAudioEncoder.provideEncoding(data, offset, length, presentationTimeUs, 12000L);
            }
        } finally {
            mAudioEncodeListenerLock.unlock();
        }
        // The total advances even when the encoder is null, so the end-time check still progresses
        // after stopEncode.
        mTimeUsPerFrame += estimatedTimeUs;
    }

    /**
     * Copies each 2-byte sample into both left and right, doubling the length, so 4 bytes in
     * become 8 out; the input length must be even, because each step reads two bytes.
     */
    private byte[] MonoToStereo(byte[] data) {
        byte[] dest = new byte[data.length * 2];

        int index = 0;
        int count = 0;

        while (index < data.length) {
            //左声道
            dest[count++] = data[index];
            dest[count++] = data[index + 1];
            //右声道
            dest[count++] = data[index] ;
            dest[count++] = data[index + 1];

            //到下一个数据位置
            index += 2;
        }
        return dest;
    }

    /**
     * Converting Stereo Audio Data to Mono
     */
    private byte[] StereoToMono(byte[] data, int length) {

        byte[] stereo = new byte[length / 2];
        byte[] t2;
        for (int i = 0; i < stereo.length; i += 2) {
            t2 = AudioMixUtil.AverageShortByteArray(data[i * 2], data[i * 2 + 1], data[i * 2 + 2], data[i * 2 + 3], isBigEndian);
            stereo[i] = t2[0];
            stereo[i + 1] = t2[1];
        }
        return stereo;
    }

}
