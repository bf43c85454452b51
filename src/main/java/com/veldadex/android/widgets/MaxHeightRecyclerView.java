/*
 * Recycler view that caps its height at four rows when the adapter holds more than four items. It
 * measures the first laid-out child with unbounded height and adds the list's vertical padding
 * plus that child's margins. Four times that sum becomes the height. With four or fewer items, or
 * before any child exists, normal measuring applies.
 */
package com.veldadex.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MaxHeightRecyclerView extends RecyclerView {
    public MaxHeightRecyclerView(@NonNull Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) { //以第一个item的高度为每个item的高度
        if (getChildCount() > 0){
            final View child = getChildAt(0);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // An unbounded height lets the child report its natural height.
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            final int heightPadding = getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin;
            final int count = getAdapter().getItemCount();
            final int height = child.getMeasuredHeight() + heightPadding;
            if (count > 4){
                // Example: a 120px child, 10px padding top and bottom and no margins give 140, so
                // the height is 560. The padding is counted once per row.
                setMeasuredDimension(widthSpec,4*height);
            }else {
                super.onMeasure(widthSpec, heightSpec);
            }
        }else {
            super.onMeasure(widthSpec, heightSpec);
        }

    }
}
