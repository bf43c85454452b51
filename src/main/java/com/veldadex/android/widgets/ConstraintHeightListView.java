/*
 * ListView whose height is capped at a maximum. onMeasure replaces the parent's height spec with
 * an AT_MOST spec no larger than the cap, and the list scrolls when its rows need more.
 */
package com.veldadex.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView no taller than a set maximum (280dp unless changed); it scrolls inside that height.
 */
public class ConstraintHeightListView extends ListView {
    private int maxHeight;

    public ConstraintHeightListView(Context context) {
        this(context, null);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default 280dp is converted to pixels: at density 3 that is 840 px.
        maxHeight = (int) (280 * context.getResources().getDisplayMetrics().density);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // Under UNSPECIFIED (for example inside a ScrollView) the cap alone applies. Otherwise the
        // smaller of the offered size and the cap applies, so an EXACTLY 1000 offer becomes
        // AT_MOST 840.
        int limit = mode == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST));
    }
}
