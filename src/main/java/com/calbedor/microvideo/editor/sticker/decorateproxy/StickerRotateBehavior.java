/*
 * Rotates the View by degrees and the render item by the same angle converted to radians, ignoring
 * null targets.
 */
package com.calbedor.microvideo.editor.sticker.decorateproxy;

import android.view.View;

import com.braretia.microvideo.filter.GPULabelFilter;

public class StickerRotateBehavior implements IRotateBehavior {

    @Override
    public void rotateView(View view, float degrees) {
        if (view != null) {
            view.setRotation(degrees);
        }
    }

    @Override
    public void rotateRender(GPULabelFilter.Item renderItem, float degree) {
        if (renderItem != null) {
            // 90 degrees becomes about 1.5708 radians, narrowed to float.
            renderItem.setRotation((float) Math.toRadians(degree));
        }
    }
}
