/*
 * Lays out tab views in a row and records each child's measured width in order after a layout
 * pass; other code reads them through getAllTabBarViewWidth. With isChange set, the record is kept
 * across layouts until the child count no longer matches it.
 */
package com.calbedor.microvideo.common.view.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class TabbarLinearLayout extends LinearLayout {

    /**
     * 为true时仅在子View数量变化时重新记录宽度
     */
    public boolean isChange = false;
    /**
     * 各Tab子View的测量宽度
     */
    private List<Integer> allTabBarViewWidth = new ArrayList<Integer>();

    public TabbarLinearLayout(Context context) {
        super(context);
    }

    public TabbarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabbarLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Example: with isChange true and four widths stored, a layout with four children keeps
        // the old list, while one with five rebuilds it.
        if (!isChange || (getChildCount() != allTabBarViewWidth.size())) {
            allTabBarViewWidth.clear();
            for (int i = 0; i < getChildCount(); i++) {
                allTabBarViewWidth.add(getChildAt(i).getMeasuredWidth());
            }
        }

    }

    public List<Integer> getAllTabBarViewWidth() {
        return allTabBarViewWidth;
    }

    /**
     * The list passed here is the one later cleared and refilled, and getAllTabBarViewWidth
     * returns this same object.
     */
    public void setAllTabBarViewWidth(
            List<Integer> allTabBarViewWidth) {
        this.allTabBarViewWidth = allTabBarViewWidth;
    }
}
