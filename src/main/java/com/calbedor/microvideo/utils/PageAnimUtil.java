/*
 * Applies the bottom-slide page transition on entering and leaving, ignoring a null Activity.
 */
package com.calbedor.microvideo.utils;

import android.app.Activity;

import com.calbedor.microvideo.R;

public class PageAnimUtil {

    /**
     * 页面进入动画
     * 页面为 上入下退 效果
     */
    public static void pageInAnimUpAndBottom(Activity activity) {
        if (activity == null) return;


        // Must follow startActivity or finish; the first animation is for the incoming page, the
        // second for the outgoing one.
        activity.overridePendingTransition(R.anim.lv_page_in_from_bottom, R.anim.lv_page_stack_push);


    }

    /**
     * 页面退出动画
     * 页面为 上入下退 效果
     */
    public static void pageOutAnimUpAndBottom(Activity activity) {
        if (activity == null) return;
        activity.overridePendingTransition(R.anim.lv_page_stack_pop, R.anim.lv_page_out_from_bottom);
    }
}
