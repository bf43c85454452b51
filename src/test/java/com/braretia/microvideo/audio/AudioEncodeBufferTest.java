package com.braretia.microvideo.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioEncodeBufferTest {

    @Test
    public void resamplesMusicToStandardFormat() {
        // Music alone, 8 kHz mono, set up as the editor's export does; the standard is 44.1 kHz stereo.
        AudioEncodeBuffer buffer = AudioEncodeBuffer.instance();
        buffer.clearBuffer();
        buffer.setDataState(false, true);
        buffer.setMusicParameter(1, 8000, 2);
        buffer.initSpeex();
        // A ramp over two blocks: sample i has the value i.
        for (int block = 0; block < 2; block++) {
            ByteBuffer pcm = ByteBuffer.allocate(4096).order(ByteOrder.nativeOrder());
            for (int i = 0; i < 2048; i++) {
                pcm.putShort((short) (block * 2048 + i));
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            info.set(0, 4096, block * 256_000L, 0);
            buffer.pushMusicData(pcm, info);
        }

        List<Short> left = new ArrayList<>();
        for (int block = 0; block < 2; block++) {
            MediaCodec.BufferInfo info = buffer.peekBufferInfoData();
            ByteBuffer out = buffer.pollBufferData(info).duplicate().order(ByteOrder.nativeOrder());
            for (int i = info.offset; i + 3 < info.offset + info.size; i += 4) {
                assertEquals(out.getShort(i), out.getShort(i + 2));
                left.add(out.getShort(i));
            }
        }
        buffer.closeSpeex();

        // 4096 samples at 8 kHz make about 22579 at 44.1 kHz, still a ramp across the blocks'
        // seam, and doubled as resampled music is.
        assertTrue(Math.abs(left.size() - 22579) <= 6);
        for (int k = 0; k < left.size(); k++) {
            assertEquals(2.0 * k * 8000 / 44100, left.get(k), 2.0);
        }
    }

    @Test
    public void mixKeepsHeldBackAudioInOrder() {
        // Recorded audio mixed with silent music, both already 44.1 kHz stereo 16-bit. The first
        // audio block is longer than its music block, so its tail is held back for the next one.
        AudioEncodeBuffer buffer = AudioEncodeBuffer.instance();
        buffer.clearBuffer();
        buffer.setDataState(true, true);
        buffer.setAudioParameter(2, 44100, 2);
        buffer.setMusicParameter(2, 44100, 2);
        buffer.setSoundRatio(1.0f, 1.0f);
        int[] audioSizes = {6000, 4096};
        short sample = 0;
        for (int size : audioSizes) {
            ByteBuffer pcm = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
            for (int i = 0; i < size / 2; i++) {
                pcm.putShort(sample++);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            info.set(0, size, 0, 0);
            buffer.pushData(pcm, info);
            info = new MediaCodec.BufferInfo();
            info.set(0, 4096, 0, 0);
            buffer.pushMusicData(ByteBuffer.allocate(4096), info);
        }

        // The audio ramp goes on unbroken across the two mixed blocks.
        int expected = 0;
        for (int block = 0; block < 2; block++) {
            MediaCodec.BufferInfo info = buffer.peekBufferInfoData();
            ByteBuffer out = buffer.pollBufferData(info).duplicate().order(ByteOrder.nativeOrder());
            assertEquals(4096, info.size);
            for (int i = info.offset; i < info.offset + info.size; i += 2) {
                assertEquals(expected++, out.getShort(i));
            }
        }
    }

    @Test
    public void dataBufferBlocksAgainOnceOverCapacity() throws Exception {
        // A producer woken by a peek while the one-frame buffer is full adds its frame anyway;
        // the next push must still wait for room.
        final AudioDataBuffer buffer = new AudioDataBuffer(1);
        final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, 4, 0, 0);
        Runnable push = new Runnable() {
            @Override
            public void run() {
                buffer.pushData(ByteBuffer.allocate(4), info);
            }
        };
        push.run();
        Thread first = new Thread(push);
        first.start();
        while (first.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
        buffer.peekBufferInfoData();
        first.join();
        Thread second = new Thread(push);
        second.start();
        while (second.isAlive() && second.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
        assertEquals(2, buffer.size());
        buffer.notifyAllMedia();
        second.join();
    }
}
