/*
 * Rotation strategy for both the on-screen View and the label filter's render item, each given
 * degrees.
 */
package com.calbedor.microvideo.editor.sticker.decorateproxy;

import android.view.View;

import com.braretia.microvideo.filter.GPULabelFilter;

public interface IRotateBehavior {
    void rotateView(View view, float degrees);

    void rotateRender(GPULabelFilter.Item renderItem, float degree);
}
