/*
 * Image view that slides horizontally by changing its left margin, kept inside left and right
 * bounds set with setXScrollLimit. Callers pass a delta to changeLayoutParams, which clamps it and
 * returns the margin actually applied. isInTarget hit-tests a point against the view's bounds in
 * the parent's coordinates.
 */
package com.calbedor.microvideo.editor.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.common.littlevideo.utils.LvLog;

public class ThumbnailIndicator extends ImageView {
    private static final String TAG = "ThumbnailIndicator";
    private int mLeftLimit;
    private int mRightLimit;
    private float mStartX;

    private OnPositionChangedListener mOnPositionChangedListener;

    public ThumbnailIndicator(Context context) {
        super(context);
        initView(context);
    }

    public ThumbnailIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ThumbnailIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public interface OnPositionChangedListener {
        void onPositionChanged(float toX);
        void onChangeComplete();
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        mOnPositionChangedListener = listener;
    }

    public int getXScrollLeftLimit() {
        return mLeftLimit;
    }

    public void setXScrollLimit(int leftLimit, int rightLimit) {
        mLeftLimit = leftLimit;
        mRightLimit = rightLimit;
    }

    public int getLeftLimit(){
        return mLeftLimit;
    }

    public int getRightLimit(){
        return mRightLimit;
    }

    /**
     * Requires MarginLayoutParams. With limits 0..500, width 40, margin 450 and dx 30, the margin
     * becomes 480, and 480+40 exceeds 500, so it is clamped to 460. When the view is wider than
     * the range, the left clamp takes precedence.
     */
    public int changeLayoutParams(int dx){
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)getLayoutParams();
        layoutParams.leftMargin += dx;
        if(layoutParams.leftMargin < mLeftLimit){
            layoutParams.leftMargin = mLeftLimit;
        }
        else if((layoutParams.leftMargin + getWidth()) > mRightLimit){
            layoutParams.leftMargin = mRightLimit - getWidth();
        }

        setLayoutParams(layoutParams);
        return layoutParams.leftMargin;
    }

    public boolean isValidDxChanged(float dx) {
        // Checks a position, not a delta, against both limits inclusively.
        boolean isValid = (dx >= getLeftLimit()) && (dx <= getRightLimit());
        LvLog.d(TAG, "isValidDxChanged， dx = " + dx + ", isValid = " + isValid);
        return isValid;
    }

    public void resetLayoutParams(){
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)getLayoutParams();
        // Resets to 0, not to mLeftLimit.
        layoutParams.leftMargin = 0;

        setLayoutParams(layoutParams);
    }

    public boolean isInTarget(int x, int y){
        LvLog.d("inInTarget", "x: " + x + "y : " +y);
        Rect rect = new Rect();

        // The hit rect is in parent coordinates, and the right and bottom edges count as inside.
        getHitRect(rect);

        LvLog.d("inInTarget", "rect--> left:" + rect.left + ",top:" + rect.top + ", right:" + rect.right + ", bottom:" + rect.bottom);

        boolean isValid = x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom;

        LvLog.d("inInTarget", "Rect contain: " + isValid);

        return isValid;
    }

    private void initView(Context context){

    }



}
