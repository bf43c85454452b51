package com.calbedor.microvideo.support;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.calbedor.microvideo.utils.FixMemLeak;

public class CustomBaseFragmentActivity extends FragmentActivity {

    protected boolean defaultAnimationEnable;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy() for every subclass that does not override onDestroy.
        FixMemLeak.fixLeak(this);
    }

    /**
     * These hooks are empty; subclasses override them as needed.
     */
    protected void setAcitivityAnimationStyle() {
    }

    protected void openDefaultAnimation(boolean openAnimation) {
    }

    protected void setBgColorEnabled(boolean enabled) {
    }

    protected Context getContext() {
        return this;
    }
}
