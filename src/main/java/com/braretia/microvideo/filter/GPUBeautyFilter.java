/*
 * Builds a filter whose vertex and fragment shaders are read from two asset files and handed to
 * the base class through setShader. The filter adds no drawing logic of its own.
 */
package com.braretia.microvideo.filter;

import android.content.Context;

import com.braretia.microvideo.utils.AppUtil;

public class GPUBeautyFilter extends GPUImageFilter {
    private static final String BEAUTY_FILTER_FRAGMENT = "beauty/frag.glsl";
    private static final String BEAUTY_FILTER_VERTEX = "beauty/vertex.glsl";

    public GPUBeautyFilter(final Context rContext) {
        super.setShader(AppUtil.getStringFromAssets(rContext, BEAUTY_FILTER_VERTEX),AppUtil.getStringFromAssets(rContext, BEAUTY_FILTER_FRAGMENT));
    }
}
