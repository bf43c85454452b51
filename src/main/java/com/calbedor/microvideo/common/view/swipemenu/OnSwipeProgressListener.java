package com.calbedor.microvideo.common.view.swipemenu;

/**
 * Hears how far a LeftSwipeMenu's content is swiped aside.
 */
public interface OnSwipeProgressListener {

    /** @param isEnd true when the content was swiped all the way out, false when it went back */
    void onProgressChangeEnd(boolean isEnd);

    /** @param mRightProgress the swiped part of the width, from 0 to 1 */
    void onProgressChange(float mRightProgress);
}
