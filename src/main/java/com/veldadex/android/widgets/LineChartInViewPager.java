/*
 * Line chart that keeps its parent from taking over a horizontal drag while the view's X scale is
 * above 1. It records the down position, and on each move with that scale past 1 it asks the
 * parent not to intercept once the finger is more than 5px sideways from the down point. Every
 * event still goes to the chart's own handling.
 */
package com.veldadex.android.widgets;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;

public class LineChartInViewPager extends LineChart {
    /**
     * Position of the last down, used as the origin for the 5px threshold.
     */
    PointF downPoint = new PointF();
    public LineChartInViewPager(Context context) {
        super(context);
    }
    public LineChartInViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChartInViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 缩放时水平滑动不将事件传递给ViewPager
     * @param event
     * return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downPoint.x = event.getX();
                downPoint.y = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if(getScaleX() > 1f){
                    if(Math.abs(event.getX()-downPoint.x)>5){
                        // Android clears this request at the next down, so each gesture must earn
                        // it again.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
