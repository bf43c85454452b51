package com.braretia.microvideo.utils;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Reads YUV data out of decoder images and writes captured RGBA frames to files.
 */
public class PicUtil {
    private static final String TAG = "PicUtil";

    public static final int COLOR_FORMAT_I420 = 1;
    public static final int COLOR_FORMAT_NV21 = 2;

    /**
     * Copies the crop rectangle of a YUV_420_888 image into one array.
     *
     * @param colorFormat {@link #COLOR_FORMAT_I420} (Y, U, V planes) or {@link #COLOR_FORMAT_NV21}
     *                    (Y plane, then interleaved V and U)
     */
    public static byte[] getDataFromImage(Image image, int colorFormat) {
        Rect crop = image.getCropRect();
        int width = crop.width();
        int height = crop.height();
        Image.Plane[] planes = image.getPlanes();
        byte[] data = new byte[width * height * ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8];
        int ySize = width * height;
        int chromaW = width / 2;
        int chromaH = height / 2;
        for (int p = 0; p < planes.length && p < 3; p++) {
            ByteBuffer buffer = planes[p].getBuffer();
            int rowStride = planes[p].getRowStride();
            int pixelStride = planes[p].getPixelStride();
            int shift = p == 0 ? 0 : 1;
            int w = width >> shift;
            int h = height >> shift;
            int offset;
            int step;
            if (p == 0) {
                offset = 0;
                step = 1;
            } else if (colorFormat == COLOR_FORMAT_I420) {
                offset = p == 1 ? ySize : ySize + chromaW * chromaH;
                step = 1;
            } else {
                // NV21 keeps V first: plane 2 (V) goes to even bytes, plane 1 (U) to odd ones.
                offset = p == 1 ? ySize + 1 : ySize;
                step = 2;
            }
            int top = crop.top >> shift;
            int left = crop.left >> shift;
            for (int row = 0; row < h; row++) {
                int rowStart = (top + row) * rowStride + left * pixelStride;
                for (int col = 0; col < w; col++) {
                    data[offset] = buffer.get(rowStart + col * pixelStride);
                    offset += step;
                }
            }
        }
        return data;
    }

    /**
     * Saves an RGBA frame as dir/pi_index.jpg, scaled to width x height.
     */
    public static void saveRGBAPicture(PictureData data, String dir, int index, int width, int height) {
        if (data == null || data.buffer == null || data.pixelStride == 0) {
            return;
        }
        int paddedWidth = data.rowStride / data.pixelStride;
        Bitmap bitmap = Bitmap.createBitmap(paddedWidth, data.height, Bitmap.Config.ARGB_8888);
        int needed = paddedWidth * data.height * 4;
        byte[] pixels = data.buffer.length < needed ? Arrays.copyOf(data.buffer, needed) : data.buffer;
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels, 0, needed));
        Bitmap frame = Bitmap.createBitmap(bitmap, 0, 0, data.width, data.height);
        Bitmap scaled = (width > 0 && height > 0 && (width != data.width || height != data.height))
                ? Bitmap.createScaledBitmap(frame, width, height, true) : frame;
        File file = new File(dir, "pi_" + index + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            scaled.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            MicroVideoLog.e(TAG, "saveRGBAPicture " + file + ": " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (scaled != frame) {
            scaled.recycle();
        }
        if (frame != bitmap) {
            frame.recycle();
        }
        bitmap.recycle();
    }
}
