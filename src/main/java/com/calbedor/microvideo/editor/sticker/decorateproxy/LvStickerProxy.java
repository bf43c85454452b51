/*
 * Animated-sticker proxy that sets rotate, translate and scale behaviors, the last two sized to
 * the video, and decodes its render image from the sticker's file path.
 */
package com.calbedor.microvideo.editor.sticker.decorateproxy;

import com.calbedor.microvideo.editor.sticker.LvAnimSticker;
import com.calbedor.microvideo.editor.view.TimelineEditor;
import com.calbedor.microvideo.editor.view.TimelineTimeSpan;

public class LvStickerProxy extends LvDecorateBaseProxy {

    public LvStickerProxy(LvAnimSticker decoration, TimelineEditor editView, TimelineTimeSpan timeSpan, int videoWidth, int videoHeight, int decorateType) {
        super(decoration, editView, timeSpan, videoWidth, videoHeight, decorateType);
    }


    @Override
    public void initBehavior() {
        mRotateBehavior = new StickerRotateBehavior();
        mTranslateBehavior = new TranslateBehavior(mVideoWidth, mVideoHeight);
        mScaleBehavior = new ScaleBehavior(mVideoWidth, mVideoHeight);

        // The path is read once here and the file behavior keeps that string, so a later path
        // change needs initBehavior to run again.
        mGenRenderImageBehavior = new FileGenRenderImageBehavior(((LvAnimSticker) mDecoration).getStickerPath());
    }

}
