/*
 * Draws a looping animation of expanding, fading elliptical outlines centered in the view and
 * shifted down by an offset. Styled attributes give the color, spacing, offset, maximum width,
 * aspect ratio and whether it starts running, and onLayout fixes the center and the scaled offset.
 * While running, onDraw calls drawOval and schedules another frame in 25 ms. In each frame every
 * ripple grows and fades, those past half the maximum width are dropped, and a new one starts once
 * the newest has spread past the spacing.
 */
package com.calbedor.microvideo.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RippleView extends View {

    private Context mContext;

    private boolean mRunning = false;
    //所有的波纹
    private List<Ripple> mRipples;
    //波纹画笔
    private Paint mPaint;
    private int WIDTH_HEIGHT;
    //波纹扩散间距，超过间距再添加新的波纹
    private int mSpacing;
    //波纹中心的纵向偏移
    private int mOffset;
    //初始波纹偏移
    private int mInitOffset;
    //波纹最大的宽
    private int mMaxWidth;
    //波纹椭圆的纵横比
    private float mRate;
    //X坐标中心
    private int mCenterX;
    //Y坐标中心
    private int mCenterY;

    //水波纹的缩放比例, 0-1, 值越大范围越大
    private float mScaleRate = 1f;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        mContext = getContext();

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LvRippleView);
        final int defaultRippleColor = ContextCompat.getColor(context, R.color.color09);
        int mColor = ta.getColor(R.styleable.LvRippleView_lv_rippleColor, defaultRippleColor);
        mSpacing = ta.getDimensionPixelSize(R.styleable.LvRippleView_lv_rippleSpacing, ScreenUtils.dpToPxInt(context, 10));
        mOffset = mInitOffset = ta.getDimensionPixelSize(R.styleable.LvRippleView_lv_rippleOffset, ScreenUtils.dpToPxInt(context, 18));
        mMaxWidth = ta.getDimensionPixelSize(R.styleable.LvRippleView_lv_rippleMaxWidth, ScreenUtils.dpToPxInt(context, 100));
        mRate = ta.getFloat(R.styleable.LvRippleView_lv_rippleRate, 0.4f);
        mRunning = ta.getBoolean(R.styleable.LvRippleView_lv_rippleAutoRunning, true);
        ta.recycle();

        WIDTH_HEIGHT = ScreenUtils.dpToPxInt(mContext, 215);
        //所有的波纹
        mRipples = new ArrayList<>();
        // The list starts with one ripple of width 0 at full opacity, which seeds the chain of new
        // ripples in drawOval.
        Ripple ripple = new Ripple(0, 255);
        mRipples.add(ripple);

        //波纹画笔
        mPaint = new Paint();
        //设置画笔模式为空心
        mPaint.setStyle(Paint.Style.STROKE);
        //设置空心边框宽度
        mPaint.setStrokeWidth(ScreenUtils.dpToPx(context, 1.5f));
        //设置圆角
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        //设置画笔颜色
        mPaint.setColor(mColor);
        mPaint.setAntiAlias(true);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void start() {
        mRunning = true;
        postInvalidate();
    }

    public void stop() {
        mRunning = false;
        postInvalidate();
    }

    /**
     * 设定水波纹的缩放比例, 0-1, 值越大范围越大
     */
    public void setScaleRate(float scaleRate) {
        // Nothing is redrawn here: ripple sizes pick up the new value on the next frame, and the
        // vertical offset only at the next layout.
        this.mScaleRate = scaleRate;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = getWidth();
        int h = getHeight();

        // For a nonzero height this is mInitOffset times mScaleRate, e.g. 18 px at scale 0.5 gives
        // 9; starting from mInitOffset keeps repeated layouts from compounding the scale.
        mOffset = (int) (mInitOffset * (mScaleRate * h / h));
        mCenterX = w / 2;
        mCenterY = h / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRunning) {
            drawOval(canvas);
            // After stop the next draw paints nothing and posts no further frame, which ends the
            // loop.
            postInvalidateDelayed(25);
        }
    }

    private void drawOval(Canvas canvas) {
        Iterator<Ripple> iterator = mRipples.iterator();
        while (iterator.hasNext()) {
            Ripple ripple = iterator.next();
            mPaint.setAlpha(ripple.alpha);
            //椭圆的纵向半径
            int curOffset = (int) (ripple.width * mScaleRate * mRate);
            canvas.drawOval(new RectF(mCenterX - ripple.width * mScaleRate, mCenterY + mOffset - curOffset,
                    mCenterX + ripple.width * mScaleRate, mCenterY + mOffset + curOffset), mPaint);
            if (ripple.width > mMaxWidth / 2) {
                iterator.remove();
            } else {
                //透明度逐步变小
                double scale = (ripple.width * 255) / (mMaxWidth / 2.0);
                ripple.alpha = (int) (255 - scale);
                ripple.width += 3;
            }
        }
        // A new ripple starts only when the newest has grown past mSpacing; the size check avoids
        // indexing an empty list, and once the list is empty no ripple is added again.
        if (mRipples.size() > 0 && mRipples.get(mRipples.size() - 1).width > mSpacing) {
            mRipples.add(new Ripple(0, 255));
        }
    }

    class Ripple {
        int alpha;
        int width;

        Ripple(int width, int alpha) {
            this.width = width;
            this.alpha = alpha;
        }
    }

}
