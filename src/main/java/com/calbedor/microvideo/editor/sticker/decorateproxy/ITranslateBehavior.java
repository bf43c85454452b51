/*
 * Moves the View and the render item; render moves also get the filter and a point that
 * implementations use as the sticker size.
 */
package com.calbedor.microvideo.editor.sticker.decorateproxy;

import android.graphics.PointF;
import android.view.View;

import com.braretia.microvideo.filter.GPULabelFilter;

public interface ITranslateBehavior {
    void translateView(View view, float transX, float transY);

    void translateRender(GPULabelFilter filter, GPULabelFilter.Item item, float transX, float transY, PointF point);
}
