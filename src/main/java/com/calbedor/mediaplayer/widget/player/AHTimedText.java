/*
 * Immutable holder that pairs one subtitle text with the rectangle it is drawn in; either value
 * may be null.
 */
package com.calbedor.mediaplayer.widget.player;

import android.graphics.Rect;

/**
 * 字幕相关
 */
public final class AHTimedText {
    //画字幕的框的位置信息，可以是null
    private Rect mTextBounds = null;
    //文本
    private String mTextChars = null;
    /**
     * @param bounds 字幕矩形框
     * @param text  字幕
     */
    public AHTimedText(Rect bounds, String text) {
        // The Rect is kept by reference, so later changes to it by the caller also show through
        // getBounds.
        mTextBounds = bounds;
        mTextChars = text;
    }

    /**
     * 获取字幕矩形框
     * @return 字幕矩形框
     */
    public Rect getBounds() {
        return mTextBounds;
    }

    /**
     * 获取字幕文本
     * @return 字幕文本
     */
    public String getText() {
        return mTextChars;
    }

    @Override
    public String toString() {
        return "AHTimedText{" +
                "mTextBounds=" + mTextBounds +
                ", mTextChars='" + mTextChars + '\'' +
                '}';
    }
}
