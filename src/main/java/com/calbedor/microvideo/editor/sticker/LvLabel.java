/*
 * Label decoration pairing an icon resource id with its text. It turns scale and rotate off and
 * keeps both translations on; the inherited id stays at its default of 0.
 */
package com.calbedor.microvideo.editor.sticker;

public class LvLabel extends AbsDecorate {

    private String mLabelContent;
    private int mLabelIconResId;

    public LvLabel(int labelIcon, String labelContent) {
        mLabelContent = labelContent;
        mLabelIconResId = labelIcon;
        mEnableRotate = false;
        mEnableScale = false;
        mEnableTranslateHorizontal = true;
        mEnableTranslateVertical = true;
    }

    public int getLabelIconResId() {
        return mLabelIconResId;
    }

    public String getLabelContent() {
        return mLabelContent;
    }
}
