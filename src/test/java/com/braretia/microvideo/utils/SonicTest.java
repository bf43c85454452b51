/*
 * Checks Sonic's time stretching on a synthetic sine tone. Each test feeds 16-bit mono PCM in
 * 4096-byte chunks and drains the output after every chunk. At speed 1 the output must match the
 * input byte for byte; at speed 2 the length halves while the zero-crossing rate, and therefore
 * the pitch, stays the same.
 */
package com.braretia.microvideo.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

public class SonicTest {

    /**
     * Builds little-endian 16-bit samples of amplitude 8000. A period of 100 samples at 44100 Hz
     * gives a 441 Hz tone.
     */
    private static byte[] tone(int frames, int period) {
        byte[] pcm = new byte[frames * 2];
        for (int i = 0; i < frames; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * i / period));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    private static byte[] run(Sonic sonic, byte[] pcm) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The last chunk may be shorter than 4096 bytes. After each write the loop reads until
        // readBytesFromStream returns 0.
        for (int offset = 0; offset < pcm.length; offset += 4096) {
            byte[] chunk = java.util.Arrays.copyOfRange(pcm, offset, Math.min(pcm.length, offset + 4096));
            sonic.writeBytesToStream(chunk, chunk.length);
            int n;
            while ((n = sonic.readBytesFromStream(buffer, buffer.length)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    @Test
    public void normalSpeedPassesSamplesThrough() {
        byte[] pcm = tone(44100, 100);
        // Speed 1 must neither drop, add nor alter a single sample.
        assertArrayEquals(pcm, run(new Sonic(44100, 1), pcm));
    }

    @Test
    public void doubleSpeedHalvesTheLengthAndKeepsThePitch() {
        Sonic sonic = new Sonic(44100, 1);
        sonic.setSpeed(2.0f);
        byte[] out = run(sonic, tone(44100, 100));

        int frames = out.length / 2;
        // 44100 input frames at speed 2 should give about 22050 frames. The allowed error is 882
        // frames, which is 20 ms at 44100 Hz.
        assertEquals(22050, frames, 441 * 2);
        // A 441 Hz tone crosses zero upwards once every 100 samples, at any speed.
        int crossings = 0;
        short last = 0;
        // Skips 441 frames (10 ms) at each end so edge effects of the stretch are not counted.
        for (int i = 441; i < frames - 441; i++) {
            // The low byte is masked with 0xff so its sign does not spill into the high byte.
            short s = (short) ((out[2 * i] & 0xff) | (out[2 * i + 1] << 8));
            if (last < 0 && s >= 0) {
                crossings++;
            }
            last = s;
        }
        // With the pitch kept, there is one upward crossing per 100 samples. For 22050 frames:
        // (22050 − 882) / 100 = 211, with a tolerance of 21. A doubled pitch would give about 423.
        int expected = (frames - 882) / 100;
        assertTrue("crossings " + crossings + " expected " + expected, Math.abs(crossings - expected) <= expected / 10);
    }
}
