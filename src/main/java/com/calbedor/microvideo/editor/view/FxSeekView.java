/*
 * Keeps every position as a percent of the bar's padded width: mFirstValue is the indicator,
 * mRanges holds the effects already applied, and mAdding is the one growing during a press.
 * Touches turn x into a percent, move the indicator, and report begin, change and end to the
 * listener. The caller feeds addingFilter while an effect is held and endAddingFilter with the
 * timeline's effect list when done, which rebuilds the ranges. Ranges are drawn only after
 * setFilterMode.
 */
package com.calbedor.microvideo.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calbedor.common.littlevideo.entity.EffectFxInfo;
import com.calbedor.microvideo.entity.EffectEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The effect bar over the thumbnails: the effects already added, each in its effect's colour, the
 * one being added, and an indicator (0 to 100 percent of the trimmed timeline) that can be dragged.
 */
public class FxSeekView extends View {

    public interface OnDataChangedListener {
        void onIndicatorChangeBegin(float value);

        void onIndicatorChange(float value);

        void onIndicatorChangeEnd();
    }

    /** Override only what is needed. */
    public static class SimpleDataChangedListener implements OnDataChangedListener {
        @Override
        public void onIndicatorChangeBegin(float value) {
        }

        @Override
        public void onIndicatorChange(float value) {
        }

        @Override
        public void onIndicatorChangeEnd() {
        }
    }

    /**
     * A stretch of the bar, in percent, with its fill colour.
     */
    private static class Range {
        final float start;
        final float end;
        final int color;

        Range(float start, float end, int color) {
            this.start = start;
            this.end = end;
            this.color = color;
        }
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Range> mRanges = new ArrayList<>();
    /**
     * Looked up by colorOf to give each effect package its colour; setVideoFxDataInfoList keeps
     * the caller's list itself.
     */
    private List<EffectEntity> mFxDataInfos = new ArrayList<>();
    private OnDataChangedListener mListener;
    /**
     * The indicator position in percent, kept within 0 to 100 by clamp.
     */
    private float mFirstValue;
    /**
     * Null when no effect is being added.
     */
    private Range mAdding;
    private boolean mFilterMode;

    public FxSeekView(Context context) {
        this(context, null);
    }

    public FxSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOndataChanged(OnDataChangedListener listener) {
        mListener = listener;
    }

    public void setVideoFxDataInfoList(List<EffectEntity> list) {
        mFxDataInfos = list == null ? new ArrayList<EffectEntity>() : list;
    }

    /** Shows effect ranges (rather than a plain progress). */
    public void setFilterMode() {
        mFilterMode = true;
        invalidate();
    }

    public void setFirstValue(float value) {
        mFirstValue = clamp(value);
        invalidate();
    }

    public float getFirstValue() {
        return mFirstValue;
    }

    private int colorOf(String fxPackageId) {
        for (EffectEntity entity : mFxDataInfos) {
            if (entity.getFxPackageId() != null && entity.getFxPackageId().equals(fxPackageId)) {
                return entity.getColor();
            }
        }
        // An effect whose package id is not in the list, or is null, gets a translucent white.
        return Color.argb(0x99, 0xff, 0xff, 0xff);
    }

    /** Draws the effect being added, from the indicator to the given percent. */
    public void addingFilter(String fxPackageId, float toValue) {
        // Min and max let the effect grow in either direction from the indicator: with the
        // indicator at 40 and toValue 25, the range is 25 to 40.
        mAdding = new Range(Math.min(mFirstValue, toValue), Math.max(mFirstValue, toValue), colorOf(fxPackageId));
        invalidate();
    }

    /** Shows the added effects, as parts of the trimmed timeline starting at trimIn (ms). */
    public void endAddingFilter(List<EffectFxInfo> infos, long timelineDuration, long trimIn) {
        mAdding = null;
        mRanges.clear();
        // A zero or negative duration would divide by zero, so in that case the ranges stay empty.
        if (infos != null && timelineDuration > 0) {
            for (EffectFxInfo info : infos) {
                // Times become percents of the trimmed duration: with trimIn 1000, duration 10000
                // and an in point of 3500, start is (3500 - 1000) * 100 / 10000 = 25. Parts
                // outside the trim are clamped to the bar's edges.
                float start = clamp((info.getInPoint() - trimIn) * 100f / timelineDuration);
                float end = clamp((info.getOutPoint() - trimIn) * 100f / timelineDuration);
                mRanges.add(new Range(start, end, colorOf(info.getFxPackageId())));
            }
        }
        invalidate();
    }

    public void clearFilter() {
        mAdding = null;
        mRanges.clear();
        invalidate();
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(100f, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int left = getPaddingLeft();
        // Effect ranges are drawn only in filter mode. The indicator is drawn in every mode, last,
        // so it sits on top.
        if (mFilterMode) {
            for (Range r : mRanges) {
                mPaint.setColor(r.color);
                canvas.drawRect(left + w * r.start / 100f, 0, left + w * r.end / 100f, getHeight(), mPaint);
            }
            if (mAdding != null) {
                mPaint.setColor(mAdding.color);
                canvas.drawRect(left + w * mAdding.start / 100f, 0, left + w * mAdding.end / 100f, getHeight(), mPaint);
            }
        }
        // With 200 px of content, left padding 10 and the indicator at 25, x is 10 + 200 * 25 /
        // 100 = 60.
        float x = left + w * mFirstValue / 100f;
        mPaint.setColor(Color.WHITE);
        // The indicator is 3 dp wide, centred on x.
        float half = getResources().getDisplayMetrics().density * 1.5f;
        canvas.drawRect(x - half, 0, x + half, getHeight(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        // A view with no content width maps every touch to 0; a touch past either edge is clamped
        // to 0 or 100.
        float value = w <= 0 ? 0 : clamp((event.getX() - getPaddingLeft()) * 100f / w);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag once it starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                setFirstValue(value);
                if (mListener != null) {
                    mListener.onIndicatorChangeBegin(value);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                setFirstValue(value);
                if (mListener != null) {
                    mListener.onIndicatorChange(value);
                }
                return true;
            case MotionEvent.ACTION_UP:
            // The end callback carries no value; listeners read getFirstValue for the final
            // position.
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onIndicatorChangeEnd();
                }
                return true;
            default:
                // Returning true for every other action keeps the gesture with this view.
                return true;
        }
    }
}
