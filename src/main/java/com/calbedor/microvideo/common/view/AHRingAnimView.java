/*
 * Loading icon that plays a frame animation. Construction inflates a layout holding an ImageView,
 * wraps the frame drawable in CustomAnimationDrawable and sets it on the icon. start plays it;
 * stop and detaching halt it and show the first frame again. When the wrapper reports an end that
 * is not a loop, the listener starts it again, so playback continues until stopped.
 */
package com.calbedor.microvideo.common.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.microvideo.R;

public class AHRingAnimView extends LinearLayout {
    private CustomAnimationDrawable mAnimDrawable;
    protected ImageView vLoadIcon;

    public AHRingAnimView(Context context) {
        super(context);
        init(context);

    }

    public AHRingAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AHRingAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Order matters: the icon must exist and the drawable must be built before setIconAnim assigns
     * it.
     */
    private void init(Context context) {
        initView(context);
        initIconAnim();
        setIconAnim();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.lv_common_refresh_ring_anim_view, this);
        vLoadIcon = (ImageView) findViewById(R.id.iv_load);
    }

    private void initIconAnim() {
        // The resource must be an animation-list, or the cast fails.
        final AnimationDrawable drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.ahlib_common_pull_refresh_anim_drawable);
        mAnimDrawable = new CustomAnimationDrawable(drawable);
        mAnimDrawable.setOnFrameAnimListener(new CustomAnimationDrawable.OnFrameAnimListener() {
            @Override
            public void onStartAnim() {

            }

            @Override
            public void onEndAnim(boolean isAnimloop) {
                if (!isAnimloop) {
                    mAnimDrawable.start();
                }
            }
        });
    }

    protected void setIconAnim() {
        vLoadIcon.setImageDrawable(mAnimDrawable);
    }


    public void start() {
        vLoadIcon.setVisibility(View.VISIBLE);
        if (mAnimDrawable != null) {
            mAnimDrawable.start();
        }
    }

    public void stop() {
        // Stopping leaves the icon visible on the first frame rather than hiding it.
        vLoadIcon.setVisibility(View.VISIBLE);
        if (mAnimDrawable != null) {
            mAnimDrawable.stop();
            // Rewinding to frame 0 makes the next start begin from the first frame.
            mAnimDrawable.selectDrawable(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimDrawable != null) {
            mAnimDrawable.stop();
            mAnimDrawable.selectDrawable(0);
        }
    }
}
