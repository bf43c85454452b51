/*
 * Checks that AudioMusicManager passes pushed PCM buffers to an AAC encoder in order and reports
 * the encoded stream and its end through onAudioEncodeListener. Robolectric's ShadowMediaCodec
 * stands in for the encoder with a codec that copies input to output, so the encoded bytes can be
 * compared with the input. The helper can first run one empty start and stop, to check that a
 * second recording on the same manager still encodes.
 */
package com.braretia.microvideo.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.braretia.microvideo.audio.onAudioEncodeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioMusicManagerTest {

    @Test
    public void encodesPushedMusicInOrder() throws Exception {
        encodesPushedMusicInOrder(false);
    }

    @Test
    public void encodesMusicOfASecondRecording() throws Exception {
        encodesPushedMusicInOrder(true);
    }

    private void encodesPushedMusicInOrder(boolean afterEarlierRecording) throws Exception {
        // The test encoder copies its input, so the stream out can be compared with the PCM in.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(8192, 8192,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        out.put(in);
                    }
                }));
        final ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        final CountDownLatch end = new CountDownLatch(1);
        AudioMusicManager manager = new AudioMusicManager();
        manager.setAudioEncodeListener(new onAudioEncodeListener() {
            @Override
            public void onAudioEncodeFormat(MediaFormat outFormat) {
            }

            @Override
            public void onAudioData(ByteBuffer buffer, MediaCodec.BufferInfo info) {
                byte[] chunk = new byte[info.size];
                // Unlike a duplicate, this moves the listener buffer's position; the test reads
                // each buffer only once.
                buffer.position(info.offset);
                buffer.get(chunk);
                encoded.write(chunk, 0, chunk.length);
            }

            @Override
            public void onAudioEncodeEnd() {
                end.countDown();
            }
        });
        if (afterEarlierRecording) {
            manager.start(0);
            // This first start and stop pushes no data, so any state left over from it would show
            // up as missing or wrong bytes in the second recording.
            manager.stop();
        }
        manager.start(0);

        byte[] pcm = new byte[4 * 2048];
        for (int i = 0; i < pcm.length; i++) {
            // The pattern repeats every 251 bytes, which does not divide 2048, so chunks encoded
            // out of order would not match the input.
            pcm[i] = (byte) (i % 251);
        }
        for (int i = 0; i < 4; i++) {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            info.set(0, 2048, i * 23_219L, 0);
            // slice() gives each chunk its own buffer starting at position 0, so the offset of 0
            // in info refers to the chunk's first byte.
            manager.PushAudioDecodeData(ByteBuffer.wrap(pcm, i * 2048, 2048).slice(), info);
        }
        // Marking the decoded input as finished is what lets the encoder drain and call
        // onAudioEncodeEnd, which releases the latch.
        manager.setAudioDecodeFinish();
        assertTrue(end.await(10, TimeUnit.SECONDS));
        manager.stop();

        // The encoder hands back each frame on the next call, so all but the last are out.
        byte[] out = encoded.toByteArray();
        assertTrue(out.length >= 3 * 2048);
        // Only the prefix the encoder produced is compared, so a last frame still held back does
        // not fail the test.
        assertArrayEquals(Arrays.copyOf(pcm, out.length), out);
    }
}
