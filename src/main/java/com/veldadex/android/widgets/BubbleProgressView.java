/*
 * Draws a horizontal rounded progress bar with a speech-bubble label that rides above the end of
 * the fill and shows the whole-number percentage. onSizeChanged builds one straight track path and
 * hands it to a PathMeasure. onDraw strokes that track, cuts a segment of it proportional to
 * mProgress for the fill, and asks the same PathMeasure for the point where the bubble's pointer
 * sits. setProgress updates the fraction and label together and redraws, and setProgressWithAnim
 * drives it through an ObjectAnimator.
 */
package com.veldadex.android.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.commontools.android.ScreenUtils;
import com.veldadex.android.R;

public class BubbleProgressView extends View {

    /**
     * These dp and sp sizes are computed in field initializers, which run after the View super
     * constructor has stored the context, so getContext() already works here and the values exist
     * before init() reads them.
     */
    private float mProgressHeight = ScreenUtils.dpToPx(getContext(), 38);
    private float mProgressContentHeight = ScreenUtils.dpToPx(getContext(), 30);
    /**
     * Fraction of the track that is filled: 0 draws no fill and 1 reaches the track's end, because
     * both drawing methods multiply it by the measured track length.
     */
    private float mProgress = 0f;
    private float mBubbleTriangleHeight = ScreenUtils.dpToPx(getContext(), 6);
    private float mBubbleRectRound = ScreenUtils.dpToPx(getContext(), 12);
    /**
     * Label text, kept in step with mProgress by setProgress.
     */
    private String mProgressStr = "0 %";
    private Paint mPaintProgressBg;
    private Paint mPaintProgress;
    private Paint mPaintBubble;
    private Paint mPaintProgressStr;
    private Path mPathSrc;
    private Path mPathDst;
    private int mColorProgressBg;
    private int mColorProgress;
    private Path mPathBubble;
    private float mTextSize = ScreenUtils.sp2px(getContext(), 14);
    private PathMeasure mPathMeasure;
    private Paint.FontMetricsInt mFontMetricsInt;

    public BubbleProgressView(Context context) {
        this(context, null);
    }

    public BubbleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleProgressView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaintProgress = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintProgress.setStrokeCap(Paint.Cap.ROUND);
        mPaintProgress.setStyle(Paint.Style.STROKE);
        // The fill stroke is 8 dp thinner than the 38 dp background stroke, so a 4 dp band of
        // background shows on each side of the fill.
        mPaintProgress.setStrokeWidth(mProgressContentHeight);

        mPaintProgressBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintProgressBg.setStrokeCap(Paint.Cap.ROUND);
        mPaintProgressBg.setStyle(Paint.Style.STROKE);
        mPaintProgressBg.setStrokeWidth(mProgressHeight);

        mPaintBubble = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBubble.setStrokeCap(Paint.Cap.ROUND);
        mPaintBubble.setStyle(Paint.Style.FILL);
        mPaintBubble.setStrokeJoin(Paint.Join.ROUND);

        mPaintProgressStr = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintProgressStr.setStrokeWidth(1);
        mPaintProgressStr.setStyle(Paint.Style.FILL);
        mPaintProgressStr.setColor(Color.BLACK);
        mPaintProgressStr.setTextSize(mTextSize);
        mPaintProgressStr.setTextAlign(Paint.Align.CENTER);
        mPaintProgressStr.setTypeface(Typeface.DEFAULT_BOLD);
        mPaintProgressStr.setAntiAlias(true);
        mPaintProgressStr.setFakeBoldText(true);

        mPathSrc = new Path();
        mPathDst = new Path();
        mPathBubble = new Path();
        mPathMeasure = new PathMeasure();

        // Opaque white for the track background.
        mColorProgressBg = 0xFFFFFFFF;
        mColorProgress = getResources().getColor(R.color.color_FFE670);
        mPaintBubble.setColor(getResources().getColor(R.color.color_white));
        // Read once, after the text size and typeface are set above; changing either later would
        // need this refreshed for the label to stay centred.
        mFontMetricsInt = mPaintProgressStr.getFontMetricsInt();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The track runs from 60 px in on each side, at half the background stroke height above
        // the bottom, so the thick stroke's lower edge meets the view's bottom; for w = 720 the
        // measured length is 600 px.
        mPathSrc.reset();
        mPathSrc.moveTo(60, h - mProgressHeight / 2);
        mPathSrc.lineTo(w - 60, h - mProgressHeight / 2);
        // Both drawing methods take length, segments and positions from this measure, so it has to
        // be set again whenever the track path changes.
        mPathMeasure.setPath(mPathSrc, false);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bar first, then bubble, so the bubble paints over the bar.
        drawProgress(canvas);
        drawBubble(canvas);
    }

    private void drawBubble(Canvas canvas) {
        Rect rect = new Rect();
        // Measures the current label to size the bubble; 30 px is added to the text height as
        // vertical padding.
        mPaintProgressStr.getTextBounds(mProgressStr, 0, mProgressStr.length(), rect);
        int rectWidth = rect.width();
        int rectHeight = rect.height() + 30;
        mPathBubble.reset();
        float[] pos = new float[2];
        float[] tan = new float[2];
        // Same distance as the end of the fill, e.g. 600 px * 0.5 = 300, so the pointer tip sits
        // over the fill's end.
        float distance = mPathMeasure.getLength() * mProgress;
        mPathMeasure.getPosTan(distance, pos, tan);
        // Three points form a downward triangle: the tip above the track position, and two base
        // corners mBubbleTriangleHeight to either side and higher up.
        mPathBubble.moveTo(pos[0], pos[1] - mProgressHeight + 50);
        mPathBubble.lineTo(pos[0] + mBubbleTriangleHeight,
                pos[1]
                        - mBubbleTriangleHeight
                        - mProgressHeight + 50);
        mPathBubble.lineTo(pos[0] - mBubbleTriangleHeight,
                pos[1]
                        - mBubbleTriangleHeight
                        - mProgressHeight + 50);

        mPathBubble.close();
        // The box is always 2 * triangle height + corner radius + text width wide, but it slides
        // relative to the tip. At progress 0 the whole text width lies right of the tip, at 1 it
        // lies left, and at 0.5 it is split evenly, which keeps the bubble within the bar near
        // either end. Its bottom edge is level with the triangle's base.
        RectF rectF = new RectF(pos[0]
                - mBubbleTriangleHeight
                - mBubbleRectRound / 2
                - mProgress
                * rectWidth,
                pos[1]
                        - mBubbleTriangleHeight
                        - mProgressHeight
                        - rectHeight + 50,

                pos[0]
                        + mBubbleTriangleHeight
                        + mBubbleRectRound / 2
                        + (1 - mProgress)
                        * rectWidth,
                pos[1]
                        - mBubbleTriangleHeight
                        - mProgressHeight + 50);
        mPathBubble.addRoundRect(rectF, mBubbleRectRound, mBubbleRectRound, Path.Direction.CW);
        canvas.drawPath(mPathBubble, mPaintBubble);
        // Offset from the box's vertical centre to the text baseline so the glyphs appear
        // vertically centred; with CENTER alignment, centerX already centres them horizontally.
        int baseline = (mFontMetricsInt.bottom - mFontMetricsInt.ascent) / 2 - mFontMetricsInt.bottom;
        canvas.drawText(mProgressStr, rectF.centerX(), rectF.centerY() + baseline, mPaintProgressStr);
    }

    private void drawProgress(Canvas canvas) {
        mPathDst.reset();
        mPaintProgressBg.setColor(mColorProgressBg);
        // The full track is drawn first as the background.
        canvas.drawPath(mPathSrc, mPaintProgressBg);
        float distance = mPathMeasure.getLength() * mProgress;
        // The fill starts 4 dp into the track and ends at the progress distance. When the distance
        // is not past that start, the segment stays empty and no fill is drawn. The round cap
        // extends each drawn end by half the stroke width.
        mPathMeasure.getSegment(ScreenUtils.dpToPx(getContext(), 4f), distance, mPathDst, true);
        mPaintProgress.setColor(mColorProgress);
        canvas.drawPath(mPathDst, mPaintProgress);
    }

    public void setProgress(float progress) {
        mProgress = progress;
        // The label truncates to a whole percent: 0.456 gives (int) 45.6 = 45, shown as "45 %".
        mProgressStr = (int) (progress * 100) + " %";
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgressWithAnim(float oldProgress, float newProgress, long animTime) {
        // ObjectAnimator finds setProgress through the property name "progress" and calls it on
        // every frame, which updates the label and redraws; renaming that setter would leave the
        // animation with nothing to call. Start and end values are both given, so the current
        // progress is not read.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "progress", oldProgress, newProgress);
        anim.setDuration(animTime);
        anim.start();
    }
}
