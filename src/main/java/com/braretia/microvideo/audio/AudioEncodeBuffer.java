/*
 * Queues decoded PCM blocks from two sources, a recorded audio track and a music track, and hands
 * them one block at a time to an encoding consumer through a single shared instance. Producers
 * call pushData or pushMusicData, which copy each block and append it with its BufferInfo to
 * paired lists under mPushLock. The consumer calls peekBufferInfoData to learn whether a block is
 * ready, then pollBufferData, which dequeues and converts bit depth, channel count and sample rate
 * to the standard format before mixing both tracks or scaling one. When the two tracks' block
 * lengths differ, the leftover bytes are kept in back buffers and placed in front of the next
 * block. Call setDataState and the parameter setters before initSpeex, because initSpeex reads
 * those flags and rates to pick its input rate.
 */
package com.braretia.microvideo.audio;

import android.media.MediaCodec;

import com.braretia.microvideo.speex.SpeexJni;
import com.braretia.microvideo.utils.AudioMixUtil;
import com.braretia.microvideo.utils.MediaUtil;
import com.braretia.microvideo.utils.MicroVideoLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AudioEncodeBuffer {

    private static final String TAG = "AudioEncodeBuffer";

    /**
     * Paired FIFO of audio blocks: element i of this list belongs with element i of
     * mPendingAudioBufferInfos, so both are added and polled together while mPushLock is held.
     */
    private LinkedList<ByteBuffer> mPendingAudioBuffers = new LinkedList<>();
    private LinkedList<MediaCodec.BufferInfo> mPendingAudioBufferInfos = new LinkedList<>();
    /**
     * Guards all four pending lists. The push methods are also synchronized, but the consumer
     * methods take only this lock, so this lock is what keeps a buffer and its info in step.
     */
    private Lock mPushLock = new ReentrantLock();

    /**
     * Paired FIFO for music blocks, kept in step with mMusicPendingBufferInfos in the same way as
     * the audio pair.
     */
    private LinkedList<ByteBuffer> mMusicPendingBuffers = new LinkedList<>();
    private LinkedList<MediaCodec.BufferInfo> mMusicPendingBufferInfos = new LinkedList<>();

    /**
     * Volatile because another thread sets it through setAudioDecodeEnd. peekBufferInfoData,
     * pollBufferData and getNextAudioBuffer read it to stop waiting for audio that will not
     * arrive.
     */
    private volatile boolean mAudioDecodeEnd;

    private static AudioEncodeBuffer sBuffer;
    /**
     * Bytes left over after a block was trimmed to match the other track. The next cut or mix call
     * puts them in front of new data, and clearBuffer drops them.
     */
    private byte[] mMusicBackBuffer;
    private byte[] mAudioBackBuffer;

    /**
     * Supplies the standard sample rate and encoding that all output is converted to.
     */
    private AudioConfig mAudioConfig = AudioConfig.createDefault();

    /**
     * True when the music rate differs from the standard rate. It decides whether the extra zoom
     * factor below is multiplied into the music gain.
     */
    boolean isCut;
    /**
     * Gain multipliers applied on top of mMusicRatio only when isCut is set: zoomMix while mixing
     * and zoomAlone when music plays alone. For example, mMusicRatio 0.5 with resampling gives an
     * effective gain of 1.0.
     */
    float zoomMix = 2f;
    float zoomAlone = 2f;

    /**
     * Source and target formats. The rate math divides byte lengths by the depth values, so the
     * depths are used there as bytes per sample. The music fields stay 0 until setMusicParameter
     * is called.
     */
    private int mAudioChannel;
    private int mAudioSamplerate;
    private int mAudioBitDepth;
    private int mMusicChannel;
    private int mMusicSamplerate;
    private int mMusicBitDepth;
    private int mStandardChannel;
    private int mStandardSamplerate;
    private int mStandardBitDepth;
    /**
     * Select which branch peekBufferInfoData, pollBufferData and initSpeex take: both flags means
     * mix, one flag means pass that source through.
     */
    private boolean isNeedAudio;
    private boolean isNeedMusic;

    /**
     * Per-source gain. 1.0 leaves the samples unscaled, and any other value makes the poll paths
     * call AudioMixUtil.amplifyPCMData.
     */
    private float mAudioRatio;
    private float mMusicRatio;
    /**
     * Native byte order, passed to every AudioMixUtil call so the samples are read and written in
     * the platform's order.
     */
    private boolean isBigEndian;
    private long mAudioEndTimeUs;
    private long mMusicEndTimeUs;

    /**
     * Resampler used by getAudioSampleBuffer and getMusicSampleBuffer. initSpeex must run before
     * any resampleData call, and closeSoxr ends its use.
     */
    private SpeexJni mSpeex;

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls still
     * receive the same object.
     */
    public static synchronized AudioEncodeBuffer instance() {
        if (sBuffer == null) {
            sBuffer = new AudioEncodeBuffer();
        }
        return sBuffer;
    }

    /**
     * Sets the audio format equal to the standard format, which lets the audio-only path skip
     * conversion until setAudioParameter changes it. Both gains start at 1.0, meaning no scaling.
     */
    private AudioEncodeBuffer() {
        if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
            isBigEndian = true;
        } else {
            isBigEndian = false;
        }
        mAudioChannel = 2;
        mStandardChannel = 2;
        mAudioSamplerate = mAudioConfig.frequency;
        mStandardSamplerate = mAudioConfig.frequency;
        mAudioBitDepth = mAudioConfig.encoding;
        mStandardBitDepth = mAudioConfig.encoding;

        mAudioRatio = 1.0f;
        mMusicRatio = 1.0f;
        mSpeex = new SpeexJni();
    }

    /**
     * Sets the mode flags. Change them only between sessions, because the peek and poll methods
     * re-read them on every call.
     */
    public void setDataState(boolean isAudio, boolean isMusic) {
        isNeedAudio = isAudio;
        isNeedMusic = isMusic;
    }

    public void setSoundRatio(float audioRatio, float musicRatio) {
        mAudioRatio = audioRatio;
        mMusicRatio = musicRatio;
    }

    /**
     * These values are compared with the standard format in pollBufferData to decide whether audio
     * blocks need conversion.
     */
    public void setAudioParameter(int channel, int sampleRate, int bitDepth) {
        mAudioChannel = channel;
        mAudioSamplerate = sampleRate;
        mAudioBitDepth = bitDepth;
    }


    public void setAudioEndTime(long timeUs) {
        mAudioEndTimeUs = timeUs;
    }


    public void setMusicEndTime(long timeUs) {
        mMusicEndTimeUs = timeUs;
    }

    public void setMusicParameter(int channel, int sampleRate, int bitDepth) {
        mMusicChannel = channel;
        mMusicSamplerate = sampleRate;
        mMusicBitDepth = bitDepth;
    }


    /**
     * Chooses the resampler's input rate. Only music passes through getMusicSampleBuffer when
     * mixing, so the music rate is used whenever music is on, and the audio rate only when audio
     * plays alone. If neither flag is set, nothing is initialised.
     */
    public void initSpeex() {
        if (isNeedMusic && isNeedAudio) {
            mSpeex.init(mMusicSamplerate, mStandardSamplerate, mStandardChannel);
        } else if (isNeedAudio) {
            mSpeex.init(mAudioSamplerate, mStandardSamplerate, mStandardChannel);
        } else if (isNeedMusic) {
            mSpeex.init(mMusicSamplerate, mStandardSamplerate, mStandardChannel);
        }
    }


    public void closeSpeex() {
        mSpeex.closeSoxr();
    }

    /**
     * Copies the block before taking the lock, so the caller may reuse its buffer at once. The
     * info and the buffer are then added under mPushLock so the consumer never sees one without
     * the other.
     */
    public synchronized void pushData(ByteBuffer clonedBuffer, MediaCodec.BufferInfo clonedBufferInfo) {
        AudioData audioData = MediaUtil.clone(clonedBuffer, clonedBufferInfo);
        mPushLock.lock();
        mPendingAudioBufferInfos.add(audioData.bufferInfo);
        mPendingAudioBuffers.add(audioData.buffer);
        mPushLock.unlock();
    }


    /**
     * Same as pushData, but for the music queue.
     */
    public synchronized void pushMusicData(ByteBuffer clonedBuffer,
                                           MediaCodec.BufferInfo clonedBufferInfo) {
        AudioData audioData = MediaUtil.clone(clonedBuffer, clonedBufferInfo);
        mPushLock.lock();
        mMusicPendingBufferInfos.add(audioData.bufferInfo);
        mMusicPendingBuffers.add(audioData.buffer);
        mPushLock.unlock();
    }


    /**
     * Reports the next block without removing it. In mix mode it returns null until music is
     * queued, and also while audio is missing but decoding is still running. Once decoding has
     * ended, leftover audio in mAudioBackBuffer is reported with presentationTimeUs -1. The
     * non-short-circuit & gives the same result as && for these two booleans.
     */
    public MediaCodec.BufferInfo peekBufferInfoData() {
        if (isNeedMusic & isNeedAudio) {
            MediaCodec.BufferInfo musicInfo;
            MediaCodec.BufferInfo audioInfo;
            mPushLock.lock();
            audioInfo = mPendingAudioBufferInfos.peek();
            musicInfo = mMusicPendingBufferInfos.peek();
            mPushLock.unlock();

            if (audioInfo == null) {
                if (!mAudioDecodeEnd)
                    return null;
                // audio decoding has ended: report the leftover audio still held back
                if (mAudioBackBuffer != null) {
                    audioInfo = new MediaCodec.BufferInfo();
                    audioInfo.offset = 0;
                    audioInfo.size = mAudioBackBuffer.length;
                    audioInfo.presentationTimeUs = -1;
                }
            }
            if (musicInfo == null) {
                return null;
            }
            // For example, when audio has ended and there are no leftovers, audioInfo is null and
            // the music block's info is returned so music alone keeps playing.
            if (audioInfo == null || audioInfo.size == 0) {
                return musicInfo;
            }

            return audioInfo;

        } else if (isNeedAudio) {
            MediaCodec.BufferInfo audioInfo;
            mPushLock.lock();
            audioInfo = mPendingAudioBufferInfos.peek();
            mPushLock.unlock();
            return audioInfo;
        } else if (isNeedMusic) {
            MediaCodec.BufferInfo musicInfo;
            mPushLock.lock();
            musicInfo = mMusicPendingBufferInfos.peek();
            mPushLock.unlock();
            return musicInfo;
        }
        return null;
    }


    /**
     * Removes one block from each queue in use and returns converted PCM. In the converted
     * branches it rewrites the caller's bufferInfo offset and size to describe the returned
     * buffer, and it leaves presentationTimeUs untouched.
     */
    public ByteBuffer pollBufferData(MediaCodec.BufferInfo bufferInfo) {
        if (isNeedMusic & isNeedAudio) { //混音

            mPushLock.lock();
            ByteBuffer musicByteBuffer = null;
            MediaCodec.BufferInfo musicbufferInfo = null;
            ByteBuffer audioByteBuffer = null;
            MediaCodec.BufferInfo audiobufferInfo = null;

            // All four polls happen under one lock hold, so the music and audio pairs stay aligned
            // even while producers are pushing.
            musicByteBuffer = mMusicPendingBuffers.poll();
            musicbufferInfo = mMusicPendingBufferInfos.poll();
            audioByteBuffer = mPendingAudioBuffers.poll();
            audiobufferInfo = mPendingAudioBufferInfos.poll();

            mPushLock.unlock();

            byte[] originByteArray = null;
            // With no audio block, the caller's bufferInfo takes the audio info's place so its
            // size can still serve as the target length. originByteArray stays null, which leads
            // to the music-only scaling below.
            if (audioByteBuffer == null){
                if (!mAudioDecodeEnd) {
                    MicroVideoLog.e(TAG, "testmixaudio audioEncodeEnd(%b), so only handleMusicInfo... ", mAudioDecodeEnd);
                }
                audiobufferInfo = bufferInfo;
            } else {
                // Copies only the valid range from offset to offset+size of the decoded buffer.
                audioByteBuffer.position(audiobufferInfo.offset);
                audioByteBuffer.limit(audiobufferInfo.offset + audiobufferInfo.size);
                originByteArray = new byte[audiobufferInfo.size];
                audioByteBuffer.get(originByteArray);
            }
            musicByteBuffer.position(musicbufferInfo.offset);
            musicByteBuffer.limit(musicbufferInfo.offset + musicbufferInfo.size);
            byte[] audioSampleByteArray = new byte[musicbufferInfo.size];
            musicByteBuffer.get(audioSampleByteArray);
            // getMusicSampleBuffer sets position and limit again itself, so the read just above
            // does not consume the bytes it needs.
            byte[] reSampleByteArray = getMusicSampleBuffer(musicByteBuffer, musicbufferInfo);
            // Null means the resampler produced no output. The raw audio buffer, which may itself
            // be null, is returned without mixing.
            if (reSampleByteArray == null) {
                MicroVideoLog.e(TAG, "testmixaudio pollBufferData 混音 error error error");
                return audioByteBuffer;
            }
            int reSampleLength = reSampleByteArray.length;
            // Held-back audio goes ahead of the new audio block.
            if (originByteArray != null && mAudioBackBuffer != null) {
                byte[] joined = new byte[mAudioBackBuffer.length + originByteArray.length];
                System.arraycopy(mAudioBackBuffer, 0, joined, 0, mAudioBackBuffer.length);
                System.arraycopy(originByteArray, 0, joined, mAudioBackBuffer.length, originByteArray.length);
                originByteArray = joined;
                mAudioBackBuffer = null;
            }
            int audioLength = originByteArray == null ? audiobufferInfo.size : originByteArray.length;
            // Brings both tracks to one length before mixing. Longer audio is trimmed to the music
            // length and its tail is saved. Longer music is trimmed to the audio length, or with
            // no audio, passed with need 0 so any music leftovers go first. Example: audio 4096
            // bytes and music 4460 bytes makes the music 4096 bytes and holds back 364.
            if (audioLength > reSampleByteArray.length) {
                originByteArray = cutAudioBuffer(originByteArray, reSampleByteArray.length);
            } else if (audioLength < reSampleByteArray.length) {
                if (originByteArray == null) {
                    reSampleByteArray = cutMusicBuffer(reSampleByteArray, 0);

                } else {
                    reSampleByteArray = cutMusicBuffer(reSampleByteArray, originByteArray.length);

                }

            }
            MicroVideoLog.d(TAG, "testmixaudio pollBufferData 混音 reSampleByteArray.length === " + reSampleLength +
                    " mAudioSamplerate = " + mAudioSamplerate + " mMusicSamplerate = " + mMusicSamplerate + " mStandardSamplerate = " + mStandardSamplerate +
                    " musicbufferInfo.size = " + musicbufferInfo.size + " audiobufferInfo.size = " + audiobufferInfo.size);
            // isCut is recomputed on every poll, so a format change made through setMusicParameter
            // takes effect on the next block.
            if (mMusicSamplerate != mStandardSamplerate) {
                isCut = true;
            } else {
                isCut = false;
            }

            // Music alone is only scaled, and only when resampled or when its gain is not 1.
            // Otherwise mixAudio combines the two tracks, using zoomMix for music when it was
            // resampled.
            if (originByteArray == null) {
                if (isCut || mMusicRatio != 1.0) {
                    reSampleByteArray = AudioMixUtil.amplifyPCMData(reSampleByteArray, (isCut ? mMusicRatio * zoomAlone : mMusicRatio), isBigEndian);
                }


            } else {
                reSampleByteArray = AudioMixUtil.mixAudio(originByteArray, reSampleByteArray, mAudioRatio, (isCut ? mMusicRatio * zoomMix : mMusicRatio), isBigEndian);
            }
            // Wraps the result in a fresh buffer and sets bufferInfo to offset 0 with the full
            // array length.
            musicByteBuffer = ByteBuffer.wrap(reSampleByteArray);
            musicByteBuffer.position(0);
            musicByteBuffer.limit(reSampleByteArray.length);
            bufferInfo.offset = 0;
            bufferInfo.size = reSampleByteArray.length;
            return musicByteBuffer;

        } else if (isNeedAudio) { //音频
            mPushLock.lock();
            ByteBuffer audioByteBuffer = mPendingAudioBuffers.poll();
            MediaCodec.BufferInfo audiobufferInfo = mPendingAudioBufferInfos.poll();
            mPushLock.unlock();
            // Converts only when a format field differs from the standard. If none differs, the
            // dequeued buffer is returned as it is and bufferInfo is not changed here.
            if ((mAudioChannel != mStandardChannel) || (mAudioSamplerate != mStandardSamplerate) || (mAudioBitDepth != mStandardBitDepth)) {
                byte[] reSampleByteArray = getAudioSampleBuffer(audioByteBuffer, audiobufferInfo);
                if (reSampleByteArray == null) {
                    MicroVideoLog.e(TAG, "testmixaudio pollBufferData Audio error error error");
                    return null;
                } else {
                    MicroVideoLog.d(TAG, "testmixaudio pollBufferData Audio reSampleByteArray.length === " + reSampleByteArray.length +
                            " mAudioSamplerate = " + mAudioSamplerate + " mStandardSamplerate = " + mStandardSamplerate +
                            " audiobufferInfo.size = " + audiobufferInfo.size + " reSampleByteArray.length = " + reSampleByteArray.length);
                }
                audioByteBuffer = ByteBuffer.wrap(reSampleByteArray);
                audioByteBuffer.position(0);
                audioByteBuffer.limit(reSampleByteArray.length);
                bufferInfo.offset = 0;
                bufferInfo.size = reSampleByteArray.length;
            }
            // In this audio-only branch isCut is still derived from the music rate, so it reflects
            // the music parameters as currently set.
            if (mMusicSamplerate != mStandardSamplerate) {
                isCut = true;
            } else {
                isCut = false;
            }
            if (isCut || mAudioRatio != 1.0) {
                // amplifyPCMData scales the whole backing array, and put writes the result back
                // starting at the buffer's current position.
                audioByteBuffer.put(AudioMixUtil.amplifyPCMData(audioByteBuffer.array(), mAudioRatio, isBigEndian));
            }
            return audioByteBuffer;
        } else if (isNeedMusic) { //音乐
            MicroVideoLog.d(TAG, "isNeedMusic");
            mPushLock.lock();
            ByteBuffer musicByteBuffer = mMusicPendingBuffers.poll();
            MediaCodec.BufferInfo musicbufferInfo = mMusicPendingBufferInfos.poll();
            mPushLock.unlock();
            // Same conversion test as the audio branch, but against the music format. Resampling
            // here uses the rate given to initSpeex.
            if ((mMusicChannel != mStandardChannel) || (mMusicSamplerate != mStandardSamplerate) || (mMusicBitDepth != mStandardBitDepth)) {
                byte[] dstData = getMusicSampleBuffer(musicByteBuffer, musicbufferInfo);
                if (dstData == null) {
                    MicroVideoLog.e(TAG, "testmixaudio pollBufferData Music error error error");
                    return null;
                } else {
                    MicroVideoLog.d(TAG, "testmixaudio pollBufferData Music dstData.length === " + dstData.length +
                            " mMusicSamplerate = " + mMusicSamplerate + " mStandardSamplerate = " + mStandardSamplerate +
                            " musicbufferInfo.size = " + musicbufferInfo.size);
                }
                musicByteBuffer = ByteBuffer.wrap(dstData);
                musicByteBuffer.position(0);
                musicByteBuffer.limit(dstData.length);
                bufferInfo.offset = 0;
                bufferInfo.size = dstData.length;
            }
            if (mMusicSamplerate != mStandardSamplerate) {
                isCut = true;
            } else {
                isCut = false;
            }

            // When the music was resampled, zoomAlone is multiplied into the music gain, matching
            // the music-only case of the mix branch.
            if (isCut || mMusicRatio != 1.0) {
                musicByteBuffer.put(AudioMixUtil.amplifyPCMData(musicByteBuffer.array(), (isCut ? mMusicRatio * zoomAlone : mMusicRatio), isBigEndian));
            }
            return musicByteBuffer;
        }
        return null;
    }


    /**
     * Takes one music block and returns exactly 4096 bytes when its original size differs from
     * 4096, topping up through getMusicMixBuffer, which can block in getNextMusicBuffer. A block
     * of exactly 4096 bytes is returned unconverted from its raw range. The test uses the original
     * size, not the converted length.
     */
    private ByteBuffer handleMusicInfo(MediaCodec.BufferInfo bufferInfo) {
        mPushLock.lock();
        ByteBuffer musicByteBuffer = mMusicPendingBuffers.poll();
        MediaCodec.BufferInfo musicbufferInfo = mMusicPendingBufferInfos.poll();
        mPushLock.unlock();

        byte[] audioSampleByteArray = getMusicSampleBuffer(musicByteBuffer, musicbufferInfo);
        byte[] musicDataArray = null;
        if (4096 != musicbufferInfo.size) {
            musicDataArray = getMusicMixBuffer(4096, audioSampleByteArray);
        } else {
            musicByteBuffer.position(musicbufferInfo.offset);
            musicByteBuffer.limit(musicbufferInfo.offset + musicbufferInfo.size);
            byte[] audioDataArray = new byte[musicbufferInfo.size];
            musicByteBuffer.get(audioDataArray);
            musicDataArray = audioDataArray;
        }

        ByteBuffer tempBuffer = ByteBuffer.wrap(musicDataArray);
        tempBuffer.position(0);
        tempBuffer.limit(musicDataArray.length);
        ByteBuffer clonedBuffer = tempBuffer;
        if (mMusicRatio != 1.0) {
            clonedBuffer.put(AudioMixUtil.amplifyPCMData(clonedBuffer.array(), mMusicRatio, isBigEndian));
        }
        bufferInfo.offset = 0;
        bufferInfo.size = musicDataArray.length;
        return clonedBuffer;
    }

    /**
     * synchronized and locked, so no push can interleave. Clearing the back buffers keeps
     * leftovers from an earlier session out of the next mix.
     */
    public synchronized void clearBuffer() {
        mPushLock.lock();
        mPendingAudioBufferInfos.clear();
        mPendingAudioBuffers.clear();

        mMusicPendingBufferInfos.clear();
        mMusicPendingBuffers.clear();
        mMusicBackBuffer = null;
        mAudioBackBuffer = null;
        mPushLock.unlock();
    }

    /**
     * Returns exactly needLength bytes, with unfilled bytes left at zero. Surplus goes to
     * mAudioBackBuffer. A non-null input shorter than needLength matches no branch and gets the
     * all-zero array, but pollBufferData calls this only when the audio is longer.
     */
    private byte[] cutAudioBuffer(byte[] originByteArray, int needLength) { //截取音频
        byte[] dstAudioData = new byte[needLength];
        Arrays.fill(dstAudioData, (byte) 0);
        // With no input, output comes only from leftovers. Leftovers of 6000 with need 4096 return
        // 4096 bytes and keep 1904. Leftovers of 1000 return those bytes followed by 3096 zeros
        // and clear the back buffer.
        if (originByteArray == null) {
            if (mAudioBackBuffer == null) {
                return null;
            }

            if (mAudioBackBuffer.length > needLength) {
                System.arraycopy(mAudioBackBuffer, 0, dstAudioData, 0, dstAudioData.length);
                byte[] temp = new byte[mAudioBackBuffer.length - dstAudioData.length];
                System.arraycopy(mAudioBackBuffer, dstAudioData.length, temp, 0, temp.length);
                mAudioBackBuffer = new byte[temp.length];
                System.arraycopy(temp, 0, mAudioBackBuffer, 0, mAudioBackBuffer.length);

            } else {
                System.arraycopy(mAudioBackBuffer, 0, dstAudioData, 0, mAudioBackBuffer.length);
                mAudioBackBuffer = null;
            }
            return dstAudioData;
        }

        // An exact fit returns the same array and leaves the back buffer as it is.
        if (originByteArray.length == needLength) {
            return originByteArray;
        } else if (originByteArray.length > needLength) {
            if (mAudioBackBuffer == null) {
                System.arraycopy(originByteArray, 0, dstAudioData, 0, dstAudioData.length);
                byte[] temp = new byte[originByteArray.length - dstAudioData.length];
                mAudioBackBuffer = temp;
                System.arraycopy(originByteArray, dstAudioData.length, mAudioBackBuffer, 0, temp.length);
            } else {
                // The leftovers alone fill the output, and the whole input goes after the rest of
                // them. Example: leftovers 5000, input 4500, need 4096 gives 4096 bytes out and a
                // new back buffer of 904+4500=5404.
                if (mAudioBackBuffer.length > needLength) {
                    System.arraycopy(mAudioBackBuffer, 0, dstAudioData, 0, dstAudioData.length);
                    byte[] temp = new byte[mAudioBackBuffer.length - dstAudioData.length];
                    System.arraycopy(mAudioBackBuffer, dstAudioData.length, temp, 0, temp.length);
                    mAudioBackBuffer = new byte[originByteArray.length + temp.length];
                    System.arraycopy(temp, 0, mAudioBackBuffer, 0, temp.length);
                    System.arraycopy(originByteArray, 0, mAudioBackBuffer, temp.length, originByteArray.length);
                } else {
                    // Leftovers first, then the head of the input. Example: leftovers 1000, input
                    // 5000, need 4096 copies 1000+3096 and keeps the last 1904 input bytes. When
                    // the leftovers exactly equal need, the whole input becomes the back buffer.
                    System.arraycopy(mAudioBackBuffer, 0, dstAudioData, 0, mAudioBackBuffer.length);
                    int audioDataLength = needLength - mAudioBackBuffer.length;
                    if (audioDataLength > 0) {
                        System.arraycopy(originByteArray, 0, dstAudioData, mAudioBackBuffer.length, audioDataLength);
                        byte[] temp = new byte[originByteArray.length - audioDataLength];
                        System.arraycopy(originByteArray, audioDataLength, temp, 0, temp.length);
                        mAudioBackBuffer = new byte[temp.length];
                        System.arraycopy(temp, 0, mAudioBackBuffer, 0, mAudioBackBuffer.length);
                    } else {
                        mAudioBackBuffer = new byte[originByteArray.length];
                        System.arraycopy(originByteArray, 0, mAudioBackBuffer, 0, mAudioBackBuffer.length);
                    }
                }
            }
        }
        return dstAudioData;
    }


    /**
     * Trims music to needLength, keeping the surplus in mMusicBackBuffer. needLength 0 means the
     * output keeps the input's length but starts with any leftovers. A non-zero need larger than
     * the input returns zeros, while pollBufferData passes a positive need only when the music is
     * longer.
     */
    private byte[] cutMusicBuffer(byte[] originByteArray, int needLength) { //截取音乐
        byte[] dstMusicData = null;
        if (needLength == 0) {
            dstMusicData = new byte[originByteArray.length];
            Arrays.fill(dstMusicData, (byte) 0);
        } else {
            dstMusicData = new byte[needLength];
            Arrays.fill(dstMusicData, (byte) 0);
        }

        if (originByteArray.length == needLength) {
            return originByteArray;
        }

        // Music-only case with nothing held back: the input passes through unchanged.
        if (needLength == 0) {
            if (mMusicBackBuffer == null) {
                return originByteArray;
            }
            // The leftovers alone fill an input-sized output. The rest of the leftovers, then the
            // whole input, become the new back buffer.
            if (mMusicBackBuffer.length > originByteArray.length) {
                System.arraycopy(mMusicBackBuffer, 0, dstMusicData, 0, dstMusicData.length);
                byte[] temp = new byte[mMusicBackBuffer.length - dstMusicData.length];
                System.arraycopy(mMusicBackBuffer, dstMusicData.length, temp, 0, temp.length);
                mMusicBackBuffer = new byte[temp.length + originByteArray.length];
                System.arraycopy(temp, 0, mMusicBackBuffer, 0, temp.length);
                System.arraycopy(originByteArray, 0, mMusicBackBuffer, temp.length, originByteArray.length);
            } else {
                // Example: leftovers 364, input 4460 copies 364 plus the first 4096 input bytes,
                // and the last 364 become the new leftovers. The held-back length therefore stays
                // constant from block to block.
                System.arraycopy(mMusicBackBuffer, 0, dstMusicData, 0, mMusicBackBuffer.length);
                int audioDataLength = originByteArray.length - mMusicBackBuffer.length;
                if (audioDataLength > 0) {
                    System.arraycopy(originByteArray, 0, dstMusicData, mMusicBackBuffer.length, audioDataLength);
                    byte[] temp = new byte[originByteArray.length - audioDataLength];
                    System.arraycopy(originByteArray, audioDataLength, temp, 0, temp.length);
                    mMusicBackBuffer = new byte[temp.length];
                    System.arraycopy(temp, 0, mMusicBackBuffer, 0, mMusicBackBuffer.length);
                } else {
                    // Leftovers exactly as long as the input: the output is the old leftovers and
                    // the input array itself is kept as the new back buffer.
                    mMusicBackBuffer = originByteArray;
                }
            }
            return dstMusicData;
        }

        // Same three cases as cutAudioBuffer: no leftovers, leftovers longer than need, and
        // leftovers no longer than need.
        if (originByteArray.length > needLength) {
            if (mMusicBackBuffer == null) {
                System.arraycopy(originByteArray, 0, dstMusicData, 0, dstMusicData.length);
                byte[] temp = new byte[originByteArray.length - dstMusicData.length];
                mMusicBackBuffer = temp;
                System.arraycopy(originByteArray, dstMusicData.length, mMusicBackBuffer, 0, temp.length);
            } else if (mMusicBackBuffer.length > needLength) {
                System.arraycopy(mMusicBackBuffer, 0, dstMusicData, 0, dstMusicData.length);
                byte[] temp = new byte[mMusicBackBuffer.length - dstMusicData.length];
                System.arraycopy(mMusicBackBuffer, dstMusicData.length, temp, 0, temp.length);
                mMusicBackBuffer = new byte[originByteArray.length + temp.length];
                System.arraycopy(temp, 0, mMusicBackBuffer, 0, temp.length);
                System.arraycopy(originByteArray, 0, mMusicBackBuffer, temp.length, originByteArray.length);
            } else {
                System.arraycopy(mMusicBackBuffer, 0, dstMusicData, 0, mMusicBackBuffer.length);
                int audioDataLength = needLength - mMusicBackBuffer.length;
                if (audioDataLength > 0) {
                    System.arraycopy(originByteArray, 0, dstMusicData, mMusicBackBuffer.length, audioDataLength);
                    byte[] temp = new byte[originByteArray.length - audioDataLength];
                    System.arraycopy(originByteArray, audioDataLength, temp, 0, temp.length);
                    mMusicBackBuffer = new byte[temp.length];
                    System.arraycopy(temp, 0, mMusicBackBuffer, 0, mMusicBackBuffer.length);
                } else {
                    mMusicBackBuffer = new byte[originByteArray.length];
                    System.arraycopy(originByteArray, 0, mMusicBackBuffer, 0, mMusicBackBuffer.length);
                }
            }
        }
        return dstMusicData;
    }


    /**
     * Copies the valid range, converts depth and then channel count to the standard values, and
     * resamples only when the rates differ. Returns null when the resampler reports nothing
     * written.
     */
    private byte[] getAudioSampleBuffer(ByteBuffer audioSampleByteBuffer, MediaCodec.BufferInfo musicbufferInfo) {
        audioSampleByteBuffer.position(musicbufferInfo.offset);
        audioSampleByteBuffer.limit(musicbufferInfo.offset + musicbufferInfo.size);
        byte[] audioSampleByteArray = new byte[musicbufferInfo.size];
        audioSampleByteBuffer.get(audioSampleByteArray);

        //位数转换
        byte[] reSampleByteArray = audioSampleByteArray;
        reSampleByteArray = AudioMixUtil.ConvertByteNumber(mAudioBitDepth, mStandardBitDepth, reSampleByteArray, isBigEndian);

        //通道转换
        reSampleByteArray = AudioMixUtil.ConvertChannelNumber(mAudioChannel, mStandardChannel, mStandardBitDepth, reSampleByteArray, isBigEndian);

        //Soxr 声音转换处理
        byte[] dstData = reSampleByteArray;
        if (mAudioSamplerate != mStandardSamplerate) {
            // Example with depth 2 and 2 channels: 4096 bytes give 1024 frames. At a 44100 to
            // 48000 ratio, dstSize is (int)(4458.2+4)=4462 bytes, and the extra 4 bytes give room
            // for rounding.
            int bytesCount = reSampleByteArray.length / mStandardBitDepth;
            int bufferSize = bytesCount / mStandardChannel;
            int dstSize = (int) (reSampleByteArray.length * (mStandardSamplerate * 1.0f / mAudioSamplerate) + 4);
            int dstBufferSize = dstSize / mStandardChannel / mStandardBitDepth;

            byte[] dstDataBuffer = new byte[dstSize];
            int convertSize = mSpeex.resampleData(reSampleByteArray, bufferSize, dstDataBuffer, dstSize);

            MicroVideoLog.d(TAG, "Soxr  getAudioSampleBuffer inputSamples = " + bufferSize + " outputSamples = " + dstBufferSize + " outputLength = " + dstSize + " convertSize = " + convertSize);
            if (convertSize > 0) {
                // The return value is treated as a frame count and turned back into bytes. Unlike
                // the music version, the result is not clamped to dstSize.
                int dataLength = convertSize * mStandardBitDepth * mStandardChannel;
                dstData = new byte[dataLength];
                System.arraycopy(dstDataBuffer, 0, dstData, 0, dstData.length);
            } else {
                return null;
            }
        }

        return dstData;

    }

    /**
     * Fills dstAudioData from index up to remaining by pulling further audio blocks, sleeping 100
     * ms whenever the queue is empty and returning early once decoding has ended. Example: index
     * 1000, remaining 4096, two 2000-byte blocks fill 1000..3000 and 3000..4096, and the last 904
     * bytes replace mAudioBackBuffer.
     */
    private void getNextAudioBuffer(byte[] dstAudioData, int index, int remaining) {
        if (index < dstAudioData.length) {
            int length = remaining - index;
            while (length > 0) {
                mPushLock.lock();
                ByteBuffer musicByteBuffer = mPendingAudioBuffers.poll();
                MediaCodec.BufferInfo musicbufferInfo = mPendingAudioBufferInfos.poll();
                mPushLock.unlock();
                if (musicbufferInfo == null || musicByteBuffer == null) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (mAudioDecodeEnd) {
                        return;
                    }
                    continue;
                }
                byte[] reSampleByteArray = getAudioSampleBuffer(musicByteBuffer, musicbufferInfo);
                if (reSampleByteArray.length > length) {
                    System.arraycopy(reSampleByteArray, 0, dstAudioData, index, length);
                    byte[] temp = new byte[reSampleByteArray.length - length];
                    if (mAudioBackBuffer == null || mAudioBackBuffer.length != temp.length) {
                        mAudioBackBuffer = new byte[temp.length];
                    }
                    System.arraycopy(reSampleByteArray, length, mAudioBackBuffer, 0, mAudioBackBuffer.length);
                    return;
                } else {
                    System.arraycopy(reSampleByteArray, 0, dstAudioData, index, reSampleByteArray.length);
                }
                // Recomputed from the old index before index moves forward, which gives the room
                // still left after this block.
                length = remaining - index - reSampleByteArray.length;
                index = index + reSampleByteArray.length;
            }
        }
    }

    /**
     * Builds exactly needLength bytes from the leftovers, originArray and, if still short, further
     * queued blocks. If the leftovers exist but have length 0, the branches that handle them copy
     * nothing and those bytes stay zero.
     */
    private byte[] getAudioMixBuffer(int needLength, byte[] originArray) {
        int dstMusicLength = 0;
        byte[] dstAudioMuscData = new byte[needLength];
        // With originArray shorter than needed and leftovers present, the output starts from the
        // leftovers only and originArray is not copied in this branch. getNextAudioBuffer supplies
        // the rest.
        if (needLength > originArray.length) {
            if (mAudioBackBuffer == null) {
                System.arraycopy(originArray, 0, dstAudioMuscData, 0, originArray.length);
                dstMusicLength = originArray.length;
            } else {
                if (mAudioBackBuffer.length > 0) {
                    if (mAudioBackBuffer.length < dstAudioMuscData.length) {
                        System.arraycopy(mAudioBackBuffer, 0, dstAudioMuscData, 0, mAudioBackBuffer.length);
                        dstMusicLength = mAudioBackBuffer.length;
                    } else {
                        System.arraycopy(mAudioBackBuffer, 0, dstAudioMuscData, 0, dstAudioMuscData.length);
                        dstMusicLength = dstAudioMuscData.length;
                        byte[] temp = new byte[mAudioBackBuffer.length - dstAudioMuscData.length];
                        if (temp.length > 0) {
                            System.arraycopy(mAudioBackBuffer, dstMusicLength, temp, 0, temp.length);
                            if (mAudioBackBuffer == null || mAudioBackBuffer.length != temp.length) {
                                mAudioBackBuffer = new byte[temp.length];
                            }
                            System.arraycopy(temp, 0, mAudioBackBuffer, 0, mAudioBackBuffer.length);
                        } else {
                            mAudioBackBuffer = null;
                        }
                    }
                } else {
                    dstMusicLength = 0;
                }

            }
            if (dstMusicLength < dstAudioMuscData.length) {
                getNextAudioBuffer(dstAudioMuscData, dstMusicLength, needLength);
            }
        } else {
            if (mAudioBackBuffer == null) {
                System.arraycopy(originArray, 0, dstAudioMuscData, 0, needLength);
                int length = originArray.length - needLength;
                if (length > 0) {
                    if (mAudioBackBuffer == null || mAudioBackBuffer.length != length) {
                        mAudioBackBuffer = new byte[length];
                    }
                    System.arraycopy(originArray, needLength, mAudioBackBuffer, 0, mAudioBackBuffer.length);
                } else {
                    mAudioBackBuffer = null;
                }
            } else if (mAudioBackBuffer.length > 0) {
                // Example: leftovers 500, origin 4096, need 4096 gives 500 leftover bytes plus the
                // first 3596 origin bytes, and the last 500 origin bytes become the new leftovers.
                if (mAudioBackBuffer.length < dstAudioMuscData.length) {
                    System.arraycopy(mAudioBackBuffer, 0, dstAudioMuscData, 0, mAudioBackBuffer.length);
                    int length = mAudioBackBuffer.length;
                    mAudioBackBuffer = null;
                    int leng = needLength - length;
                    System.arraycopy(originArray, 0, dstAudioMuscData, length, leng);
                    length = originArray.length - leng;
                    if (length > 0) {
                        if (mAudioBackBuffer == null || mAudioBackBuffer.length != length) {
                            mAudioBackBuffer = new byte[length];
                        }
                        System.arraycopy(originArray, leng, mAudioBackBuffer, 0, mAudioBackBuffer.length);
                    } else {
                        mAudioBackBuffer = null;
                    }

                } else {
                    // The leftovers cover the whole output, so every byte of originArray is
                    // appended to what remains of them.
                    System.arraycopy(mAudioBackBuffer, 0, dstAudioMuscData, 0, dstAudioMuscData.length);
                    int length = dstAudioMuscData.length;
                    int cutLength = mAudioBackBuffer.length - length;
                    if (cutLength > 0) {
                        byte[] temp = new byte[cutLength];
                        System.arraycopy(mAudioBackBuffer, length, temp, 0, temp.length);
                        mAudioBackBuffer = null;
                        mAudioBackBuffer = new byte[temp.length + originArray.length];
                        System.arraycopy(temp, 0, mAudioBackBuffer, 0, temp.length);
                        System.arraycopy(originArray, 0, mAudioBackBuffer, temp.length, originArray.length);
                    } else {
                        mAudioBackBuffer = null;
                        mAudioBackBuffer = new byte[originArray.length];
                        System.arraycopy(originArray, 0, mAudioBackBuffer, 0, originArray.length);
                    }
                }
            }
        }
        return dstAudioMuscData;
    }

    /**
     * Music counterpart of getAudioSampleBuffer. It keeps 12 bytes of slack and clamps the copied
     * length to dstSize, so an oversized frame count cannot overrun dstDataBuffer.
     */
    private byte[] getMusicSampleBuffer(ByteBuffer musicSampleByteBuffer, MediaCodec.BufferInfo musicbufferInfo) {
        musicSampleByteBuffer.position(musicbufferInfo.offset);
        musicSampleByteBuffer.limit(musicbufferInfo.offset + musicbufferInfo.size);
        byte[] audioSampleByteArray = new byte[musicbufferInfo.size];
        musicSampleByteBuffer.get(audioSampleByteArray);

        //位数转换
        byte[] reSampleByteArray = audioSampleByteArray;
        reSampleByteArray = AudioMixUtil.ConvertByteNumber(mMusicBitDepth, mStandardBitDepth, reSampleByteArray, isBigEndian);

        //通道转换
        reSampleByteArray = AudioMixUtil.ConvertChannelNumber(mMusicChannel, mStandardChannel, mStandardBitDepth, reSampleByteArray, isBigEndian);

        //Soxr 声音转换处理
        byte[] dstData = reSampleByteArray;
        if (mMusicSamplerate != mStandardSamplerate) {
            int bytesCount = reSampleByteArray.length / mStandardBitDepth;
            int bufferSize = bytesCount / mStandardChannel;
            int dstSize = (int) (reSampleByteArray.length * (mStandardSamplerate * 1.0f / mMusicSamplerate) + 12);
            int dstBufferSize = dstSize / mStandardChannel / mStandardBitDepth;

            byte[] dstDataBuffer = new byte[dstSize];
            int convertSize = mSpeex.resampleData(reSampleByteArray, bufferSize, dstDataBuffer, dstSize);

            MicroVideoLog.d(TAG, "Soxr  getMusicSampleBuffer inputSamples = " + bufferSize + " outputSamples = " + dstBufferSize + " outputLength = " + dstSize + " convertSize = " + convertSize);
            if (convertSize > 0) {
                int dataLength = Math.min(dstSize, convertSize * mStandardBitDepth * mStandardChannel);
                dstData = new byte[dataLength];
                System.arraycopy(dstDataBuffer, 0, dstData, 0, dstData.length);
            } else {
                return null;
            }
        }
        return dstData;
    }

    /**
     * Music counterpart of getNextAudioBuffer. It has no end-of-decode exit, so it keeps sleeping
     * in 100 ms steps until a music block arrives.
     */
    private void getNextMusicBuffer(byte[] dstMusicData, int index, int remaining) {
        if (index < dstMusicData.length) {
            int length = remaining - index;
            while (length > 0) {
                mPushLock.lock();
                ByteBuffer musicByteBuffer = mMusicPendingBuffers.poll();
                MediaCodec.BufferInfo musicbufferInfo = mMusicPendingBufferInfos.poll();
                mPushLock.unlock();
                if (musicbufferInfo == null || musicByteBuffer == null) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                byte[] reSampleByteArray = getMusicSampleBuffer(musicByteBuffer, musicbufferInfo);
                if (reSampleByteArray.length > length) {
                    System.arraycopy(reSampleByteArray, 0, dstMusicData, index, length);
                    byte[] temp = new byte[reSampleByteArray.length - length];
                    if (mMusicBackBuffer == null || mMusicBackBuffer.length != temp.length) {
                        mMusicBackBuffer = new byte[temp.length];
                    }
                    System.arraycopy(reSampleByteArray, length, mMusicBackBuffer, 0, mMusicBackBuffer.length);
                    return;
                } else {
                    System.arraycopy(reSampleByteArray, 0, dstMusicData, index, reSampleByteArray.length);
                }
                length = remaining - index - reSampleByteArray.length;
                index = index + reSampleByteArray.length;

            }
        }
    }

    /**
     * Music counterpart of getAudioMixBuffer, working on mMusicBackBuffer and the music queue.
     * handleMusicInfo calls it with a need of 4096.
     */
    private byte[] getMusicMixBuffer(int needLength, byte[] originArray) {
        int dstMusicLength = 0;
        byte[] dstMusicData = new byte[needLength];
        if (needLength > originArray.length) {
            if (mMusicBackBuffer == null) {
                System.arraycopy(originArray, 0, dstMusicData, 0, originArray.length);
                dstMusicLength = originArray.length;
            } else {
                if (mMusicBackBuffer.length > 0) {
                    if (mMusicBackBuffer.length < dstMusicData.length) {
                        System.arraycopy(mMusicBackBuffer, 0, dstMusicData, 0, mMusicBackBuffer.length);
                        dstMusicLength = mMusicBackBuffer.length;
                    } else {
                        System.arraycopy(mMusicBackBuffer, 0, dstMusicData, 0, dstMusicData.length);
                        dstMusicLength = dstMusicData.length;
                        byte[] temp = new byte[mMusicBackBuffer.length - dstMusicData.length];
                        if (temp.length > 0) {
                            System.arraycopy(mMusicBackBuffer, dstMusicLength, temp, 0, temp.length);
                            if (mMusicBackBuffer == null || mMusicBackBuffer.length != temp.length) {
                                mMusicBackBuffer = new byte[temp.length];
                            }
                            System.arraycopy(temp, 0, mMusicBackBuffer, 0, mMusicBackBuffer.length);
                        } else {
                            mMusicBackBuffer = null;
                        }
                    }
                } else {
                    dstMusicLength = 0;
                }

            }
            if (dstMusicLength < dstMusicData.length) {
                getNextMusicBuffer(dstMusicData, dstMusicLength, needLength);
            }
        } else {
            if (mMusicBackBuffer == null) {
                System.arraycopy(originArray, 0, dstMusicData, 0, needLength);
                int length = originArray.length - needLength;
                if (length > 0) {
                    if (mMusicBackBuffer == null || mMusicBackBuffer.length != length) {
                        mMusicBackBuffer = new byte[length];
                    }
                    System.arraycopy(originArray, needLength, mMusicBackBuffer, 0, mMusicBackBuffer.length);
                } else {
                    mMusicBackBuffer = null;
                }
            } else if (mMusicBackBuffer.length > 0) {
                if (mMusicBackBuffer.length < dstMusicData.length) {
                    System.arraycopy(mMusicBackBuffer, 0, dstMusicData, 0, mMusicBackBuffer.length);
                    int length = mMusicBackBuffer.length;
                    mMusicBackBuffer = null;
                    int leng = needLength - length;
                    System.arraycopy(originArray, 0, dstMusicData, length, leng);
                    length = originArray.length - leng;
                    if (length > 0) {
                        if (mMusicBackBuffer == null || mMusicBackBuffer.length != length) {
                            mMusicBackBuffer = new byte[length];
                        }
                        System.arraycopy(originArray, leng, mMusicBackBuffer, 0, mMusicBackBuffer.length);
                    } else {
                        mMusicBackBuffer = null;
                    }

                } else {
                    System.arraycopy(mMusicBackBuffer, 0, dstMusicData, 0, dstMusicData.length);
                    int length = dstMusicData.length;
                    int cutLength = mMusicBackBuffer.length - length;
                    if (cutLength > 0) {
                        byte[] temp = new byte[cutLength];

                        System.arraycopy(mMusicBackBuffer, length, temp, 0, temp.length);
                        mMusicBackBuffer = null;
                        mMusicBackBuffer = new byte[temp.length + originArray.length];
                        System.arraycopy(temp, 0, mMusicBackBuffer, 0, temp.length);
                        System.arraycopy(originArray, 0, mMusicBackBuffer, temp.length, originArray.length);
                    } else {
                        mMusicBackBuffer = null;
                        mMusicBackBuffer = new byte[originArray.length];
                        System.arraycopy(originArray, 0, mMusicBackBuffer, 0, originArray.length);
                    }
                }
            }
        }
        return dstMusicData;
    }

    /**
     * Set by the decoding side when audio is exhausted. From then on, mix mode can run on music
     * and leftover audio without waiting for more audio.
     */
    public void setAudioDecodeEnd(boolean end) {
        mAudioDecodeEnd = end;
    }

    /**
     * Packs length shorts high byte first, whatever isBigEndian says, into 2*length bytes.
     * Example: 0x1234 becomes 0x12, 0x34.
     */
    public byte[] shortArrayToByteArray(short[] Buffer, int length) {
        byte[] buffer = new byte[length << 1];
        for (int i = 0; i < length; i++) {
            int bufferIndex = i * 2;
            buffer[bufferIndex] = (byte) (Buffer[i] >> 8);
            buffer[bufferIndex + 1] = (byte) (Buffer[i] & 0xff);
        }
        return buffer;
    }

    public short[] byteArrayToShortArray(byte[] Buffer, int length) {
        // Reads pairs high byte first and drops an odd trailing byte, so length 5 gives 2 shorts.
        // The low byte is masked with 0xff to stop sign extension, while the high byte keeps its
        // sign: 0xFF, 0x80 gives -128.
        int shortLength = length >> 1;
        short[] buffer = new short[shortLength];
        for (int i = 0; i < shortLength; i++) {
            int bufferIndex = i * 2;
            buffer[i] = (short) ((Buffer[bufferIndex] << 8) | (Buffer[bufferIndex + 1] & 0xff));
        }
        return buffer;
    }


}
