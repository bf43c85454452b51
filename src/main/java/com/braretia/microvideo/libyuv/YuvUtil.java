/*
 * Converts, rotates and scales frames as plain byte arrays, with each plane stored right after the
 * last and every result written into a destination array the caller allocates. The rotate and
 * scale entry points work out where each of the three planes starts and run one per-plane helper
 * on each. Chroma planes are sized width/2 by height/2, so an odd dimension drops the last chroma
 * row or column.
 */
package com.braretia.microvideo.libyuv;

/**
 * Converts, rotates and scales 8-bit YUV 4:2:0 frames in Java. I420 is the Y plane followed by
 * the U and V planes at half width and half height; NV21 and NV12 follow Y with one interleaved
 * chroma plane (V first in NV21, U first in NV12). Colours use BT.601 limited range.
 */
public class YuvUtil {

    /**
     * @param rgba RGBA bytes as an Android ImageReader gives them (R, G, B, A per pixel)
     */
    public static void RGBAAndroidToI420(byte[] rgba, int width, int height, byte[] i420) {
        int ySize = width * height;
        int uOffset = ySize;
        // V starts after the quarter-size U plane; for 640x480, U begins at 307200 and V at 307200
        // + 76800 = 384000.
        int vOffset = ySize + (width / 2) * (height / 2);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = (y * width + x) * 4;
                int r = rgba[p] & 0xff;
                int g = rgba[p + 1] & 0xff;
                int b = rgba[p + 2] & 0xff;
                // Fixed-point BT.601: the coefficients are scaled by 256 and +128 rounds before
                // the shift. White (255, 255, 255) gives (220*255 + 128) >> 8 = 219, plus 16 =
                // 235.
                i420[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma comes from the top-left pixel of each 2x2 block, not an average; the
                // bounds test skips the extra column or row of an odd size.
                if ((y & 1) == 0 && (x & 1) == 0 && x / 2 < width / 2 && y / 2 < height / 2) {
                    int c = (y / 2) * (width / 2) + x / 2;
                    // The coefficients in each chroma row sum to zero, so any grey pixel gives
                    // 128.
                    i420[uOffset + c] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    i420[vOffset + c] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }

    public static void yuvI420ToNV21(byte[] i420, int width, int height, byte[] nv21) {
        interleaveChroma(i420, width, height, nv21, true);
    }

    public static void yuvI420ToNv12(byte[] i420, int width, int height, byte[] nv12) {
        interleaveChroma(i420, width, height, nv12, false);
    }

    private static void interleaveChroma(byte[] i420, int width, int height, byte[] dst, boolean vFirst) {
        int ySize = width * height;
        // Luma is copied unchanged, so dst needs width*height plus twice the chroma size.
        System.arraycopy(i420, 0, dst, 0, ySize);
        int chroma = (width / 2) * (height / 2);
        for (int i = 0; i < chroma; i++) {
            byte u = i420[ySize + i];
            byte v = i420[ySize + chroma + i];
            dst[ySize + 2 * i] = vFirst ? v : u;
            dst[ySize + 2 * i + 1] = vFirst ? u : v;
        }
    }

    /**
     * Rotates clockwise by 90, 180 or 270 degrees; any other value copies. After 90 or 270 the
     * destination is height wide and width high.
     */
    public static void yuvRotateI420(byte[] src, int width, int height, byte[] dst, int degree) {
        int ySize = width * height;
        int cw = width / 2;
        int ch = height / 2;
        // After rotation each plane keeps its byte count, so the destination offsets equal the
        // source ones even though the plane shapes swap.
        rotatePlane(src, 0, width, height, dst, 0, degree);
        rotatePlane(src, ySize, cw, ch, dst, ySize, degree);
        rotatePlane(src, ySize + cw * ch, cw, ch, dst, ySize + cw * ch, degree);
    }

    private static void rotatePlane(byte[] src, int srcOff, int w, int h, byte[] dst, int dstOff, int degree) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int d;
                switch (degree) {
                    case 90:
                        // A clockwise turn moves source column x to destination row x and source
                        // row y to column h-1-y, in rows h wide. With w=4, h=2, pixel (0,0) lands
                        // at index 1, the top-right corner.
                        d = x * h + (h - 1 - y);
                        break;
                    case 180:
                        d = (h - 1 - y) * w + (w - 1 - x);
                        break;
                    case 270:
                        d = (w - 1 - x) * h + y;
                        break;
                    default:
                        d = y * w + x;
                        break;
                }
                dst[dstOff + d] = src[srcOff + y * w + x];
            }
        }
    }

    /**
     * Scales each plane to dstWidth x dstHeight.
     *
     * @param filterMode 0 picks the nearest sample; any other value interpolates bilinearly
     */
    public static void yuvScaleI420(byte[] src, int width, int height, byte[] dst, int dstWidth, int dstHeight,
                                    int filterMode) {
        int srcY = width * height;
        int dstY = dstWidth * dstHeight;
        int scw = width / 2, sch = height / 2, dcw = dstWidth / 2, dch = dstHeight / 2;
        scalePlane(src, 0, width, height, dst, 0, dstWidth, dstHeight, filterMode);
        scalePlane(src, srcY, scw, sch, dst, dstY, dcw, dch, filterMode);
        scalePlane(src, srcY + scw * sch, scw, sch, dst, dstY + dcw * dch, dcw, dch, filterMode);
    }

    private static void scalePlane(byte[] src, int srcOff, int sw, int sh, byte[] dst, int dstOff, int dw, int dh,
                                   int filterMode) {
        // A plane with no pixels, such as the chroma of a 1-pixel-wide frame, is left untouched.
        if (sw <= 0 || sh <= 0 || dw <= 0 || dh <= 0) {
            return;
        }
        for (int y = 0; y < dh; y++) {
            // Pixel centres are matched, and values are floored at 0 so upscaled edge rows do not
            // index below the plane. With sh=4 and dh=2, row 0 maps to 0.5, blending rows 0 and 1
            // equally.
            float fy = Math.max(0, (y + 0.5f) * sh / dh - 0.5f);
            int y0 = Math.min((int) fy, sh - 1);
            int y1 = Math.min(y0 + 1, sh - 1);
            float wy = fy - y0;
            for (int x = 0; x < dw; x++) {
                float fx = Math.max(0, (x + 0.5f) * sw / dw - 0.5f);
                int x0 = Math.min((int) fx, sw - 1);
                int value;
                if (filterMode == 0) {
                    // Nearest mode rounds the same mapped position and clamps it inside the plane.
                    value = src[srcOff + Math.min(Math.round(fy), sh - 1) * sw + Math.min(Math.round(fx), sw - 1)] & 0xff;
                } else {
                    int x1 = Math.min(x0 + 1, sw - 1);
                    float wx = fx - x0;
                    float top = (src[srcOff + y0 * sw + x0] & 0xff) * (1 - wx) + (src[srcOff + y0 * sw + x1] & 0xff) * wx;
                    float bottom = (src[srcOff + y1 * sw + x0] & 0xff) * (1 - wx) + (src[srcOff + y1 * sw + x1] & 0xff) * wx;
                    // Blends the two horizontal results by the vertical weight, then rounds to a
                    // byte.
                    value = Math.round(top * (1 - wy) + bottom * wy);
                }
                dst[dstOff + y * dw + x] = (byte) value;
            }
        }
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
