/*
 * Animated-sticker decoration that stores its id and sticker path, and turns scale and rotate on
 * in addition to the inherited translation.
 */
package com.calbedor.microvideo.editor.sticker;

public class LvAnimSticker extends AbsDecorate {

    private static final String TAG = "LvAnimSticker";
    private String mStickerPath;

    public LvAnimSticker(int id, String stickerPath) {
        this.id = id;
        mStickerPath = stickerPath;
        mEnableRotate = true;
        mEnableScale = true;
    }

    public String getStickerPath() {
        return mStickerPath;
    }
}
