/*
 * Mixes recorded PCM with decoded music for the audio encoder. pushData and pushMusicData queue
 * buffers with their BufferInfo in two pairs of parallel lists under one lock; the encoder side
 * calls peekBufferInfoData to learn whether data is ready and then pollBufferData with that info
 * to take it. setDataState picks the mode: both sources mixed at the ratios from setSoundRatio,
 * recorded audio alone, or music alone in 4096-byte chunks. Music is converted to the recorded bit
 * depth and channel count, then cut to the needed length, with unused bytes carried to the next
 * call and shortfalls pulled from the music queue, waiting while it is empty.
 */
package com.braretia.microvideo.audio;

import android.media.MediaCodec;

import com.braretia.microvideo.speex.SpeexJni;
import com.braretia.microvideo.utils.AudioMixUtil;
import com.braretia.microvideo.utils.MediaUtil;
import com.braretia.microvideo.utils.MicroVideoLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MultiAudioEncodeBuffer {
    private static final String TAG = "MultiAudioEncodeBuffer";
    /**
     * Each push adds to both lists of a pair and each poll removes from both, so the i-th buffer
     * always belongs to the i-th info; the music pair below follows the same rule.
     */
    private LinkedList<ByteBuffer> mPendingAudioBuffers = new LinkedList<ByteBuffer>();
    private LinkedList<MediaCodec.BufferInfo> mPendingAudioBufferInfos = new LinkedList<MediaCodec.BufferInfo>();
    private Lock mPushLock = new ReentrantLock();
    private static MultiAudioEncodeBuffer sBuffer;
    private LinkedList<ByteBuffer> mMusicPendingBuffers = new LinkedList<ByteBuffer>();
    private LinkedList<MediaCodec.BufferInfo> mMusicPendingBufferInfos = new LinkedList<MediaCodec.BufferInfo>();
    private AudioConfig mAudioConfig;
    /**
     * Mode flags read by peekBufferInfoData and pollBufferData; with both false neither returns
     * data.
     */
    private boolean isNeedAudio = false;
    private boolean isNeedMusic = false;
    /**
     * Gains for the recorded and music signals; the default of 1 skips amplification in the
     * single-source modes.
     */
    private float mAudioRatio;
    private float mMusicRatio;
    /**
     * Target format for music conversion, taken from AudioConfig.createDefault until
     * setAudioParameter replaces it.
     */
    private int mAudioChannel;
    private int mAudioSamplerate;
    private int mAudioBitDepth;

    private long mAudioEndTimeUs;

    private int mMusicChannel;
    private int mMusicSamplerate;
    private int mMusicBitDepth;

    private long mMusicEndTimeUs;
    /**
     * Presentation time of the latest music chunk pulled from the queue while filling a shortfall.
     */
    private long mMusicPreviewTimeUs;
    private long mMusicPushedTimeUs;
    private SpeexJni mSpeex;
    /**
     * Converted music bytes not yet emitted, used before any new chunk; null when nothing is
     * carried. Only getMusicMixBuffer, getNextMusicBuffer and clearBuffer change it.
     */
    private byte[] mMusicBackBuffer;
    /**
     * Native byte order, passed to the bit depth and channel conversions and to mixAudio.
     */
    boolean isBigEndian;

    private MultiAudioEncodeBuffer() {
        mAudioConfig = AudioConfig.createDefault();

        if (ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN)) {
            isBigEndian = true;
        } else {
            isBigEndian = false;
        }

        mAudioChannel = mAudioConfig.channelCount;
        mAudioSamplerate = mAudioConfig.frequency;
        mAudioBitDepth = mAudioConfig.encoding;
        mMusicPreviewTimeUs = 0;
        mMusicPushedTimeUs = 0;
        mAudioRatio = 1;
        mMusicRatio = 1;
        mSpeex = new SpeexJni();
    }

    /**
     * Created once on first use; every caller shares the queues, settings and carried music.
     */
    public static synchronized MultiAudioEncodeBuffer instance() {
        if (sBuffer == null) sBuffer = new MultiAudioEncodeBuffer();

        return sBuffer;
    }


    public void initSpeex() {
    }

    public void closeSpeex() {
        mSpeex.closeSoxr();
    }

    /**
     * Switching modes while data is queued leaves the now unused queue's entries in place until
     * clearBuffer runs.
     */
    public void setDataState(boolean needAudio, boolean needMusic) {
        isNeedAudio = needAudio;
        isNeedMusic = needMusic;
    }

    public void setSoundRatio(float audioRatio, float musicRatio) {
        mAudioRatio = audioRatio;
        mMusicRatio = musicRatio;
    }

    public void setAudioParameter(int channel, int samplerate, int bitDepth) {
        mAudioChannel = channel;
        mAudioSamplerate = samplerate;
        mAudioBitDepth = bitDepth;
    }

    public void setAudioEndTime(long timeUs) {
        mAudioEndTimeUs = timeUs;
    }

    public void setMusicEndTime(long timeUs) {
        mMusicEndTimeUs = timeUs;
    }

    public void setMusicParameter(int channel, int samplerate, int bitDepth) {
        mMusicChannel = channel;
        mMusicSamplerate = samplerate;
        mMusicBitDepth = bitDepth;
    }

    /**
     * Both push methods are synchronized on the instance and also take mPushLock; pollers use only
     * the lock, so the lock is what keeps the two lists of a pair in step.
     */
    public synchronized void pushData(ByteBuffer src, MediaCodec.BufferInfo srcInfo) {
        AudioData audioData = MediaUtil.clone(src, srcInfo);

        mPushLock.lock();
        mPendingAudioBufferInfos.add(audioData.bufferInfo);
        mPendingAudioBuffers.add(audioData.buffer);
        mPushLock.unlock();

    }

    public synchronized void pushMusicData(ByteBuffer src, MediaCodec.BufferInfo srcInfo) {
        AudioData audioData = MediaUtil.clone(src, srcInfo);
        mMusicPushedTimeUs = srcInfo.presentationTimeUs;
        mPushLock.lock();
        mMusicPendingBufferInfos.add(audioData.bufferInfo);
        mMusicPendingBuffers.add(audioData.buffer);
        mPushLock.unlock();
    }

    /**
     * In mixed mode data counts as ready only when both queues have a head, so the following
     * pollBufferData finds a recorded and a music entry; the recorded info is returned and stays
     * queued. In the single-source modes the head of that queue is returned, and null means
     * nothing is ready.
     */
    public MediaCodec.BufferInfo peekBufferInfoData() {
        MediaCodec.BufferInfo audioBufferInfo = null;
        MediaCodec.BufferInfo musicBufferInfo = null;

        if (isNeedMusic & isNeedAudio) {
            mPushLock.lock();
            audioBufferInfo = mPendingAudioBufferInfos.peek();
            musicBufferInfo = mMusicPendingBufferInfos.peek();
            mPushLock.unlock();

            if (audioBufferInfo == null || musicBufferInfo == null) return null;

            return audioBufferInfo;

        } else if (isNeedAudio) {
            mPushLock.lock();
            audioBufferInfo = mPendingAudioBufferInfos.peek();
            mPushLock.unlock();

            return audioBufferInfo;
        } else if (isNeedMusic) {
            mPushLock.lock();
            musicBufferInfo = mMusicPendingBufferInfos.peek();
            mPushLock.unlock();

            return musicBufferInfo;
        }

        return audioBufferInfo;
    }

    /**
     * Callers must first get a non-null info from peekBufferInfoData, since polled entries are
     * used without null checks. In the mixed and music-only modes the returned bytes have a new
     * length, so bufferInfo's offset and size are rewritten while its presentation time and flags
     * are kept.
     */
    public ByteBuffer pollBufferData(MediaCodec.BufferInfo bufferInfo) {
        ByteBuffer audioBuffer = null;
        ByteBuffer musicBuffer = null;
        MediaCodec.BufferInfo audioBufferInfo = null;
        MediaCodec.BufferInfo musicBufferInfo = null;
        final int NUM = 4096;

        if (isNeedMusic & isNeedAudio) {
            mPushLock.lock();
            musicBuffer = mMusicPendingBuffers.poll();
            musicBufferInfo = mMusicPendingBufferInfos.poll();

            audioBuffer = mPendingAudioBuffers.poll();
            audioBufferInfo = mPendingAudioBufferInfos.poll();
            mPushLock.unlock();

            // Only the info's range of the recorded buffer is read, and its length sets how many
            // music bytes are needed.
            audioBuffer.position(audioBufferInfo.offset);
            audioBuffer.limit(audioBufferInfo.offset + audioBufferInfo.size);
            byte[] dat = new byte[audioBufferInfo.size];
            audioBuffer.get(dat);

            musicBuffer.position(musicBufferInfo.offset);
            musicBuffer.limit(musicBufferInfo.offset + musicBufferInfo.size);
            byte[] musicDat = new byte[musicBufferInfo.size];
            musicBuffer.get(musicDat);

            // Music is converted and re-chunked to the recorded frame length.
            musicDat = getMusicSampleBuffer(musicBuffer, musicBufferInfo);

            // E.g. 4096 recorded bytes with a 3000-byte converted chunk and nothing carried take
            // the other 1096 bytes from later queue entries.
            musicDat = getMusicMixBuffer(dat.length, musicDat);

            // Both arrays have the same length here, with mAudioRatio and mMusicRatio as the two
            // weights.
            byte[] dstDat = AudioMixUtil.mixAudio(dat, musicDat, mAudioRatio, mMusicRatio, isBigEndian);
            ByteBuffer result = ByteBuffer.wrap(dstDat);

            result.position(0);
            result.limit(dstDat.length);
            bufferInfo.offset = 0;
            bufferInfo.size = dstDat.length;
            audioBuffer = result;

            return audioBuffer;

        } else if (isNeedAudio) {
            mPushLock.lock();
            audioBuffer = mPendingAudioBuffers.poll();

            if(mAudioRatio != 1.0f) {
                // array() needs a heap buffer with an accessible backing array, and amplification
                // covers that whole array rather than just the info's range.
                byte[] pcmBuffer = audioBuffer.array();

                byte[] amplifiedPcmBuffer = AudioMixUtil.amplifyPCMData(pcmBuffer, mAudioRatio);
                audioBuffer.put(amplifiedPcmBuffer);
            }

            MicroVideoLog.d(TAG, "isNeedAudio");

            // The info is polled under the same lock as the buffer so the pair stays aligned; the
            // caller's bufferInfo is not changed in this mode.
            audioBufferInfo = mPendingAudioBufferInfos.poll();
            mPushLock.unlock();

            return audioBuffer;

        } else if (isNeedMusic) {
            MicroVideoLog.d(TAG, "isNeedMusic");
            mPushLock.lock();
            musicBuffer = mMusicPendingBuffers.poll();
            musicBufferInfo = mMusicPendingBufferInfos.poll();
            mPushLock.unlock();
            byte[] musicDat = getMusicSampleBuffer(musicBuffer, musicBufferInfo);

            byte[] dat = null;
            // Every chunk is converted and re-chunked to 4096 bytes.
            dat = getMusicMixBuffer(NUM, musicDat);

            ByteBuffer result = ByteBuffer.wrap(dat);
            result.position(0);
            result.limit(dat.length);
            audioBuffer = result;

            // Gain is applied after re-chunking, so it also covers carried and pulled bytes.
            if(mMusicRatio != 1.0f) {
                byte[] pcmBuffer = result.array();

                byte[] amplifiedPcmBuffer = AudioMixUtil.amplifyPCMData(pcmBuffer, mMusicRatio);
                audioBuffer = result.put(amplifiedPcmBuffer);
            }
            bufferInfo.offset = 0;
            bufferInfo.size = dat.length;

            return audioBuffer;
        }

        return audioBuffer;
    }

    /**
     * Drops all queued entries and the carried music, so the next music read starts at the queue
     * head; timestamps, ratios and format settings are kept.
     */
    public synchronized void clearBuffer() {
        mPushLock.lock();
        mPendingAudioBufferInfos.clear();
        mPendingAudioBuffers.clear();
        mMusicPendingBufferInfos.clear();
        mMusicPendingBuffers.clear();
        mMusicBackBuffer = null;
        mPushLock.unlock();
    }

    //将音乐数据转换为与录音一致的位深和声道数
    private byte[] getMusicSampleBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // Reads exactly info.size bytes from info.offset, whatever the buffer's earlier position
        // or limit.
        buffer.position(info.offset);
        buffer.limit(info.offset + info.size);
        byte[] dat = new byte[info.size];
        buffer.get(dat);

        dat = AudioMixUtil.ConvertByteNumber(mMusicBitDepth, mAudioBitDepth, dat, isBigEndian);

        // Runs after the bit depth step, so it is told the recorded bit depth the bytes now have.
        dat = AudioMixUtil.ConvertChannelNumber(mMusicChannel, mAudioChannel, mAudioBitDepth, dat, isBigEndian);

        //采样率不一致时不做转换
        if (mMusicSamplerate != mAudioSamplerate)
        {
            return dat;
        }

        return dat;
    }


    //不断从音乐队列取数据填充buf，多余的数据存入mMusicBackBuffer
    private void getNextMusicBuffer(byte[] buf, int offset, int musicRecordedSize) {
        // Fills buf from offset up to musicRecordedSize (its only caller passes buf.length),
        // taking music chunks in queue order. While the queue is empty it sleeps 100 ms and
        // retries, so the calling thread blocks until music arrives.
        if (offset < buf.length) {
            int needMixSize = musicRecordedSize - offset;

            ByteBuffer mixdata = null;
            MediaCodec.BufferInfo mixInfo = null;

            while (needMixSize > 0) {
                //查看链表，并取出第一个数据，没有数据时等待
                mPushLock.lock();
                mixdata = mMusicPendingBuffers.poll();
                mixInfo = mMusicPendingBufferInfos.poll();
                mPushLock.unlock();

                if (mixInfo == null || mixdata == null) {
                    try {
                        // An interrupt ends the wait and the rest of buf stays silent.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        return;
                    }
                } else {
                    // Each chunk taken here moves mMusicPreviewTimeUs to its presentation time.
                    mMusicPreviewTimeUs = mixInfo.presentationTimeUs;
                    byte[] dat = getMusicSampleBuffer(mixdata, mixInfo);

                    // A chunk longer than the gap fills it and its tail becomes the carried
                    // leftover, e.g. a gap of 1096 and a 2048-byte chunk carry 952 bytes. This
                    // runs only when no bytes are carried, so replacing mMusicBackBuffer drops
                    // nothing.
                    if (dat.length > needMixSize) {
                        System.arraycopy(dat, 0, buf, offset, needMixSize);

                        int backSize = dat.length - needMixSize;
                        if (mMusicBackBuffer == null || mMusicBackBuffer.length != backSize) {
                            mMusicBackBuffer = new byte[backSize];
                        }
                        System.arraycopy(dat, needMixSize, mMusicBackBuffer, 0, backSize);
                        return;
                    }

                    // A chunk no longer than the gap is copied whole and the loop continues with
                    // the smaller gap.
                    System.arraycopy(dat, 0, buf, offset, dat.length);

                    offset += dat.length;
                    needMixSize = musicRecordedSize - offset;
                }
            }
        }
    }

    /**
     * Returns exactly dstSize bytes of music in order: carried bytes first, then musicBuffer,
     * then, only when dstSize is larger than musicBuffer, further queue entries. Whatever is not
     * emitted is kept in mMusicBackBuffer for the next call.
     */
    private byte[] getMusicMixBuffer(int dstSize, byte[] musicBuffer) {
        int backSize = 0, srcSize = musicBuffer.length, offset = 0, mixSize = 0;
        byte[] mixBuffer = new byte[dstSize];
        if (dstSize > srcSize) {//不足部分继续从音乐队列获取

            // With no leftovers, all of musicBuffer is used and the rest is pulled from the queue.
            // When leftovers exist, they come first, then musicBuffer, and any surplus is kept.
            if (mMusicBackBuffer == null) {
                System.arraycopy(musicBuffer, offset, mixBuffer, 0, srcSize);
                offset = srcSize;
            } else if (mMusicBackBuffer.length > 0) {
                // The carried bytes are used up, musicBuffer fills as much of the rest as it can,
                // and any surplus is carried. E.g. dst 4096, carried 3000, musicBuffer 2000: 1096
                // bytes are used and 904 carried; with 1000 carried instead, all 2000 are used and
                // 1096 come from the queue.
                if (mMusicBackBuffer.length < mixBuffer.length) {
                    System.arraycopy(mMusicBackBuffer, 0, mixBuffer, 0, mMusicBackBuffer.length);
                    offset = mMusicBackBuffer.length;
                    mMusicBackBuffer = null;

                    mixSize = Math.min(srcSize, dstSize - offset);
                    System.arraycopy(musicBuffer, 0, mixBuffer, offset, mixSize);
                    offset += mixSize;
                    backSize = srcSize - mixSize;
                    if (backSize > 0) {
                        mMusicBackBuffer = new byte[backSize];
                        System.arraycopy(musicBuffer, mixSize, mMusicBackBuffer, 0, backSize);
                    }
                } else {
                    // Carried bytes alone fill the output; their unused part plus all of
                    // musicBuffer is carried, e.g. 5000 carried, dst 4096 and musicBuffer 2000
                    // leave 904 + 2000 = 2904 bytes.
                    System.arraycopy(mMusicBackBuffer, 0, mixBuffer, 0, mixBuffer.length);
                    offset = mixBuffer.length;
                    backSize = mMusicBackBuffer.length - mixBuffer.length;
                    if (backSize > 0) {
                        byte[] tempBuffer = new byte[backSize + srcSize];
                        System.arraycopy(mMusicBackBuffer, offset, tempBuffer, 0, backSize);
                        System.arraycopy(musicBuffer, 0, tempBuffer, backSize, srcSize);
                        mMusicBackBuffer = null;
                        mMusicBackBuffer = tempBuffer;
                    } else {
                        mMusicBackBuffer = null;
                        mMusicBackBuffer = new byte[srcSize];
                        System.arraycopy(musicBuffer, 0, mMusicBackBuffer, 0, srcSize);
                    }
                }
            } else
                offset = 0;

            //始终填充
            if (offset < mixBuffer.length)
                getNextMusicBuffer(mixBuffer, offset, mixBuffer.length);

        } else if (dstSize < srcSize) {

            // With nothing carried the first dstSize bytes are emitted and the rest carried, e.g.
            // musicBuffer 6000 and dst 4096 carry 1904.
            if (mMusicBackBuffer == null) {
                System.arraycopy(musicBuffer, offset, mixBuffer, 0, mixBuffer.length);
                offset = mixBuffer.length;
                backSize = srcSize - mixBuffer.length;
                if (backSize > 0) {
                    byte[] tempBuffer = new byte[backSize];
                    System.arraycopy(musicBuffer, offset, tempBuffer, 0, backSize);
                    mMusicBackBuffer = null;
                    mMusicBackBuffer = tempBuffer;
                } else {
                    mMusicBackBuffer = null;
                }
            } else if (mMusicBackBuffer.length > 0) {
                // The carried bytes are used up and musicBuffer supplies the rest, its unused tail
                // being carried. E.g. carried 1904, dst 4096, musicBuffer 6000: 2192 bytes are
                // taken and 3808 carried.
                if (mMusicBackBuffer.length < mixBuffer.length) {
                    System.arraycopy(mMusicBackBuffer, 0, mixBuffer, 0, mMusicBackBuffer.length);
                    offset = mMusicBackBuffer.length;
                    mMusicBackBuffer = null;

                    mixSize = dstSize - offset;
                    System.arraycopy(musicBuffer, 0, mixBuffer, offset, mixSize);
                    offset = musicBuffer.length - mixSize;
                    if (offset > 0) {
                        byte[] tempBuffer = new byte[offset];
                        int buf_offset = musicBuffer.length - offset;
                        System.arraycopy(musicBuffer, buf_offset, tempBuffer, 0, offset);
                        mMusicBackBuffer = null;
                        mMusicBackBuffer = tempBuffer;
                    } else {
                        mMusicBackBuffer = null;
                    }
                } else {
                    // Carried bytes alone fill the output, and their remainder plus all of
                    // musicBuffer is carried.
                    System.arraycopy(mMusicBackBuffer, 0, mixBuffer, 0, mixBuffer.length);
                    offset = mixBuffer.length;
                    backSize = mMusicBackBuffer.length - offset;
                    if (backSize > 0) {
                        byte[] tempBuffer = new byte[backSize];
                        System.arraycopy(mMusicBackBuffer, offset, tempBuffer, 0, backSize);

                        mMusicBackBuffer = null;
                        backSize = backSize + srcSize;
                        mMusicBackBuffer = new byte[backSize];
                        System.arraycopy(tempBuffer, 0, mMusicBackBuffer, 0, tempBuffer.length);//copy剩下的
                        System.arraycopy(musicBuffer, 0, mMusicBackBuffer, tempBuffer.length, musicBuffer.length);//补充avbuff
                    } else {
                        mMusicBackBuffer = null;
                        mMusicBackBuffer = new byte[musicBuffer.length];
                        System.arraycopy(musicBuffer, 0, mMusicBackBuffer, 0, musicBuffer.length);
                    }
                }

            } else
                offset = 0;
        } else {
            // Equal sizes with nothing carried: musicBuffer fills the output exactly and nothing
            // is left over; with carried bytes the splitting matches the smaller-output branch
            // above.
            if (mMusicBackBuffer == null) {
                System.arraycopy(musicBuffer, offset, mixBuffer, 0, mixBuffer.length);
                offset = mixBuffer.length;
                backSize = srcSize - mixBuffer.length;
                if (backSize > 0) {
                    byte[] tempBuffer = new byte[backSize];
                    System.arraycopy(musicBuffer, offset, tempBuffer, 0, backSize);
                    mMusicBackBuffer = null;
                    mMusicBackBuffer = tempBuffer;
                } else {
                    mMusicBackBuffer = null;
                }
            } else if (mMusicBackBuffer.length > 0) {
                if (mMusicBackBuffer.length < mixBuffer.length) {
                    System.arraycopy(mMusicBackBuffer, 0, mixBuffer, 0, mMusicBackBuffer.length);
                    offset = mMusicBackBuffer.length;
                    mMusicBackBuffer = null;

                    mixSize = dstSize - offset;
                    System.arraycopy(musicBuffer, 0, mixBuffer, offset, mixSize);
                    offset = musicBuffer.length - mixSize;

                    if (offset > 0) {
                        byte[] tempBuffer = new byte[offset];
                        int buf_offset = musicBuffer.length - offset;
                        System.arraycopy(musicBuffer, buf_offset, tempBuffer, 0, offset);
                        mMusicBackBuffer = null;
                        mMusicBackBuffer = tempBuffer;
                    } else {
                        mMusicBackBuffer = null;
                    }
                } else {
                    System.arraycopy(mMusicBackBuffer, 0, mixBuffer, 0, mixBuffer.length);
                    offset = mixBuffer.length;
                    backSize = mMusicBackBuffer.length - offset;

                    if (backSize > 0) {
                        byte[] tempBuffer = new byte[backSize];
                        System.arraycopy(mMusicBackBuffer, offset, tempBuffer, 0, backSize);

                        mMusicBackBuffer = null;
                        backSize = backSize + srcSize;
                        mMusicBackBuffer = new byte[backSize];
                        System.arraycopy(tempBuffer, 0, mMusicBackBuffer, 0, tempBuffer.length);//copy剩下的
                        System.arraycopy(musicBuffer, 0, mMusicBackBuffer, tempBuffer.length, musicBuffer.length);//补充avbuff
                    } else {
                        mMusicBackBuffer = null;
                        mMusicBackBuffer = new byte[musicBuffer.length];
                        System.arraycopy(musicBuffer, 0, mMusicBackBuffer, 0, musicBuffer.length);
                    }
                }

            } else
                offset = 0;
        }

        return mixBuffer;
    }
}
