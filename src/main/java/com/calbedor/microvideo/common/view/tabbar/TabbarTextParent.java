/*
 * Sizes a tab item from its first child and centres its children horizontally. With fixedWidth
 * off, the width is the text view's measured width. With it on, the width is estimated as
 * character count times text size, capped by maxWidth when that is positive. An EXACTLY spec from
 * the parent overrides either dimension. During layout, a second child is pushed down when it
 * shares the first child's text size but is shorter.
 */
package com.calbedor.microvideo.common.view.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.commontools.android.LogUtils;

//TabBar各Item宽度自适应的容器
public class TabbarTextParent extends ViewGroup {
    /**
     * Set from child 0 on every measure pass, so child 0 must exist and be a TextView, since it is
     * cast unchecked.
     */
    TextView textView;

    public TabbarTextParent(Context context) {
        super(context);
    }

    public TabbarTextParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabbarTextParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean fixedWidth = false;
    /**
     * Cap for the fixed-width estimate; -1, 0 or any other non-positive value means no cap.
     */
    private int maxWidth = -1;

    public void setMaxWidth(int value) {
        maxWidth = value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildAt(0);
        textView = (TextView) child;
        measureChild(child, widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int meWidth = 0;
        if (fixedWidth) {
            // Example: four characters at a 42px text size give 168px; with maxWidth 150 the
            // result is 150.
            int childWidth = (int) (textView.getText().length() * textView.getTextSize());
            if (maxWidth > 0 && childWidth > maxWidth)
                childWidth = maxWidth;
            meWidth = childWidth;
        } else
            meWidth = textView.getMeasuredWidth();
        LogUtils.d("lsz TabbarTextParent onMeasure", "   width:" + meWidth);
        int meHeight = textView.getMeasuredHeight();
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                meWidth = widthSize;
                break;
            default:
                break;
        }
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                meHeight = heightSize;
                break;
        }
        setMeasuredDimension(meWidth, meHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int indexIn = 0; indexIn < count; indexIn++) {
            final View child = getChildAt(indexIn);
            if (child.getVisibility() != GONE) {
                int posYtextView = 0;
                if (1 == indexIn) {
                    View child2 = getChildAt(0);
                    // Both children are cast to TextView here, so a second child must be one too.
                    // Example: heights 60 and 40 at equal text size put the second child's top at
                    // 20.
                    if (((TextView) child2).getTextSize() == ((TextView) child).getTextSize()) {
                        if (child2.getMeasuredHeight() > child.getMeasuredHeight()) {
                            posYtextView = Math.abs(child2.getMeasuredHeight() - child.getMeasuredHeight());
                        }
                    }
                }
                // Centres the child and clamps to 0 when the child is wider than this view. The
                // right edge is this view's width plus startX, so the laid-out child is exactly
                // this view's width, shifted right by startX.
                int startX = (getWidth() - child.getMeasuredWidth()) / 2;
                if (startX < 0)
                    startX = 0;
                child.layout(startX, posYtextView, getWidth() + startX, posYtextView + child.getMeasuredHeight());
            }
        }

    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public boolean isFixedWidth() {
        return fixedWidth;
    }

    public void setFixedWidth(boolean fixedWidth) {
        this.fixedWidth = fixedWidth;
    }

}
