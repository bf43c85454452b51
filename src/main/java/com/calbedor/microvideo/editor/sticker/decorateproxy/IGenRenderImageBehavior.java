/*
 * Single-method strategy that produces the bitmap a decoration is rendered with.
 */
package com.calbedor.microvideo.editor.sticker.decorateproxy;

import android.graphics.Bitmap;

public interface IGenRenderImageBehavior {
    Bitmap getRenderImage();
}
