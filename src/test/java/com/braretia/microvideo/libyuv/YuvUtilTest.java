/*
 * Checks libyuv's I420 rotation and its I420-to-NV21 and I420-to-NV12 conversions on a tiny 4x2
 * frame whose bytes can be traced by hand. Each chroma plane is 2x1, one quarter of the luma size.
 */
package com.braretia.microvideo.libyuv;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class YuvUtilTest {

    // A 4x2 I420 frame: Y 0..7, U {20, 21}, V {30, 31}.
    private static final byte[] I420 = {0, 1, 2, 3, 4, 5, 6, 7, 20, 21, 30, 31};

    @Test
    public void rotatesClockwise() {
        byte[] out = new byte[I420.length];
        // Every output byte is overwritten, so out can be reused for the 180-degree call below.
        // The 2x1 chroma planes turn into 1x2 planes whose bytes keep their order, so U and V come
        // out unchanged.
        YuvUtil.yuvRotateI420(I420, 4, 2, out, 90);
        // Now 2 wide and 4 high: the left column read bottom-up becomes the top row.
        assertArrayEquals(new byte[]{4, 0, 5, 1, 6, 2, 7, 3, 20, 21, 30, 31}, out);

        YuvUtil.yuvRotateI420(I420, 4, 2, out, 180);
        // At 180 degrees each plane is reversed on its own: Y runs 7 down to 0, and U and V each
        // swap their two bytes without mixing the planes.
        assertArrayEquals(new byte[]{7, 6, 5, 4, 3, 2, 1, 0, 21, 20, 31, 30}, out);
    }

    @Test
    public void interleavesChromaVFirstForNv21AndUFirstForNv12() {
        byte[] nv21 = new byte[I420.length];
        YuvUtil.yuvI420ToNV21(I420, 4, 2, nv21);
        // After the Y plane, NV21 holds one interleaved chroma plane with V before U at each
        // position: V0=30, U0=20, V1=31, U1=21.
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 30, 20, 31, 21}, nv21);

        byte[] nv12 = new byte[I420.length];
        YuvUtil.yuvI420ToNv12(I420, 4, 2, nv12);
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 20, 30, 21, 31}, nv12);
    }
}
