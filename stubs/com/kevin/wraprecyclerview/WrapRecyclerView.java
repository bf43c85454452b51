// Stand-in for the WrapRecyclerView library's view: a RecyclerView that keeps a WrapAdapter's headers and footers full width in grids.
package com.kevin.wraprecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class WrapRecyclerView extends RecyclerView {

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        if (getAdapter() instanceof WrapAdapter) {
            ((WrapAdapter<?>) getAdapter()).adjustSpanSize(this);
        }
    }
}
