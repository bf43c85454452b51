/*
 * Maps inputs from 0 to 1 to sin(πx)/2, which rises to 0.5 at input 0.5 and falls back to 0 at
 * input 1; inputs above 1 use (2 − sin(πx))/2.
 */
package com.calbedor.microvideo.common.view;

import android.animation.TimeInterpolator;

public class DecelerateAccelerateInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        float result;
        if (input <= 1.0f) {
            result = (float) Math.sin(Math.PI * input);
        } else {
            result = (float) (2.0F - Math.sin(Math.PI * input));
        }
        return result / 2.0f;
    }
}
