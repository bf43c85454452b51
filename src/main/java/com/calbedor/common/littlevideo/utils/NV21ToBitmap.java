package com.calbedor.common.littlevideo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

/**
 * Converts NV21 frames to ARGB_8888 bitmaps with RenderScript's YUV-to-RGB intrinsic, reusing one
 * input and one output allocation across calls until release destroys them.
 */
public class NV21ToBitmap {
    private Type.Builder yuvType, rgbaType;
    private Allocation in, out;
    private RenderScript rs;
    private ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic;

    public NV21ToBitmap(Context context){
        rs = RenderScript.create(context);
        yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
    }

    public Bitmap nv21ToBitmap(byte[] nv21, int width, int height){
        // The allocations are sized from the first call's buffer length, width and height and then
        // reused, so every later call must pass a frame of the same size.
        if(yuvType == null){
            yuvType = new Type.Builder(rs, Element.U8(rs)).setX(nv21.length);
            in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);

            rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height);
            out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);
        }

        in.copyFrom(nv21);

        yuvToRgbIntrinsic.setInput(in);
        // Runs the conversion into the RGBA allocation, which is then copied into a new Bitmap on
        // each call.
        yuvToRgbIntrinsic.forEach(out);

        Bitmap bmpout = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.copyTo(bmpout);
        return bmpout;
    }

    /**
     * Destroys the allocations, the script and the RenderScript context. The converter can't be
     * used after this.
     */
    public void release(){
        // out is created together with in, so checking in covers both.
        if(in != null){
            in.destroy();
            out.destroy();
        }
        yuvToRgbIntrinsic.destroy();
        rs.destroy();
    }
}
