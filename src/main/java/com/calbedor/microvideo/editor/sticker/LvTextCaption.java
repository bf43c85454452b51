package com.calbedor.microvideo.editor.sticker;

/**
 * A text caption on the video: its text, background colour and text colour resource.
 * Like an animated sticker it can be moved, rotated and scaled.
 */
public class LvTextCaption extends AbsDecorate {

    private final int mBgColor;
    private final int mTextColor;
    private final String mText;

    public LvTextCaption(int bgColor, int textColorResId, String text) {
        mBgColor = bgColor;
        mTextColor = textColorResId;
        mText = text;
        mEnableRotate = true;
        mEnableScale = true;
    }

    public int getBgColor() {
        return mBgColor;
    }

    /** The text colour's resource id. */
    public int getTextColor() {
        return mTextColor;
    }

    public String getText() {
        return mText;
    }
}
