/*
 * Centres a ring animation that fades in with the pull and spins while the header is refreshing.
 */
package com.calbedor.microvideo.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * The default RefreshableView header: the ring animation, running while a refresh lasts.
 */
public class RingAnimHeaderView extends AbsRefreshableHeaderView {

    private final AHRingAnimView mRingView;

    public RingAnimHeaderView(Context context) {
        this(context, null);
    }

    public RingAnimHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mRingView = new AHRingAnimView(context);
        addView(mRingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setProgress(float progress) {
        // Alpha is the progress divided by 100 and clamped to 0..1. A pull at 50 gives 0.5, and
        // 150 or more gives fully opaque.
        float alpha = Math.max(0f, Math.min(1f, progress / 100f));
        mRingView.setAlpha(alpha);
    }

    @Override
    public void onState(RefreshableView.HeaderState state) {
        // Refreshing forces full opacity whatever the pull was. Reset only stops the ring and
        // keeps its alpha, and any other state changes nothing.
        if (state == RefreshableView.HeaderState.STATE_REFRESHING) {
            mRingView.setAlpha(1f);
            mRingView.start();
        } else if (state == RefreshableView.HeaderState.STATE_RESET) {
            mRingView.stop();
        }
    }
}
