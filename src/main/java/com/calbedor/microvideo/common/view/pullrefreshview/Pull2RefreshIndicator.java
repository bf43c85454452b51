package com.calbedor.microvideo.common.view.pullrefreshview;

/**
 * How far the content of a Pull2RefreshFrameLayout is pulled down, in pixels and relative to the
 * header's height.
 */
public class Pull2RefreshIndicator {

    private int mCurrentPos;
    private int mHeaderHeight;

    public void setCurrentPos(int pos) {
        mCurrentPos = Math.max(0, pos);
    }

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    /** The pulled distance divided by the header's height; 0 before the header is measured. */
    public float getCurrentPercent() {
        return mHeaderHeight == 0 ? 0 : mCurrentPos * 1f / mHeaderHeight;
    }

    public boolean isInStartPosition() {
        return mCurrentPos == 0;
    }
}
