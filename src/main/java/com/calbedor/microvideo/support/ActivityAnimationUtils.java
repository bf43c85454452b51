/*
 * Both activity animation hooks are empty, so calling them has no effect.
 */
package com.calbedor.microvideo.support;

import android.app.Activity;

public class ActivityAnimationUtils {
    public static void createActivityAnimation(Activity activity) {

    }

    public static void finishActivityAnimation(Activity activity) {

    }
}
