/*
 * A RecyclerView that measures its height as if unbounded, so it takes its content's full height.
 */
package com.veldadex.android.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class NewsVideoDetailRecyclerView extends RecyclerView {


    public NewsVideoDetailRecyclerView(Context context) {
        super(context);
    }

    public NewsVideoDetailRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The shift keeps the size within the spec's size bits, and AT_MOST lets the content
        // choose its height.
        heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }
}
