/*
 * Scales the on-screen View directly, and scales the render item by the factor times a default
 * scale computed from orientation, canvas bounds and drawn size.
 */
package com.calbedor.microvideo.editor.sticker.decorateproxy;

import android.view.View;

import com.braretia.microvideo.filter.GPULabelFilter;
import com.calbedor.microvideo.editor.sticker.manager.LvDecorateManager;

public class ScaleBehavior implements IScaleBehavior {

    private int mVideoHeight;
    private int mVideoWidth;

    private float mVideoRatio;

    public ScaleBehavior(int videoWidth, int videoHeight) {
        this.mVideoHeight = videoHeight;
        this.mVideoWidth = videoWidth;
        // Width over height in float, so 720x1280 gives 0.5625.
        this.mVideoRatio = mVideoWidth * 1.0f / mVideoHeight;
    }

    @Override
    public void scaleView(View decorView, float scaleFactor) {
        decorView.setScaleX(scaleFactor);
        decorView.setScaleY(scaleFactor);
    }

    /**
     * 结合正常贴纸或水印大小计算画布渲染大小
     *
     * @param drawWidth   页面中展示的图片宽
     * @param drawHeight  页面中展示的图片高
     * @param horMax      渲染画布中贴纸或水印的最大横坐标
     * @param verMax      渲染画布中贴纸或水印的最大纵坐标
     * @param horMin      渲染画布中贴纸或水印的最小横坐标
     * @param verMin      渲染画布中贴纸或水印的最小纵坐标
     */
    @Override
    public void scaleRender(GPULabelFilter.Item renderItem, float scaleFactor, int drawWidth, int drawHeight, int horMax, int verMax, int horMin, int verMin) {
        if (renderItem != null) {
            // A ratio below 1 counts as portrait; a square video counts as landscape.
            boolean isVertical = (mVideoRatio < 1.0f) ? true : false;
            float renderScale = LvDecorateManager.calcDefaultScaleFactor(isVertical, horMax, verMax, horMin, verMin, mVideoWidth, mVideoHeight, drawWidth, drawHeight);
            // A default of 0.4 with a scaleFactor of 1.5 sets 0.6; a null item is skipped
            // silently.
            renderItem.setScale(renderScale * scaleFactor);
        }
    }
}
