/*
 * Checks that AudioDecoderManager decodes a PCM WAV file from a seek point and hands each packet
 * to the music listener with its presentation time. The shared helper writes a hand-built WAV
 * file, checks the format values read by init, and then starts decoding in one of two ways:
 * seeking with waitSeekTo before start(0), or passing the seek time to start directly. A latch
 * holds the test until onMusicDecodeFinished fires.
 */
package com.braretia.microvideo.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.braretia.microvideo.audio.onMusicDecodeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioDecoderManagerTest {

    @Test
    public void decodesWavMusicFromSeekPoint() throws Exception {
        decodesWavMusicFromSeekPoint(false);
    }

    @Test
    public void decodesWavMusicSeekedBeforeStart() throws Exception {
        decodesWavMusicFromSeekPoint(true);
    }

    private void decodesWavMusicFromSeekPoint(boolean seekBeforeStart) throws Exception {
        // One second of 8 kHz mono 16-bit PCM, as the local backend's music tones are.
        byte[] pcm = new byte[16000];
        for (int i = 0; i < pcm.length; i++) {
            // The pattern repeats every 253 bytes, which does not divide the 2048-byte packet, so
            // a dropped, repeated or shifted packet changes the compared bytes.
            pcm[i] = (byte) (i % 253);
        }
        ByteBuffer wav = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        // The 44-byte header describes PCM (format 1), 1 channel, 8000 Hz, 16000 bytes per second
        // and 2 bytes per sample frame at 16 bits. The RIFF size is 36 plus the data length, since
        // the RIFF size excludes the 8-byte RIFF header.
        wav.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(pcm.length).put(pcm);
        File file = File.createTempFile("music", ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }

        final ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        final List<Long> pts = new ArrayList<>();
        final CountDownLatch end = new CountDownLatch(1);
        AudioDecoderManager manager = new AudioDecoderManager("music");
        // A return of 1 is what the manager gives for a file it can decode.
        assertEquals(1, manager.init(file.getPath()));
        assertEquals(8000, manager.getAudioFrequency());
        assertEquals(1, manager.getAudioChannels());
        // The bit depth is reported in bytes per sample, so 16-bit audio gives 2.
        assertEquals(2, manager.getAudioBitDepth());
        // 16000 bytes at 16000 bytes per second give one second, or 1,000,000 µs.
        assertEquals(1_000_000L, manager.getAudioDuration());
        manager.setMusicDecodeListener(new onMusicDecodeListener() {
            @Override
            public void onMusicFormatChange(MediaFormat format) {
            }

            @Override
            public int onMusicDecodeData(ByteBuffer buffer, MediaCodec.BufferInfo info) {
                byte[] chunk = new byte[info.size];
                // A duplicate is read so that the decoder's own buffer keeps its position and
                // limit.
                ByteBuffer data = buffer.duplicate();
                data.position(info.offset);
                data.get(chunk);
                decoded.write(chunk, 0, chunk.length);
                pts.add(info.presentationTimeUs);
                return 0;
            }

            @Override
            public void onMusicDecodeFinished(boolean success) {
                end.countDown();
            }
        });
        if (seekBeforeStart) {
            manager.waitSeekTo(500_000L);
        }
        // When seeking first, start gets 0, so both paths must reach 500,000 µs through different
        // calls.
        manager.start(seekBeforeStart ? 0L : 500_000L);
        assertTrue(end.await(10, TimeUnit.SECONDS));
        manager.stop();

        // From 0.5 s on: the second half of the samples, in 1024-sample packets (128 ms each).
        assertArrayEquals(Arrays.copyOfRange(pcm, 8000, 16000), decoded.toByteArray());
        // The 8000 remaining bytes fill three 2048-byte packets and one of 1856 bytes. Each full
        // packet is 1024 samples, or 128,000 µs at 8 kHz, so the timestamps step 500,000, 628,000,
        // 756,000 and 884,000.
        assertEquals(Arrays.asList(500_000L, 628_000L, 756_000L, 884_000L), pts);
    }
}
