/*
 * Text caption proxy that sets a video-sized caption translate behavior and an image source
 * captured from the caption's view.
 */
package com.calbedor.microvideo.editor.sticker.decorateproxy;

import android.view.View;

import com.calbedor.microvideo.editor.sticker.LvTextCaption;
import com.calbedor.microvideo.editor.view.TimelineEditor;
import com.calbedor.microvideo.editor.view.TimelineTimeSpan;

public class LvTextCaptureProxy extends LvDecorateBaseProxy {

    public LvTextCaptureProxy(LvTextCaption decoration, TimelineEditor timelineEditor, TimelineTimeSpan timeSpan, int videoWidth, int videoHeight, int decorateType) {
        super(decoration, timelineEditor, timeSpan, videoWidth, videoHeight, decorateType);
    }

    @Override
    public void initBehavior() {
        // Captions use the caption translate behavior.
        mTranslateBehavior = new TextCaptionTranslateBehavior(mVideoWidth, mVideoHeight);
        // Uses the same capture source as labels but passes 2.0F rather than 6.0F; the View cast
        // fails for decorations that are not Views.
        mGenRenderImageBehavior = new CaptureGenRenderImageBehavior((View) getDecorateView(), 2.0F);
    }
}
