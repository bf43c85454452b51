/*
 * Replaces SlidingDrawer's measuring with one that reads the orientation and topOffset attributes
 * itself. Along the sliding axis, the content gets whatever the parent offers minus the handle and
 * the offset. The reported size is the sum of handle, offset and content on that axis, and the
 * larger of content and handle on the other axis.
 */
package com.veldadex.android.widgets.drawer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * 滑动抽屉，按 handle 与 topOffset 重新计算内容的尺寸
 */
public class UpSlidingDrawer extends SlidingDrawer {

    /**
     * Offset in pixels, read from android:topOffset and reserved along the sliding axis.
     */
    private int mTopOffset;
    private boolean mVertical;

    public UpSlidingDrawer(Context c,AttributeSet attrs){
        // attrs is dereferenced directly, so this view needs an attribute set, as it has when
        // inflated from XML.
        super(c, attrs);
        // 1 表示竖直方向
        int orientation = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", 1);
        // topOffset is a dimension, which getAttributeIntValue does not read.
        TypedArray a = c.obtainStyledAttributes(attrs, new int[]{android.R.attr.topOffset});
        // getDimension returns pixels as a float and the cast truncates, e.g. 10.7 px becomes 10.
        mTopOffset = (int) a.getDimension(0, 0);
        a.recycle();
        mVertical = (orientation==1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode=MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize=MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode=MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize=MeasureSpec.getSize(heightMeasureSpec);

        int dimensionSize;

        final View handle=getHandle();
        final View content=getContent();
        // The handle is measured against the full parent specs, before any space is taken off for
        // it.
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);

        int width;
        int height;
        if(mVertical){
            int handleHeight = handle.getMeasuredHeight();
            // E.g. an 800 px AT_MOST height with a 60 px handle and a 40 px offset leaves the
            // content 700 px in the same mode.
            dimensionSize=heightSpecSize-handleHeight-mTopOffset;
            int contentHeightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(dimensionSize, heightSpecMode);
            content.measure(widthMeasureSpec,contentHeightMeasureSpec);
            // With that content filling 700 px, the height reported is 60 + 40 + 700 = 800.
            height=handle.getMeasuredHeight()+mTopOffset+content.getMeasuredHeight();
            width=content.getMeasuredWidth();
            if(handle.getMeasuredWidth()>width){
                width=handle.getMeasuredWidth();
            }
        }else{
            // Horizontal case mirrors the vertical one, subtracting the handle's width and the
            // offset from the width instead.
            dimensionSize=widthSpecSize-handle.getMeasuredWidth()-mTopOffset;
            int contentWidthMeasureSpec =
                    MeasureSpec.makeMeasureSpec(dimensionSize,widthSpecMode);
            getContent().measure(contentWidthMeasureSpec,heightMeasureSpec);
            width=handle.getMeasuredWidth()+mTopOffset+content.getMeasuredWidth();
            height=content.getMeasuredHeight();
            if(handle.getMeasuredHeight()>height){
                height=handle.getMeasuredHeight();
            }
        }

        setMeasuredDimension(width,height);
    }
}
