package com.veldadex.android;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.veldadex.android.home.view.HomePageFragment;

/**
 * The floating operation ball on the main screen. Its content comes with the home page's banner
 * reply; until a target is known the ball stays hidden.
 */
public class FloatOperateHolder {
    public static void checkData(Activity activity) {
        if (!(activity instanceof MainActivity)) {
            return;
        }
        MainActivity main = (MainActivity) activity;
        if (main.floatLayout != null && TextUtils.isEmpty(HomePageFragment.targetUrl)) {
            main.floatLayout.setVisibility(View.GONE);
        }
    }
}
