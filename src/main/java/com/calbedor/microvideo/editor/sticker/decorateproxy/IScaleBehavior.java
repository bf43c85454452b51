/*
 * Scales the on-screen View and the render item; the render scale also takes the drawn size and
 * the canvas coordinate bounds.
 */
package com.calbedor.microvideo.editor.sticker.decorateproxy;

import android.view.View;

import com.braretia.microvideo.filter.GPULabelFilter;

public interface IScaleBehavior {
    void scaleView(View view, float scale);

    void scaleRender(GPULabelFilter.Item item, float scale, int drawWidth, int drawHeight, int horMax, int verMax, int horMin, int verMin);
}
