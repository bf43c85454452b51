/*
 * Checks that AhAVFileInfo reads stream properties from a file through MediaExtractor, using
 * Robolectric's ShadowMediaExtractor to register a track format under a fake path. Each test
 * builds a MediaFormat, registers it, calls setFilePath on a new instance, then reads values back
 * and calls release.
 */
package com.braretia.microvideo.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AhAVFileInfoTest {

    @Test
    public void readsVideoStreamInfo() {
        String path = "/sdcard/clip.mp4";
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 640, 360);
        format.setLong(MediaFormat.KEY_DURATION, 2_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        // The rotation is set through its raw key string, so the test covers the exact key name
        // the reader looks up.
        format.setInteger("rotation-degrees", 90);
        // The 1024 zero bytes are the track's sample data; only the format matters here, but the
        // shadow needs a registered source so that setFilePath can open the path.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[1024]);

        AhAVFileInfo info = new AhAVFileInfo();
        info.setFilePath(path);

        assertTrue(info.isHaveVideo());
        assertFalse(info.isHaveAudio());
        assertEquals(2_000_000L, info.getDuration());
        assertEquals(640, info.getVideoStreamDimension(0).width);
        assertEquals(360, info.getVideoStreamDimension(0).height);
        assertEquals(90, info.getVideoStreamRotation(0));
        // The frame rate comes back as a fraction-like value, and only its numerator is checked
        // against the 25 set above.
        assertEquals(25, info.getVideoStreamFrameRate(0).num);
        info.release();
    }

    @Test
    public void componentBitCountIsTheBitDepthNotTheColorRange() {
        String path = "/sdcard/limited.mp4";
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 640, 360);
        // Only the color range is set and no bit depth, so an 8-bit result shows the bit count
        // falls back to 8 rather than being read from the color-range key.
        format.setInteger(MediaFormat.KEY_COLOR_RANGE, MediaFormat.COLOR_RANGE_LIMITED);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[1024]);

        AhAVFileInfo info = new AhAVFileInfo();
        info.setFilePath(path);

        assertEquals(8, info.getVideoStreamComponentBitCount(0));
        info.release();
    }
}
