/*
 * Decodes one clip's audio through up to two decoders and re-encodes the result to AAC. Decoder 0
 * reports through the audio callbacks and decoder 1 through the music callbacks, each looping on
 * its own HandlerThread and pushing PCM into the shared AudioEncodeBuffer singleton. A separate
 * encode thread polls that buffer, widens mono to stereo when the config has one channel, and
 * feeds the AudioEncoder with accumulated timestamps. The encoder callback writes each frame with
 * a 7-byte ADTS header to the output path. Callers set the clip, path and listener, then call
 * init, start and stop; the mStart flags, mReleaseLock and mAudioEncodeLock coordinate the
 * threads.
 */
package com.braretia.microvideo.multisegment;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;

import com.braretia.microvideo.audio.AudioConfig;
import com.braretia.microvideo.audio.AudioDecoder;
import com.braretia.microvideo.audio.AudioEncodeBuffer;
import com.braretia.microvideo.audio.AudioEncoder;
import com.braretia.microvideo.audio.IAudioDecoderInterface;
import com.braretia.microvideo.audio.onAudioDecodeListener;
import com.braretia.microvideo.audio.onAudioEncodeListener;
import com.braretia.microvideo.audio.onMusicDecodeListener;
import com.braretia.microvideo.ffmpeg.FFmpegAudioDecoder;
import com.braretia.microvideo.multisegment.listener.onMultiAudioProcessListener;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.utils.MultiMediaClip;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

public class MultiAudioProcessManager implements onAudioDecodeListener, onMusicDecodeListener  {

    public static final String TAG = "MultiAudioProcessManager";

    /**
     * Sizes every per-decoder array; index 0 is the audio source and index 1 the music source, and
     * start and stop read both slots by index.
     */
    public static final int MEDIA_COUNT = 2;

    private HandlerThread mAudioEncHandlerThread;
    private Handler mAudioEncHandler;

    private AudioConfig mAudioConfig;
    private ReentrantLock mAudioEncodeLock;
    private AudioEncoder mAudioEncoder;
    private String mAudioEncoderOutputPath;
    private File aacFile;
    private FileOutputStream fop;
    /**
     * Set by start, cleared by stop or by the encode loop itself once both decoders have finished
     * and the buffer is empty.
     */
    private boolean isAudioEncodeRun;
    /**
     * Set by the encoder callback when opening or writing the output file throws; the final
     * listener call reports its inverse.
     */
    private boolean isOutputFailed;

    private IAudioDecoderInterface[] mAudioDecoder; //音频解码器
    private boolean isSoftCodec;
    private HandlerThread mHandlerThread[]; //解码线程
    private Handler mDecoderHandler[];
    private boolean isPlayAudio, isPlayMusic; //是否存在音频源
    private ReentrantLock mReleaseLock[];
    /**
     * mStart[i] keeps decoder i's loop running; it is cleared by stop, by the matching
     * decode-finished callback or by an IllegalStateException in that loop.
     */
    private boolean mStart[];

    private MultiMediaClip mClip;

    private AudioEncodeBuffer mAudioEncodeBuffer;

    /**
     * Scratch arrays reused across frames; mRecordBuffer is reallocated only when the frame size
     * changes.
     */
    private byte[] mAdtsHead;
    private byte[] saveData;
    private byte[] mRecordBuffer;

    private onMultiAudioProcessListener mMultiAudioProcessListener;

    /**
     * Clearing the singleton buffer keeps frames left from an earlier session out of this encode.
     */
    public MultiAudioProcessManager() {
        isSoftCodec = true;
        mAudioEncodeBuffer = AudioEncodeBuffer.instance();
        //清除之前缓存的数据
        mAudioEncodeBuffer.clearBuffer();
    }

    public void setMediaClip(MultiMediaClip clip) {
        mClip = clip;
    }

    public void setAudioEncoderOutputPath(String path) {
        mAudioEncoderOutputPath = path;
    }

    public void setMultiAudioProcessListener(onMultiAudioProcessListener listener) {
        mMultiAudioProcessListener = listener;
    }

    /**
     * Decoders must be initialised before setDataState, because initAudioDecoder is what fills
     * isPlayAudio and isPlayMusic.
     */
    public void init() {

        int i;

        mAudioDecoder = new IAudioDecoderInterface[MEDIA_COUNT];
        mHandlerThread = new HandlerThread[MEDIA_COUNT];
        mDecoderHandler = new Handler[MEDIA_COUNT];
        mReleaseLock = new ReentrantLock[MEDIA_COUNT]; //释放锁
        mStart = new boolean[MEDIA_COUNT];
        for (i = 0; i < MEDIA_COUNT; i++) {
            mAudioDecoder[i] = null;
            mHandlerThread[i] = null;
            mDecoderHandler[i] = null;
            mReleaseLock[i] = new ReentrantLock();
            mStart[i] = false;
        }
        mAudioEncodeLock = new ReentrantLock();

        for (i = 0; i < MEDIA_COUNT; i++) {
            initAudioDecoder(i);
        }

        if (mAudioEncodeBuffer != null) {
            mAudioEncodeBuffer.setDataState(isPlayAudio, isPlayMusic);
            mAudioEncodeBuffer.initSpeex();

        }

        // Falls back to 44100 Hz, 2 channels and 16 bits only when no config has been set.
        if (mAudioConfig == null) {
            mAudioConfig = AudioConfig.createConfig(44100, 2, 16);
        }
        if (mAudioEncoder == null) {
            mAudioEncoder = new AudioEncoder(mAudioConfig);
        }
        mAudioEncoder.init();
        mAudioEncoder.setOnAudioEncodeListener(mOnAudioEncodeListener);
    }

    public void start() {

        int i;

        // Returns only when both decoders are already running.
        if (mStart[0] && mStart[1]) {
            return;
        }
        if (mAudioEncHandlerThread == null) {
            mAudioEncHandlerThread = new HandlerThread("audioEnc");
            mAudioEncHandlerThread.start();
        }
        if (mAudioEncHandler == null) {
            mAudioEncHandler = new Handler(mAudioEncHandlerThread.getLooper());
        }
        //启动数据处理线程
        isAudioEncodeRun = true;
        isOutputFailed = false;

        // The encode loop is posted before the decoders start; until data arrives it sleeps in 5
        // ms steps.
        mAudioEncHandler.post(encodeAudioRunnable);

        // A slot without a decoder (for example a picture clip) starts as finished, so the encode
        // loop can end without waiting on it.
        mStart[0] = mAudioDecoder[0] != null;
        mStart[1] = mAudioDecoder[1] != null;
        for (i = 0; i < MEDIA_COUNT; i++) {
            if (mAudioDecoder[i] != null) {
                // Each decoder gets its end time from trimout, then seeks to trimin, and is
                // flushed and started only after the seek.
                long trimOut = mClip.trimout;
                mAudioDecoder[i].setAudioEndTimeUs(trimOut);
                long trimIn = mClip.trimin;
                mAudioDecoder[i].seekTo(trimIn);
                mAudioDecoder[i].flushBuffers();
                mAudioDecoder[i].start();
                String name = "";
                if (i == 0) {
                    name = "firstAudioProcess";
                }
                else {
                    name = "secondAudioProcess";
                }
                // Each decoder runs its DecoderRunnable loop on a dedicated named thread.
                mHandlerThread[i] = new HandlerThread(name);
                mHandlerThread[i].start();
                mDecoderHandler[i] = new Handler(mHandlerThread[i].getLooper());
                mDecoderHandler[i].post(new DecoderRunnable(i));
            }
        }

        MicroVideoLog.d(TAG, "start audio decoder success");
    }

    /**
     * Flags are cleared first so the running loops leave on their next check; quitting a
     * HandlerThread does not stop a Runnable that is already executing.
     */
    public void stop() {
        int i;
        isAudioEncodeRun = false;
        mStart[0] = false;
        mStart[1] = false;
        if (mAudioEncHandlerThread != null) {
            mAudioEncHandler.removeCallbacks(null);
            mAudioEncHandlerThread.quit();
            mAudioEncHandlerThread = null;
            mAudioEncHandler = null;
        }
        // Holding the encode lock means the encoder is never stopped while the encode loop is
        // inside encodeAudioData.
        mAudioEncodeLock.lock();
        if (mAudioEncoder != null) {
            mAudioEncoder.stop( );
            mAudioEncoder = null;
        }
        mAudioEncodeLock.unlock();
        for (i = 0; i < MEDIA_COUNT; i++) {
            // Same pattern per decoder: the release lock waits out an in-progress
            // inputData/outputData call before stopping.
            mReleaseLock[i].lock();
            if (mAudioDecoder[i] != null) {
                mAudioDecoder[i].stop();
                mAudioDecoder[i] = null;
            }
            mReleaseLock[i].unlock();
            if (mHandlerThread[i] != null) {
                mHandlerThread[i].quit();
                mHandlerThread[i] = null;
                mDecoderHandler[i] = null;
            }
        }
        // Runs after both threads have been told to stop, so buffered frames are discarded rather
        // than encoded.
        if (mAudioEncodeBuffer != null) {
            mAudioEncodeBuffer.closeSpeex();
            mAudioEncodeBuffer.clearBuffer();
        }
    }

    /**
     * Returns null when there is no buffer; otherwise delegates to the same buffer the encode loop
     * reads.
     */
    public MediaCodec.BufferInfo peekBufferInfoData() {
        if (mAudioEncodeBuffer != null) {
            return mAudioEncodeBuffer.peekBufferInfoData();
        }
        return null;
    }

    public ByteBuffer pollBufferData(MediaCodec.BufferInfo info) {
        if (mAudioEncodeBuffer != null) {
            return mAudioEncodeBuffer.pollBufferData(info);
        }
        return null;
    }

    @Override
    public void onAudioFormatChange(MediaFormat mediaFormat) {

    }

    /**
     * Output of decoder 0 is queued with pushData; the return value is always 0.
     */
    @Override
    public int onAudioDecodeData(ByteBuffer data, MediaCodec.BufferInfo bufferInfo) {
        if (mAudioEncodeBuffer != null) {
            //先缓存进行编码
            mAudioEncodeBuffer.pushData(data, bufferInfo);
        }
        return 0;
    }

    /**
     * Clears the flag whether or not decoding succeeded, ending decoder 0's loop and letting the
     * encode loop finish once mStart[1] is also false and the buffer is empty.
     */
    @Override
    public void onAudioDecodeFinished(boolean successful) {
        mStart[0] = false;
    }


    @Override
    public void onMusicFormatChange(MediaFormat mediaFormat) {

    }

    /**
     * Output of decoder 1 goes to the separate music queue via pushMusicData.
     */
    @Override
    public int onMusicDecodeData(ByteBuffer data, MediaCodec.BufferInfo bufferInfo) {
        if (mAudioEncodeBuffer != null) {
            //先缓存进行编码
            mAudioEncodeBuffer.pushMusicData(data, bufferInfo);
        }
        return 0;
    }

    @Override
    public void onMusicDecodeFinished(boolean successful) {
        mStart[1] = false;
    }

    /* -----------------------------------private method--------------------------------- */

    private int initAudioDecoder(int index) {

        // Returns the decoder's init result, 1 for a picture, or 2 when no decoder exists.
        int ret;
        ret = 0;
        // A fileType of 2 leaves the slot null, so start never launches a thread for it.
        if (mClip.fileType == 2) {
            MicroVideoLog.d(TAG, "file %d is picture has no audio", index);
            return 1;
        }
        String name = "";
        if (index == 0) {
            name = "firstAudioDecoder";
        }
        else {
            name = "secondAudioDecoder";
        }
        if (mAudioDecoder[index] == null) {
            // The constructor sets isSoftCodec to true, so the FFmpeg decoder is chosen unless
            // that flag changes.
            if (isSoftCodec) {
                mAudioDecoder[index] = new FFmpegAudioDecoder(name);
            }
            else {
                mAudioDecoder[index] = new AudioDecoder(name);
            }
        }
        if (mAudioDecoder[index] != null) {
            // Both slots open the same clip URI; only the listener and the source flag written
            // differ.
            if (index == 0) {
                mAudioDecoder[index].setAudioDecodeListener(this);
                ret = mAudioDecoder[index].init(mClip.fileContentUri);
                isPlayAudio = mAudioDecoder[0].isPlayAudio();

            }
            else {
                mAudioDecoder[index].setMusicDecodeListener(this);
                ret = mAudioDecoder[index].init(mClip.fileContentUri);
                isPlayMusic = mAudioDecoder[1].isPlayAudio();
            }

            // The decoder's channel count, rate and bit depth are passed to the buffer as audio or
            // music parameters by index.
            int channel = mAudioDecoder[index].getAudioChannels();
            int sampleRate = mAudioDecoder[index].getAudioFrequency();
            int encoding = mAudioDecoder[index].getAudioBitDepth();
            if (mAudioEncodeBuffer != null) {
                if (index == 0) {
                    mAudioEncodeBuffer.setAudioParameter(channel, sampleRate, encoding);
                }
                else {
                    mAudioEncodeBuffer.setMusicParameter(channel, sampleRate, encoding);
                }

            }
        }
        else {
            ret = 2;
        }
        return ret;
    }

    //编码循环线程
    private Runnable encodeAudioRunnable = new Runnable() {
        @Override
        public void run() {

            int size;
            MediaCodec.BufferInfo info;
            ByteBuffer mOutBuf;
            // Polls the shared buffer until both decoders are done and nothing is queued.
            while (isAudioEncodeRun) {
                size = 0;
                info = mAudioEncodeBuffer.peekBufferInfoData( );
                if (info != null) {
                    size = info.size;
                    // A frame with no payload is polled and dropped so it cannot block the queue
                    // head.
                    if (size <= 0) {
                        mAudioEncodeBuffer.pollBufferData(info);
                    }
                }
                else {
                    //两路解码都已结束，退出编码循环
                    if (!mStart[0] && !mStart[1]) {
                        isAudioEncodeRun = false;
                        break;
                    }
                    try {
                        Thread.sleep(5); //暂停等待同步
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (size > 0) {
                    //有数据帧
                    mOutBuf = mAudioEncodeBuffer.pollBufferData(info);
                    if (mOutBuf == null) {
                        continue;
                    }
                    // Restricts the buffer to exactly the frame's bytes before copying them out.
                    mOutBuf.position(info.offset);
                    mOutBuf.limit(info.offset + info.size);
                    if (mRecordBuffer == null || mRecordBuffer.length != info.size) {
                        mRecordBuffer = new byte[info.size];
                    }
                    mOutBuf.get(mRecordBuffer);
                    // Locks so stop cannot null the encoder between the check and the encode call.
                    mAudioEncodeLock.lock();
                    if (mAudioEncoder != null) {
                        // Duplicates samples when the config is mono; with the default two-channel
                        // config the PCM is encoded as received.
                        if (mAudioConfig.channelCount == 1) {
                            //单通道数据转换为双通道
                            byte[] audioData = MonoToStereo(mRecordBuffer);
                            encodeAudioData(audioData, 0, audioData.length);
                        }
                        else {
                            encodeAudioData(mRecordBuffer, 0, info.size);
                        }
                    }
                    mAudioEncodeLock.unlock();
                }
                else {
                    //没有数据帧
                    try {
                        Thread.sleep(5); //暂停等待同步
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            //停止编码释放资源
            mAudioEncodeLock.lock();
            if (mAudioEncoder != null) {
                mAudioEncoder.stop();
                mAudioEncoder = null;
            }
            try{
                fop.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            fop = null;
            aacFile = null;
            if (mMultiAudioProcessListener != null) {
                // Reports success unless a file open or write failed.
                mMultiAudioProcessListener.onMultiAudioProcessStop(!isOutputFailed);
            }
            mAudioEncodeLock.unlock();
        }
    };

    //将MONO转换STEREO
    private byte[] MonoToStereo(byte[] audioData) {

        // Each 2-byte sample is written twice: input a,b,c,d becomes a,b,a,b,c,d,c,d. Input length
        // must be even, or i + 1 overruns.
        byte[] mAnotherBuffer = new byte[audioData.length*2];
        for (int i = 0, j = 0; i < audioData.length; i += 2, j += 4) {
            mAnotherBuffer[j] = audioData[i];
            mAnotherBuffer[j + 1] = audioData[i + 1];
            mAnotherBuffer[j + 2] = audioData[i];
            mAnotherBuffer[j + 3] = audioData[i + 1];
        }
        return mAnotherBuffer;
    }

    //编码一段音频数据并累加时间戳
    private void encodeAudioData(byte[] audioData, int offset, int length) {
        // Divides by encoding and by 2 channels in integer arithmetic before converting to time.
        // If encoding is 2 at 44100 Hz, 4096 bytes gives 1024, then 1024 / 44100 * 1000000 =
        // 23219.95, plus 1 is 23220.95, cast to 23220 microseconds.
        long timeStamp = (long) (length / mAudioConfig.encoding / 2 * 1.0f / mAudioConfig.frequency * 1000000 + 1);
        // The frame's timestamp is the running total before this chunk, so the first chunk is
        // stamped with the starting value.
        long presentationTimeUs = mTimeUsPerFrame;
        // Passed to the encoder as its wait limit in microseconds.
        long timeoutUs = 12000;
        if (mAudioEncoder != null) {
            mAudioEncoder.provideEncoding(audioData, offset, length, presentationTimeUs, timeoutUs);
        }
        mTimeUsPerFrame += timeStamp;
    }

    private long mTimeUsPerFrame;

    private onAudioEncodeListener mOnAudioEncodeListener = new onAudioEncodeListener() {
        @Override
        public void onAudioEncodeFormat(MediaFormat encodeFormat) {

        }

        @Override
        public void onAudioData(ByteBuffer bb, MediaCodec.BufferInfo bi) {

            // With no output path set, encoded frames are dropped. The file is opened lazily on
            // the first frame and truncated if it already exists.
            if (mAudioEncoderOutputPath != null) {
                if (aacFile == null) {
                    aacFile = new File(mAudioEncoderOutputPath);
                    try {
                        if (!aacFile.exists()) {
                            aacFile.createNewFile();
                        }
                        fop = new FileOutputStream(aacFile);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        isOutputFailed = true;
                    }
                }
                if (aacFile != null && fop != null) {
                    if (mAdtsHead == null) {
                        mAdtsHead = new byte[7];
                    }
                    // The ADTS frame length counts the 7 header bytes plus the payload.
                    addADTStoPacket(mAdtsHead, 7 + bi.size);
                    try {
                        if (saveData == null) {
                            saveData = new byte[1024];
                        }
                        // Copies the payload from bb's current position into the fixed 1024-byte
                        // scratch array.
                        bb.get(saveData, 0, bi.size);
                        fop.write(mAdtsHead, 0 ,7);
                        fop.write(saveData, 0, bi.size);
                        fop.flush();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        isOutputFailed = true;
                    }
                }
            }
        }

        @Override
        public void onAudioEncodeEnd() {

        }
    };

    private void addADTStoPacket(byte[] packet, int packetLen) {

        // Fixed values: AAC LC, sampling index 4 and channel configuration 2. They match the
        // default 44100 Hz stereo config, not mAudioConfig.
        int profile = 2; // AAC LC
        int freqIdx = 4; // 44.1k
        int chanCfg = 2; // CPE

// fill in ADTS data
        packet[0] = (byte) 0xFF;
        // Together with 0xFF this is the 12-bit sync word, then MPEG-4, layer 0 and no CRC.
        packet[1] = (byte) 0xF1;
        // profile 2, index 4, channels 2 gives (1<<6)+(4<<2)+0 = 0x50.
        packet[2] = (byte) (((profile-1)<<6) + (freqIdx<<2) +(chanCfg>>2));
        // The 13-bit frame length spans bytes 3 to 5. For packetLen 378, byte 3 is 0x80 (channel
        // bits only), byte 4 is 378&0x7FF>>3 = 0x2F, and byte 5 is (2<<5)+0x1F = 0x5F.
        packet[3] = (byte) (((chanCfg&3)<<6) + (packetLen>>11));
        packet[4] = (byte) ((packetLen&0x7FF) >> 3);
        // 0x1F here and 0xFC below set buffer fullness to 0x7FF and mark one raw data block per
        // frame.
        packet[5] = (byte) (((packetLen&7)<<5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    /**
     * One instance per decoder index; it runs on that decoder's HandlerThread.
     */
    private class DecoderRunnable implements Runnable {

        private int fileIndex;

        public DecoderRunnable(int index) {
            fileIndex = index;
        }

        @Override
        public void run() {
            // Every step runs under the index's release lock so stop cannot null the decoder
            // mid-call.
            while (mStart[fileIndex]) {
                mReleaseLock[fileIndex].lock();
                if (mAudioDecoder[fileIndex] != null) {
                    try {
                        //送入数据并取出解码后的音频数据
                        mAudioDecoder[fileIndex].inputData();
                        mAudioDecoder[fileIndex].outputData();
                    }
                    catch (IllegalStateException e) {
                        e.printStackTrace();
                        // The normal unlock is skipped by the break, so the lock is released here
                        // first.
                        mStart[fileIndex] = false;
                        mReleaseLock[fileIndex].unlock();
                        break;
                    }
                }
                mReleaseLock[fileIndex].unlock();
            }
            // After the loop the thread stops its own decoder unless stop already has; the lock
            // ensures stop is called only once.
            mReleaseLock[fileIndex].lock();
            if (mAudioDecoder[fileIndex] != null) {
                mAudioDecoder[fileIndex].stop();
                mAudioDecoder[fileIndex] = null;
            }
            mReleaseLock[fileIndex].unlock();
        }
    }


}
