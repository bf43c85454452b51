package com.braretia.microvideo.utils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.braretia.microvideo.audio.AudioData;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Extractor, track and buffer helpers shared by the decoders, encoders and muxers.
 */
public class MediaUtil {
    private static final String TAG = "MediaUtil";

    /**
     * Size of one silent AAC input frame: 1024 stereo 16-bit samples.
     */
    public static final int EMPTY_AUDIO_FRAME_SIZE = 4096;

    public static MediaExtractor createExtractor(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            extractor.release();
            throw e;
        }
        return extractor;
    }

    /**
     * The descriptor stays open; the caller closes it after the extractor is released.
     */
    public static MediaExtractor createExtractor(AssetFileDescriptor fd) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            if (fd.getDeclaredLength() < 0) {
                extractor.setDataSource(fd.getFileDescriptor());
            } else {
                extractor.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getDeclaredLength());
            }
        } catch (IOException | RuntimeException e) {
            extractor.release();
            throw e;
        }
        return extractor;
    }

    public static String getMimeTypeFor(MediaFormat format) {
        return format == null ? null : format.getString(MediaFormat.KEY_MIME);
    }

    /**
     * Selects the first video track.
     *
     * @return its index, or -1 when there is none
     */
    public static int getAndSelectVideoTrackIndex(MediaExtractor extractor) {
        return selectFirstTrack(extractor, "video/");
    }

    /**
     * Selects the first audio track.
     *
     * @return its index, or -1 when there is none
     */
    public static int getAndSelectAudioTrackIndex(MediaExtractor extractor) {
        return selectFirstTrack(extractor, "audio/");
    }

    /**
     * Selects the first audio and the first video track.
     *
     * @return {audio index, video index}, -1 for a missing one
     */
    public static int[] getAndSelectAudioAndVideoTrackIndex(MediaExtractor extractor) {
        int[] index = {-1, -1};
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = getMimeTypeFor(extractor.getTrackFormat(i));
            if (mime == null) {
                continue;
            }
            if (index[0] == -1 && mime.startsWith("audio/")) {
                index[0] = i;
                extractor.selectTrack(i);
            } else if (index[1] == -1 && mime.startsWith("video/")) {
                index[1] = i;
                extractor.selectTrack(i);
            }
        }
        return index;
    }

    /**
     * Like {@link #getAndSelectAudioAndVideoTrackIndex}, but returns the MIME types of the two
     * tracks: {audio mime, video mime}, "" for a missing one.
     */
    public static String[] getAndSelectAudioAndVideoTrackIndex2(MediaExtractor extractor) {
        int[] index = getAndSelectAudioAndVideoTrackIndex(extractor);
        String[] mimes = {"", ""};
        for (int i = 0; i < 2; i++) {
            if (index[i] != -1) {
                String mime = getMimeTypeFor(extractor.getTrackFormat(index[i]));
                mimes[i] = mime == null ? "" : mime;
            }
        }
        return mimes;
    }

    private static int selectFirstTrack(MediaExtractor extractor, String prefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = getMimeTypeFor(extractor.getTrackFormat(i));
            if (mime != null && mime.startsWith(prefix)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the duration in microseconds of the file's first video track, 0 when unknown
     */
    public static long getVideoDuration(String path) {
        return getTrackDuration(path, "video/");
    }

    /**
     * @return the duration in microseconds of the file's first audio track, 0 when unknown
     */
    public static long getAudioDuration(String path) {
        return getTrackDuration(path, "audio/");
    }

    private static long getTrackDuration(String path, String prefix) {
        MediaExtractor extractor = null;
        try {
            extractor = createExtractor(path);
            int index = selectFirstTrack(extractor, prefix);
            if (index < 0) {
                return 0;
            }
            MediaFormat format = extractor.getTrackFormat(index);
            return format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
        } catch (IOException e) {
            MicroVideoLog.e(TAG, "getTrackDuration " + path + ": " + e);
            return 0;
        } finally {
            if (extractor != null) {
                extractor.release();
            }
        }
    }

    /**
     * Rounds a frame side to a multiple of 16, which hardware encoders need.
     * For example 720 stays 720, 1080 becomes 1088 and 540 becomes 544.
     */
    public static int getVideoSize(int size) {
        if (size <= 16) {
            return 16;
        }
        return (size + 8) / 16 * 16;
    }

    /**
     * Copies the valid bytes of a codec buffer, which the codec reuses once it is released.
     */
    public static AudioData clone(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        AudioData data = new AudioData();
        ByteBuffer src = buffer.duplicate();
        src.position(bufferInfo.offset);
        src.limit(bufferInfo.offset + bufferInfo.size);
        ByteBuffer copy = ByteBuffer.allocateDirect(bufferInfo.size);
        copy.put(src);
        copy.flip();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);
        data.buffer = copy;
        data.bufferInfo = info;
        return data;
    }

    /**
     * Info for one silent audio frame of {@link #EMPTY_AUDIO_FRAME_SIZE} bytes at the given pts.
     */
    public static MediaCodec.BufferInfo getEmptyBufferInfo(long presentationTimeUs) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, EMPTY_AUDIO_FRAME_SIZE, presentationTimeUs, 0);
        return info;
    }

    /**
     * A zero-filled frame of {@link #EMPTY_AUDIO_FRAME_SIZE} bytes, ready to read.
     */
    public static ByteBuffer getEmptyByteBuffer() {
        return ByteBuffer.allocateDirect(EMPTY_AUDIO_FRAME_SIZE);
    }
}
