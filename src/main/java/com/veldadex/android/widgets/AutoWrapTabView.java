/*
 * Flow layout for tag views. setAdapter creates and binds one child per adapter item. onMeasure
 * walks the visible children, starting a new row when the next one would pass the inner width, and
 * sums the row heights plus gaps. onLayout repeats the same row-breaking walk using the final
 * width to place each child. The two gap fields are shared by both passes, and changing them
 * requests a new layout.
 */
package com.veldadex.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.veldadex.android.base.AutoWrapAdapter;

/**
 * Lays its adapter's tag views out left to right, wrapping onto new rows, with set gaps between
 * tags and between rows.
 */
public class AutoWrapTabView extends ViewGroup {
    public enum GashTYpe {
        HORIZONTAL, VERTICAL
    }

    private int horizontalGap;
    private int verticalGap;
    private AutoWrapAdapter<?> adapter;

    public AutoWrapTabView(Context context) {
        this(context, null);
    }

    public AutoWrapTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The gap in pixels between tags in a row (HORIZONTAL) or between rows (VERTICAL). */
    public void setGash(GashTYpe type, int gap) {
        if (type == GashTYpe.HORIZONTAL) {
            horizontalGap = gap;
        } else {
            verticalGap = gap;
        }
        requestLayout();
    }

    /**
     * Children are built once here, so later changes to the adapter's data are shown only after
     * setAdapter is called again.
     */
    public void setAdapter(AutoWrapAdapter<?> adapter) {
        this.adapter = adapter;
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every item is created with view type 0 and then bound to its own position.
            View child = adapter.createView(getContext(), this, 0);
            adapter.onBindView(child, i);
            addView(child);
        }
    }

    public AutoWrapAdapter<?> getAdapter() {
        return adapter;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit nothing wraps, and all tags are measured as a single row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A tag wraps when it would pass the inner width. With width 300, gap 10, x 250 and a
            // 60 px tag, 250+10+60 = 320 > 300, so it starts a new row. The x > 0 test lets a tag
            // wider than the row sit alone on its own row instead of leaving an empty one above
            // it.
            if (x > 0 && !unbounded && x + horizontalGap + w > maxWidth) {
                height += rowHeight + verticalGap;
                x = 0;
                rowHeight = 0;
            }
            x += (x > 0 ? horizontalGap : 0) + w;
            rowHeight = Math.max(rowHeight, h);
            widest = Math.max(widest, x);
        }
        // The last row's height is added here, because the loop adds a row's height only when a
        // later tag wraps.
        height += rowHeight;
        int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are broken against the width actually assigned, which can differ from the width
        // offered during measuring.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + horizontalGap + w > maxWidth) {
                y += rowHeight + verticalGap;
                x = 0;
                rowHeight = 0;
            }
            // The gap goes before every tag except the first in a row.
            int left = getPaddingLeft() + x + (x > 0 ? horizontalGap : 0);
            child.layout(left, y, left + w, y + h);
            // x is kept relative to the left padding so the wrap test uses the same scale as
            // maxWidth.
            x = left - getPaddingLeft() + w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
