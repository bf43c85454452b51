// Stand-in for the star rating library's BaseRatingBar: a row of stars showing a rating, set by code or by touch.
package com.willy.ratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws numStars stars, filled up to the rating (partly for a fraction). A touch or drag sets the
 * rating to the touched star, rounded up to the step size, unless the bar is an indicator. Reads
 * the platform attributes android:numStars, android:rating, android:stepSize and android:isIndicator.
 */
public class BaseRatingBar extends View {

    /** Told of every change of the rating, and whether the user's touch made it. */
    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private static final int[] ATTRS = {
            android.R.attr.numStars, android.R.attr.rating, android.R.attr.stepSize, android.R.attr.isIndicator};

    private int numStars = 5;
    private float rating;
    private float stepSize = 1f;
    private boolean isIndicator;
    private OnRatingChangeListener listener;
    private final int starSize;
    private int starPadding;
    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        starSize = dp(20);
        starPadding = dp(4);
        // The colours are fixed here, and onDraw paints a star path it builds itself. The rating
        // library instead draws the empty and filled star drawables it is given.
        filledPaint.setColor(Color.rgb(255, 183, 0));
        emptyPaint.setColor(Color.rgb(221, 221, 221));
        if (attrs != null) {
            // Only the platform android: attributes are read in this stub. The library's own srb_
            // attributes, such as star count, rating, step, padding and drawables, are not read,
            // so any of them set in a layout have no effect here.
            TypedArray a = context.obtainStyledAttributes(attrs, sortedAttrs());
            numStars = Math.max(1, a.getInt(indexOf(android.R.attr.numStars), numStars));
            stepSize = a.getFloat(indexOf(android.R.attr.stepSize), stepSize);
            isIndicator = a.getBoolean(indexOf(android.R.attr.isIndicator), false);
            rating = clamp(a.getFloat(indexOf(android.R.attr.rating), 0f));
            a.recycle();
        }
    }

    private static int[] sortedAttrs() {
        int[] sorted = ATTRS.clone();
        java.util.Arrays.sort(sorted);
        return sorted;
    }

    private static int indexOf(int attr) {
        return java.util.Arrays.binarySearch(sortedAttrs(), attr);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float clamp(float value) {
        return Math.max(0f, Math.min(numStars, value));
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public float getRating() {
        return rating;
    }

    /** Shows the rating, kept between 0 and the number of stars. */
    public void setRating(float rating) {
        setRating(rating, false);
    }

    protected void setRating(float rating, boolean fromUser) {
        float value = clamp(rating);
        if (value == this.rating) {
            return;
        }
        this.rating = value;
        invalidate();
        if (listener != null) {
            listener.onRatingChange(this, value, fromUser);
        }
    }

    public int getNumStars() {
        return numStars;
    }

    public void setNumStars(int numStars) {
        this.numStars = Math.max(1, numStars);
        rating = clamp(rating);
        requestLayout();
        invalidate();
    }

    /** Space between two stars, in pixels. */
    public void setStarPadding(int starPadding) {
        this.starPadding = Math.max(0, starPadding);
        requestLayout();
        invalidate();
    }

    public void setStepSize(float stepSize) {
        this.stepSize = stepSize;
    }

    public void setIsIndicator(boolean isIndicator) {
        this.isIndicator = isIndicator;
    }

    public boolean isIndicator() {
        return isIndicator;
    }

    /** The width of one star in pixels, at which the stars fit the view. */
    protected float starWidth() {
        float available = getWidth() - getPaddingLeft() - getPaddingRight() - starPadding * (numStars - 1);
        float byHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(1f, Math.min(available / numStars, byHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + numStars * starSize + (numStars - 1) * starPadding;
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = starWidth();
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < numStars; i++) {
            float left = getPaddingLeft() + i * (size + starPadding);
            float scale = starScale(i);
            int save = canvas.save();
            canvas.scale(scale, scale, left + size / 2f, top + size / 2f);
            buildStar(left, top, size);
            canvas.drawPath(starPath, emptyPaint);
            float fill = Math.max(0f, Math.min(1f, rating - i));
            if (fill > 0f) {
                canvas.clipRect(left, top, left + size * fill, top + size);
                canvas.drawPath(starPath, filledPaint);
            }
            canvas.restoreToCount(save);
        }
    }

    /** How large star i is drawn; 1 unless a subclass animates it. */
    protected float starScale(int index) {
        return 1f;
    }

    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        float outer = size / 2f;
        float inner = outer * 0.45f;
        for (int p = 0; p < 10; p++) {
            double angle = Math.PI / 2 + p * Math.PI / 5;
            float r = p % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy - (float) (r * Math.sin(angle));
            if (p == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isIndicator || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                updateFromTouch(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                updateFromTouch(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                updateFromTouch(event.getX());
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void updateFromTouch(float x) {
        float size = starWidth();
        float position = (x - getPaddingLeft()) / (size + starPadding);
        float step = stepSize > 0 ? stepSize : 1f;
        float value = (float) Math.ceil(position / step) * step;
        float before = rating;
        setRating(value, true);
        if (rating != before) {
            onUserRated(rating);
        }
    }

    /** Called after the user's touch changed the rating. */
    protected void onUserRated(float rating) {
    }
}
