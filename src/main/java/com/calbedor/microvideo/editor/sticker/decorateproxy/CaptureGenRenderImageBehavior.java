package com.calbedor.microvideo.editor.sticker.decorateproxy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws the decoration's view into a bitmap, scaled up by the given factor, for the render.
 */
public class CaptureGenRenderImageBehavior implements IGenRenderImageBehavior {

    private final View mView;
    private final float mScale;

    public CaptureGenRenderImageBehavior(View view, float scale) {
        mView = view;
        mScale = scale;
    }

    /** Null while the view has no size yet. */
    @Override
    public Bitmap getRenderImage() {
        int width = (int) (mView.getWidth() * mScale);
        int height = (int) (mView.getHeight() * mScale);
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(mScale, mScale);
        mView.draw(canvas);
        return bitmap;
    }
}
