// Plain stand-in for the native audio decoder (libahffmpeg, libffmpegAudioDecode), which is not available to this build: a Robolectric shadow of FFmpegAudioDecoder.
package com.braretia.microvideo.ffmpeg;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayDeque;

/**
 * Decodes 16-bit PCM WAV files; any other source is read through MediaExtractor, whose audio
 * samples are taken as 16-bit PCM at the track's rate and channel count. Each input call queues
 * one packet of 1024 frames and returns its pts; each output call hands one packet's PCM out.
 */
@Implements(value = FFmpegAudioDecoder.class, isInAndroidSdk = false)
public class ShadowFFmpegAudioDecoder {
    private static final long AVERROR_EOF = -541478725L;
    private static final int PACKET_FRAMES = 1024;
    /** FFmpeg's FF_PROFILE_UNKNOWN: PCM has no profile. */
    private static final int PROFILE_UNKNOWN = -99;

    private FileDescriptor mFd;
    private long mOffset;
    private String mPath;
    private int mFlag;

    private byte[] mPcm;
    private int mSampleRate;
    private int mChannels;
    private int mFrameSize;
    private int mInputPosition;
    private final ArrayDeque<int[]> mPackets = new ArrayDeque<>();

    @Implementation
    protected long FFAudioDecoderCreate(FileDescriptor fileDescriptor, long offset, String path, int flag) {
        if (flag == 1 ? fileDescriptor == null : path == null) {
            return 0;
        }
        mFd = fileDescriptor;
        mOffset = offset;
        mPath = path;
        mFlag = flag;
        return 1;
    }

    @Implementation
    protected int FFAudioDecoderInit(long player) {
        try {
            byte[] file = readSource();
            // Only WAV files are parsed here. For any other source the extractor's samples are
            // copied as they come, not decoded. FFmpeg would decode a compressed track such as AAC
            // to PCM, so here such a track gives its coded bytes as if they were PCM.
            if (!readWav(file) && !readExtractor()) {
                return -1;
            }
        } catch (IOException | RuntimeException e) {
            return -1;
        }
        mFrameSize = 2 * mChannels;
        mInputPosition = 0;
        return 0;
    }

    private byte[] readSource() throws IOException {
        FileChannel channel;
        if (mFlag == 1) {
            // Not closed: the descriptor belongs to the caller.
            channel = new FileInputStream(mFd).getChannel();
        } else if (new File(mPath).isFile()) {
            channel = new RandomAccessFile(mPath, "r").getChannel();
        } else {
            return new byte[0];
        }
        long offset = mFlag == 1 ? mOffset : 0;
        ByteBuffer buffer = ByteBuffer.allocate((int) Math.max(0, channel.size() - offset));
        while (buffer.hasRemaining() && channel.read(buffer, offset + buffer.position()) > 0) {
        }
        if (mFlag != 1) {
            channel.close();
        }
        return buffer.array();
    }

    /** RIFF/WAVE with a 16-bit PCM "fmt " chunk and a "data" chunk. */
    private boolean readWav(byte[] file) {
        ByteBuffer wav = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
        if (file.length < 12 || wav.getInt(0) != 0x46464952 || wav.getInt(8) != 0x45564157) {
            return false;
        }
        boolean pcm16 = false;
        for (int pos = 12; pos + 8 <= file.length; ) {
            int id = wav.getInt(pos);
            int size = wav.getInt(pos + 4);
            if (id == 0x20746d66) { // "fmt "
                pcm16 = wav.getShort(pos + 8) == 1 && wav.getShort(pos + 22) == 16;
                mChannels = wav.getShort(pos + 10);
                mSampleRate = wav.getInt(pos + 12);
            } else if (id == 0x61746164 && pcm16) { // "data"
                int length = Math.min(size, file.length - pos - 8);
                mPcm = new byte[length - length % (2 * mChannels)];
                System.arraycopy(file, pos + 8, mPcm, 0, mPcm.length);
                return true;
            }
            pos += 8 + size + (size & 1);
        }
        return false;
    }

    private boolean readExtractor() throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            if (mFlag == 1) {
                extractor.setDataSource(mFd);
            } else {
                extractor.setDataSource(mPath);
            }
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null || !mime.startsWith("audio/")) {
                    continue;
                }
                mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                mChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                extractor.selectTrack(i);
                ByteArrayOutputStream pcm = new ByteArrayOutputStream();
                ByteBuffer sample = ByteBuffer.allocate(64 * 1024);
                int size;
                while ((size = extractor.readSampleData(sample, 0)) > 0) {
                    pcm.write(sample.array(), 0, size);
                    sample.clear();
                    extractor.advance();
                }
                mPcm = pcm.toByteArray();
                return mSampleRate > 0 && mChannels > 0;
            }
            return false;
        } finally {
            extractor.release();
        }
    }

    private long ptsOf(long bytePosition) {
        return bytePosition / mFrameSize * 1000000L / mSampleRate;
    }

    @Implementation
    protected long FFAudioInputData(long player) {
        if (mPcm == null || mInputPosition >= mPcm.length) {
            return AVERROR_EOF;
        }
        int length = Math.min(PACKET_FRAMES * mFrameSize, mPcm.length - mInputPosition);
        mPackets.add(new int[]{mInputPosition, length});
        mInputPosition += length;
        return ptsOf(mInputPosition - length);
    }

    @Implementation
    protected int FFAudioOutputData(long player, byte[] data, long[] pts) {
        int[] packet = mPackets.poll();
        if (packet == null) {
            return 0;
        }
        System.arraycopy(mPcm, packet[0], data, 0, packet[1]);
        pts[0] = ptsOf(packet[0]);
        return packet[1];
    }

    /** Goes to the first frame at or after the given time. */
    @Implementation
    protected void FFAudioSeek(long player, long seek_time) {
        if (mPcm == null) {
            return;
        }
        mPackets.clear();
        long frame = (Math.max(0, seek_time) * mSampleRate + 999999) / 1000000L;
        mInputPosition = (int) Math.min(mPcm.length, frame * mFrameSize);
    }

    @Implementation
    protected int FFAudioDecoderStop(long player, byte[] data, long[] pts) {
        mPackets.clear();
        return 0;
    }

    @Implementation
    protected void FFAudioDecoderRelease(long player) {
        mPackets.clear();
        mPcm = null;
        mFd = null;
    }

    @Implementation
    protected long FFAudioGetDurationUs(long player) {
        return mPcm == null ? 0 : ptsOf(mPcm.length);
    }

    @Implementation
    protected int FFAudioGetSampleRate(long player) {
        return mSampleRate;
    }

    @Implementation
    protected int FFAudioGetChannels(long player) {
        return mChannels;
    }

    @Implementation
    protected int FFAudioGetBitDepth(long player) {
        return 16;
    }

    @Implementation
    protected int FFAudioGetProfile(long player) {
        return PROFILE_UNKNOWN;
    }

    @Implementation
    protected int FFAudioGetBitRate(long player) {
        // This is the uncompressed 16-bit PCM rate; for example, 44100 Hz stereo gives 44100 * 2 *
        // 16 = 1411200. For a compressed stream, FFmpeg reports the stream's coded bit rate
        // instead.
        return mSampleRate * mChannels * 16;
    }
}
