/*
 * Holds the transform permissions and numeric id shared by on-screen decorations. Subclasses set
 * the flags in their constructors, and callers read them through the getters to decide which
 * gestures apply.
 */
package com.calbedor.microvideo.editor.sticker;

public abstract class AbsDecorate {

    public static final int DECORATE_TYPE_ANIM_STICKER = 1;
    public static final int DECORATE_TYPE_LABEL = 2;
    public static final int DECORATE_TYPE_TEXT_CAPTION = 3;

    protected boolean mEnableScale;
    protected boolean mEnableRotate;
    /**
     * Translation starts enabled while scale and rotate start false, so a subclass has to switch
     * those two on itself.
     */
    protected boolean mEnableTranslateHorizontal = true;
    protected boolean mEnableTranslateVertical = true;
    protected int id;

    public boolean isEnableScale() {
        return mEnableScale;
    }

    public boolean isEnableRotate() {
        return mEnableRotate;
    }

    public boolean isEnableTranslateHorizontal() {
        return mEnableTranslateHorizontal;
    }

    public boolean isEnableTranslateVertical() {
        return mEnableTranslateVertical;
    }

    public int getId() {
        return id;
    }
}
