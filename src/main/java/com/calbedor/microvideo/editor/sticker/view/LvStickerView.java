/*
 * An ImageView decoration that shows a sticker loaded by Glide from a local file path. Translation
 * sets absolute x/y, rotation sets the view's rotation, and scaling applies one factor to both
 * axes. All three use the standard View properties, so they act around the view's pivot. The
 * active state only sets a border flag and requests a redraw. Content, icon, reverse style and
 * background colour are not supported and return null or 0.
 */
package com.calbedor.microvideo.editor.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

public class LvStickerView extends ImageView implements ILvDecorateView {
    private Bitmap mBitmap;
    private boolean isDrawBorder;


    public LvStickerView(Context context) {
        super(context);
        initView();
    }

    public LvStickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LvStickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void setBorderVisible(boolean isDrawBorder) {
        // invalidate schedules a redraw so the next onDraw sees the new flag.
        this.isDrawBorder = isDrawBorder;
        invalidate();
    }

    @Override
    public void setActive(boolean isActive) {
        setBorderVisible(isActive);
    }

    @Override
    public void translateDecorate(float baseTranslationX, float baseTranslationY) {
        setX(baseTranslationX);
        setY(baseTranslationY);
    }

    @Override
    public void rotateDecorate(float baseRotate) {
        // The rotation is in degrees around the pivot, which is the view's centre unless changed.
        setRotation(baseRotate);
    }

    @Override
    public void scaleDecorate(float baseScale) {
        // Using the same factor on both axes keeps the aspect ratio. getWidth and getHeight are
        // unaffected, so getDecorateWidth reports the unscaled size.
        setScaleX(baseScale);
        setScaleY(baseScale);
    }

    public void loadSticker(String path) {
        // Builds a file-scheme Uri from the raw path. Glide loads asynchronously and sets the
        // image on this view when it is ready.
        Uri uri = new Uri.Builder().scheme("file").path(path).build();
        Glide.with(getContext()).load(uri).into(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The isRecycled check prevents recycling twice, and clearing the field drops the
        // reference once the bitmap is freed.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public int getDecorateWidth() {
        return getWidth();
    }

    @Override
    public int getDecorateHeight() {
        return getHeight();
    }

    private void initView() {
    }

    @Override
    public void setReverseStyle() {

    }

    @Override
    public void setDecorateContent(String content) {

    }

    @Override
    public String getDecorateContent() {
        // Returns null rather than an empty string, so callers must handle null.
        return null;
    }

    @Override
    public void setDecorateIdentifyIcon(int identifyIconResId) {

    }

    @Override
    public int getDecorateIdentifyIcon() {
        return 0;
    }

    @Override
    public int getDecorateBgColor() {
        return 0;
    }

    @Override
    public void setDecorateBgColor(int color) {

    }

    @Override
    public void hideDecorate() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void showDecorate() {
        setVisibility(VISIBLE);
    }
}
