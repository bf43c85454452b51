/*
 * Decodes the sticker image at a stored file path into a bitmap scaled to twice its pixel size.
 */
package com.calbedor.microvideo.editor.sticker.decorateproxy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class FileGenRenderImageBehavior implements IGenRenderImageBehavior {

    private String mStickerPath;

    public FileGenRenderImageBehavior(String stickerPath) {
        this.mStickerPath = stickerPath;
    }

    @Override
    public Bitmap getRenderImage() {

        // 按图片宽度作为密度基准，解码为原尺寸的两倍
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true; // 设置仅解码边界，返回OutWidth,OutHeight,OutMimeType
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(mStickerPath, opts);
        int bitmapWidth = opts.outWidth;
        int bitmapHeight = opts.outHeight;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        options.inDensity = bitmapWidth;
        // Scale is target density over source density, so a 300x200 file decodes as 600x400.
        options.inTargetDensity = bitmapWidth * 2;

        return BitmapFactory.decodeFile(mStickerPath, options);
    }
}
