/*
 * Converts NV21 byte frames to ARGB_8888 Bitmaps with the RenderScript YUV-to-RGB intrinsic. The
 * input and output allocations are cached between calls for the same width and height.
 */
package com.braretia.microvideo.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

public class NV21ToBitmap {
    private RenderScript rs;
    private ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic;
    private Type.Builder yuvType, rgbaType;
    private Allocation in, out;

    private int mLastWidth;
    private int mLastHeight;

    public NV21ToBitmap(Context context) {
        rs = RenderScript.create(context);
        yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
    }


    public Bitmap nv21ToBitmap(byte[] nv21, int width, int height){
        Bitmap bitmap = null;
        // Allocations are rebuilt only when the width or height changes. The input size is taken
        // from the array length, so for a given size every frame array must have the same length.
        if (yuvType == null || mLastWidth != width || mLastHeight != height) {
            yuvType = new Type.Builder(rs, Element.U8(rs)).setX(nv21.length);
            if (in != null) {
                in.destroy();
            }
            if (out != null) {
                out.destroy();
            }
            in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);

            rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height);
            out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);

            mLastWidth = width;
            mLastHeight = height;
        }

        in.copyFrom(nv21);

        yuvToRgbIntrinsic.setInput(in);
        yuvToRgbIntrinsic.forEach(out);

        // A new Bitmap is created on each call, while the allocations are reused.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.copyTo(bitmap);
        return bitmap;
    }
}
