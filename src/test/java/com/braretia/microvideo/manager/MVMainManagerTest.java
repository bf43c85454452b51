/*
 * Records short audio-only segments with MVMainManager and checks that each one finishes and is
 * written to disk. The recordSegment helper installs a copying AAC encoder, sets the video flag
 * off and the audio flag on, and starts recording. After half a second it ends with stopRecord or
 * release and waits for onCaptureRecordingFinished. The tests vary the input: the default
 * microphone, a shadow microphone returning 64-byte reads, and a chosen music WAV file.
 */
package com.braretia.microvideo.manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Looper;

import com.braretia.microvideo.entrance.OnCaptureDeviceSimpleAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicLong;

@RunWith(RobolectricTestRunner.class)
public class MVMainManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void recordsMicrophoneAudioIntoASegment() throws Exception {
        recordSegment(null, false);
    }

    @Test
    public void shortMicrophoneReadsAreRecordedAtTheirLength() throws Exception {
        // The microphone hands back 64 bytes a read, less than the capture buffer holds.
        final AtomicLong read = new AtomicLong();
        // Each read sleeps 2 ms, so the recorder gets a steady but short stream, and the counter
        // totals every byte handed out.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    // The interrupt flag is set again so the recording thread can still see that
                    // it was asked to stop.
                    Thread.currentThread().interrupt();
                }
                read.addAndGet(64);
                return 64;
            }
        });
        File segment;
        try {
            segment = recordSegment(null, false);
        } finally {
            // The custom source is cleared in finally so that later tests, even after a failure,
            // read from the default shadow microphone.
            ShadowAudioRecord.clearSource();
        }
        // The mono reads are doubled to stereo, so the segment holds at most twice what was read.
        assertTrue(segment.length() + " > 2 * " + read.get(), segment.length() <= 2 * read.get());
    }

    @Test
    public void releaseWhileRecordingFinishesTheSegment() throws Exception {
        // Ending with release instead of stopRecord must still deliver the finish callback and
        // leave a non-empty file.
        recordSegment(null, true);
    }

    @Test
    public void recordsChosenMusicIntoASegment() throws Exception {
        // Two seconds of 8 kHz mono 16-bit PCM.
        byte[] pcm = new byte[32000];
        ByteBuffer wav = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(pcm.length).put(pcm);
        File music = folder.newFile("music.wav");
        try (FileOutputStream out = new FileOutputStream(music)) {
            out.write(wav.array());
        }
        // A mutable LinkedList is passed because setMusicPath takes that type.
        recordSegment(new LinkedList<>(Collections.singletonList(music.getPath())), false);
    }

    /** Records half a second of audio, ended by stopRecord or by release, and checks the segment is finished. */
    private File recordSegment(LinkedList<String> musicFiles, boolean release) throws Exception {
        // The 1 << 20 (1 MiB) buffers are large enough for any capture chunk, and the copying
        // codec makes the file size follow the bytes recorded.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        out.put(in);
                    }
                }));
        File segment = new File(folder.getRoot(), "part0.mp4");
        // A one-element array lets the anonymous listener set the flag that the test thread reads.
        final boolean[] finished = {false};
        MVMainManager manager = new MVMainManager();
        manager.init(RuntimeEnvironment.getApplication());
        manager.setCaptureDeviceListener(new OnCaptureDeviceSimpleAdapter() {
            @Override
            public void onCaptureRecordingFinished(int errCode) {
                finished[0] = true;
            }
        });
        manager.setNeedVideoAudio(false, true);
        if (musicFiles != null) {
            manager.setMusicPath(musicFiles);
        }
        manager.startRecord(segment.getPath());
        Thread.sleep(500);
        if (release) {
            manager.release();
        } else {
            manager.stopRecord();
        }
        // The finish callback is posted to the main looper, which Robolectric runs only when
        // idled, so the loop idles it every 20 ms for up to 2 s.
        for (int i = 0; i < 100 && !finished[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(finished[0]);
        assertTrue(segment.length() > 0);
        return segment;
    }
}
