/*
 * Tests the MP4 producer and picture capture under Robolectric. The first test writes a video
 * track and interleaved audio, then reads the file back with MediaExtractor to check which tracks
 * were written. The second test checks that an output path in a folder that does not exist is
 * reported through the listener. The third test checks that the ImageReader thread ends after
 * capture stops.
 */
package com.braretia.microvideo.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class Mp4ProducerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Describes a 100-byte sample at offset 0 with no flags, which matches the 100-byte buffers
     * passed in. Only the presentation time varies between calls.
     */
    private static MediaCodec.BufferInfo sample(long ptsUs) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, 100, ptsUs, 0);
        return info;
    }

    /** The muxer started video-only while the audio was still awaited; audio arriving later stays out of the video track. */
    @Test
    public void lateAudioIsNotWrittenIntoTheVideoTrack() throws Exception {
        File out = new File(folder.getRoot(), "out.mp4");
        Mp4Producer producer = new Mp4Producer();
        producer.setFilePath(out.getPath());
        producer.start();
        // Called after start and before either format arrives, so the producer is waiting for
        // audio when the video format comes in.
        producer.setNeedUpdateAudio();
        producer.onVideoFormatChange(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240));
        producer.onAudioFormatChange(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2));
        producer.onVideoData(ByteBuffer.allocate(100), sample(0));
        // The audio samples at 0 and 500 000 µs would stretch the track to 500 000 µs if they
        // landed in the video track.
        producer.onAudioData(ByteBuffer.allocate(100), sample(0));
        producer.onAudioData(ByteBuffer.allocate(100), sample(500_000));
        producer.onVideoData(ByteBuffer.allocate(100), sample(100_000));
        producer.stop();

        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(out.getPath());
        // A single track whose duration is 100 000 µs shows that only the two video samples (pts 0
        // and 100 000) were muxed.
        assertEquals(1, extractor.getTrackCount());
        assertEquals(100_000L, extractor.getTrackFormat(0).getLong(MediaFormat.KEY_DURATION));
    }

    @Test
    public void unwritableOutputPathIsReportedAsWriteError() throws Exception {
        final List<Integer> errors = new ArrayList<>();
        Mp4Producer producer = new Mp4Producer();
        producer.setMP4ProcessorListener(new onMP4ProducerListener() {
            public void onRecordAudioPts(long time) {}
            public void onRecordVideoPts(long time) {}
            public void onRecordFinished() {}
            public void onRecordWriteError(int video) { errors.add(video); }
        });

        // The "missing" folder is never created, so setFilePath alone must trigger the error;
        // start is never called.
        producer.setFilePath(new File(folder.getRoot(), "missing/out.mp4").getPath());

        // Exactly one error is expected, and it must carry the video write code.
        assertEquals(Collections.singletonList(Mp4Producer.VIDEO_WRITEMP4_ERROR), errors);
    }

    @Test
    public void stoppedPictureCaptureEndsItsReaderThread() throws Exception {
        // Taking a snapshot first means only threads started by GPUPicture are examined. If no new
        // thread is named "ImageReader", the loop asserts nothing.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        new GPUPicture().setStopRecord(true);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && "ImageReader".equals(thread.getName())) {
                // Waits up to 5 s for the thread to finish before checking that it is no longer
                // alive.
                thread.join(5000);
                assertFalse(thread.isAlive());
            }
        }
    }
}
