/*
 * Places the caption View at absolute x and y, and moves its render item to where
 * convertCoordinate maps those values, the sticker size and the orientation.
 */
package com.calbedor.microvideo.editor.sticker.decorateproxy;

import android.graphics.PointF;
import android.view.View;

import com.braretia.microvideo.filter.GPULabelFilter;

public class TextCaptionTranslateBehavior implements ITranslateBehavior {
    private int mVideoHeight;
    private int mVideoWidth;

    private float mVideoRatio;

    public TextCaptionTranslateBehavior(int videoWidth, int videoHeight) {
        this.mVideoHeight = videoHeight;
        this.mVideoWidth = videoWidth;
        // Width over height; a value below 1 passes orientation flag 0 to the conversion,
        // otherwise 1.
        this.mVideoRatio = mVideoWidth * 1.0f / mVideoHeight;
    }

    @Override
    public void translateView(View view, float transX, float transY) {
        // setX moves the whole view while keeping its width. The view must be non-null.
        view.setX(transX);
        view.setY(transY);
    }

    @Override
    public void translateRender(GPULabelFilter filter, GPULabelFilter.Item renderItem, float transX, float transY, PointF stickerSize) {
        if (renderItem != null && filter != null) {
            // Floats are truncated to int, so 10.9 becomes 10; stickerSize is dereferenced without
            // a null check.
            int[] screenSize = GPULabelFilter.convertCoordinate(
                    mVideoWidth, mVideoHeight,
                    (int) transX,
                    (int) transY,
                    (int) stickerSize.x,
                    (int) stickerSize.y,
                    mVideoRatio < 1.0f ? 0 : 1);
            // On a null result the item keeps its previous position.
            if (screenSize != null) {
                renderItem.setPosition(screenSize[0], screenSize[1]);
            }
        }
    }
}
