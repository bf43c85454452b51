/*
 * A ViewPager whose swipe handling is switched off by a flag, so pages change only when code
 * changes them.
 */
package com.calbedor.microvideo.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MainViewPager extends ViewPager {


    public MainViewPager(Context context) {
        super(context);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With DISABLE false, the && short-circuits, so super is never called and false is
        // returned in both methods, and no touch is intercepted or consumed.
        return DISABLE && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        return DISABLE && super.onTouchEvent(ev);
    }

    private boolean DISABLE = false;
}
