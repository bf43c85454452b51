/*
 * Header view for the pull-to-refresh frame that shows a text hint and a frame-by-frame ring
 * animation, driven by the frame's UI callbacks. Reset shows the pull hint and stops the ring.
 * Prepare builds a fresh animation drawable and starts it. Begin, and position changes during
 * refresh, start it again, and complete stops it. The drawable field stays null until the first
 * prepare, so start and stop do nothing before then. Position changes pick the hint text from the
 * pull status and from how far the header is pulled.
 */
package com.calbedor.microvideo.common.view.pullrefreshview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.view.AHTextGradientView;
import com.calbedor.microvideo.common.view.CustomAnimationDrawable;

public class Pull2RefreshRingHeader extends FrameLayout implements Pull2RefreshUiHandler {

    public static final int STYLE_RING_OLD = 0;
    public static final int STYLE_RING_NEW = 1;

    private static final String LOOSEN_2_REFRESH = "松开刷新";
    private static final String PULL_2_REFRESH = "  下拉刷新…";
    private static final String REFRESHING = "  刷新中…";

    private CustomAnimationDrawable mAnimDrawable;

    private AHTextGradientView tvLoadText;
    private ImageView vLoadIcon;

    public Pull2RefreshRingHeader(Context context) {
        super(context);
        initViews(context);
    }

    public Pull2RefreshRingHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public Pull2RefreshRingHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * 通过自定义布局文件获取组件
     */
    protected void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.lv_refresh_ring_anim_view, this);
        vLoadIcon = (ImageView) header.findViewById(R.id.iv_pull_refresh_header_load_image);
        tvLoadText = (AHTextGradientView) header.findViewById(R.id.tv_pull_refresh_header_load_text);
    }

    /**
     * Any value other than STYLE_RING_NEW, not only STYLE_RING_OLD, selects the plain non-gradient
     * text.
     */
    public void setStyle(int style) {
        if (style == STYLE_RING_NEW) {
            tvLoadText.setGradientStyle(true);
        } else {
            tvLoadText.setGradientStyle(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping and rewinding to frame 0 keeps a detached header from animating and leaves the
        // first frame showing if it is attached again.
        if (mAnimDrawable != null) {
            // 脱离窗口时停止动画
            mAnimDrawable.stop();
            mAnimDrawable.selectDrawable(0);
        }
    }

    @Override
    public void onUIReset(Pull2RefreshFrameLayout frame) {
        tvLoadText.setText(PULL_2_REFRESH);
        stopAnimation();
    }

    @Override
    public void onUIRefreshPrepare(Pull2RefreshFrameLayout frame) {
        initAnimation();
        startAnimation();
    }

    @Override
    public void onUIRefreshBegin(Pull2RefreshFrameLayout frame) {
        startAnimation();
    }

    @Override
    public void onUIRefreshComplete(Pull2RefreshFrameLayout frame) {
        stopAnimation();
    }

    @Override
    public void onUIPositionChange(Pull2RefreshFrameLayout frame, boolean isUnderTouch, byte status, Pull2RefreshIndicator ptrIndicator) {

        // The indicator's current percent is compared with the frame's refresh ratio. With a ratio
        // of 1.2, a reading of 1.3 shows the release hint and 1.0 keeps the pull hint.
        float currentPos = ptrIndicator.getCurrentPercent();
        // 状态 2：下拉中
        if (status == 2) {
            if (currentPos >= frame.getRatioOfHeaderToHeightRefresh()) {
                tvLoadText.setGradientText(LOOSEN_2_REFRESH);
            } else {
                tvLoadText.setText(PULL_2_REFRESH);
            }
        // 状态 3：刷新中
        } else if (status == 3) {
            // A finger still on screen during refresh shows the release hint. Once it is lifted,
            // the refreshing hint shows and the ring is started again.
            if (isUnderTouch) {
                tvLoadText.setGradientText(LOOSEN_2_REFRESH);
            } else {
                tvLoadText.setGradientText(REFRESHING);
                startAnimation();
            }
        }
    }

    private void initAnimation() {
        // A new drawable is loaded on every prepare, replacing any earlier one on the icon.
        AnimationDrawable animation = (AnimationDrawable) this.getResources().getDrawable(R.drawable.pull_refresh_anim_drawable);
        mAnimDrawable = new CustomAnimationDrawable(animation);
        vLoadIcon.setImageDrawable(mAnimDrawable);
    }

    public void startAnimation() {
        if (mAnimDrawable != null) {
            mAnimDrawable.start();
            // 设置循环播放
            mAnimDrawable.setOneShot(false);
        }
    }

    public void stopAnimation() {
        if (mAnimDrawable != null) {
            mAnimDrawable.stop();
            mAnimDrawable.selectDrawable(0);
        }
    }

    public void showRefreshText(boolean show) {
        if (tvLoadText != null) {
            tvLoadText.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
