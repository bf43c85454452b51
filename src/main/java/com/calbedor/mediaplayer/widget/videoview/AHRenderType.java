/*
 * Selects which render view hosts the video, or leaves the choice to automatic selection.
 */
package com.calbedor.mediaplayer.widget.videoview;

/**
 * 渲染控件类型
 */
public enum AHRenderType {
    RENDER_NONE,
    RENDER_SURFACE_VIEW,
    RENDER_TEXTURE_VIEW,
    RENDER_AUTO
}
