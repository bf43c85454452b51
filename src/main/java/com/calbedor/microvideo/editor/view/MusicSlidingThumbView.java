/*
 * A plain View used as the draggable slider thumb, shown by drawing the given drawable as its
 * background. Its width is forced to mWidth, which is 114dp by default, and its height follows the
 * parent's measure spec. The pressed flag and tick index are plain state kept here for the
 * containing slider to set and read.
 */
package com.calbedor.microvideo.editor.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.commontools.android.ScreenUtils;

public class MusicSlidingThumbView extends View {


    private Drawable mThumbDrawable;

    private Context mContext;

    private int mWidth;

    private boolean mPressed;

    private int mTickIndex;

    public MusicSlidingThumbView(Context context) {
        super(context);
        initView(context);
    }

    public MusicSlidingThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MusicSlidingThumbView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // The default width is converted from dp so the thumb has the same physical size on every
        // screen density.
        mWidth = ScreenUtils.dpToPxInt(context, 114.0F);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the width the parent offers and always measures exactly mWidth.
        super.onMeasure(MeasureSpec.makeMeasureSpec(mWidth,MeasureSpec.EXACTLY), heightMeasureSpec);
    }


    public void setThumbWidth(int width) {
        mWidth = width;
        // The new width takes effect only after the re-layout this requests.
        requestLayout();
    }

    public int getThumbWidth() {
        return mWidth;
    }

    public void setThumbDrawable(Drawable draw) {
        mThumbDrawable = draw;
        setBackground(draw);
    }

    public boolean isInTarget(int x, int y) {
        Rect rect = new Rect();
        // getHitRect gives the bounds in the parent's coordinates, so x and y must be in the
        // parent's coordinates, not this view's.
        getHitRect(rect);
        if (rect.contains(x, y)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isPressed() {
        return mPressed;
    }

    @Override
    public void setPressed(boolean press) {
        // Only records the flag; the base View pressed handling is not invoked.
        mPressed = press;
    }

    public int getRangeIndex() {
        return mTickIndex;
    }

    public void setTickIndex(int index) {
        mTickIndex = index;
    }
}
