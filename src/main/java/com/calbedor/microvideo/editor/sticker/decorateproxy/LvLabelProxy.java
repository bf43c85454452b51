/*
 * Label decoration proxy whose initBehavior sets only a video-sized translate behavior and an
 * image source captured from the label's view.
 */
package com.calbedor.microvideo.editor.sticker.decorateproxy;

import android.view.View;

import com.calbedor.microvideo.editor.sticker.LvLabel;
import com.calbedor.microvideo.editor.view.TimelineEditor;
import com.calbedor.microvideo.editor.view.TimelineTimeSpan;

public class LvLabelProxy extends LvDecorateBaseProxy {

    public LvLabelProxy(LvLabel decoration, TimelineEditor timelineEditor, TimelineTimeSpan timeSpan, int videoWidth, int videoHeight, int decorateType) {
        super(decoration, timelineEditor, timeSpan, videoWidth, videoHeight, decorateType);
    }

    @Override
    public void initBehavior() {
        mTranslateBehavior = new TranslateBehavior(mVideoWidth, mVideoHeight);
        // The decorate view is cast to View, so a decoration that is not a View would throw
        // ClassCastException here.
        mGenRenderImageBehavior = new CaptureGenRenderImageBehavior((View) getDecorateView(), 6.0F);
    }
}
