/*
 * Inflates a network-error layout into itself and starts its ripple animation as soon as the view
 * is built. setScale shrinks the background and car images' layout sizes by one factor, passes
 * that factor to the ripple, and restarts the ripple. stop halts the ripple.
 */
package com.calbedor.microvideo.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.microvideo.R;

/*
 * 网络错误view
 */
public class AHNetworkErrorView extends RelativeLayout {

    private View mView;
    private ImageView mBgView;
    private ImageView mCarView;
    private RippleView mRippleView;

    public AHNetworkErrorView(Context context) {
        this(context, null);
    }

    public AHNetworkErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHNetworkErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With attachToRoot true, inflate returns this view as root, so mView is this layout and
        // the lookups below search its inflated children.
        mView = LayoutInflater.from(context).inflate(R.layout.lv_common_error_layout_network_error, this, true);
        initView();
    }

    private void initView() {
        mBgView = mView.findViewById(R.id.network_error_bg);
        mCarView = mView.findViewById(R.id.network_car);
        mRippleView = mView.findViewById(R.id.network_ripple);
        mRippleView.start();
    }

    public void setScale(float s) {
        // Only factors strictly between 0 and 1 apply. Any other value changes nothing. Each call
        // scales the current sizes again, so two calls with 0.5 leave a quarter. The int casts
        // truncate: a height of 100 scaled by 0.33 becomes 33.
        if (s > 0 && s < 1) {
            ViewGroup.LayoutParams bgParams = mBgView.getLayoutParams();
            bgParams.height = (int) (bgParams.height * s);
            bgParams.width = (int) (bgParams.width * s);
            mBgView.setLayoutParams(bgParams);

            MarginLayoutParams carParams = (MarginLayoutParams) mCarView.getLayoutParams();
            carParams.width = (int) (carParams.width * s);
            carParams.height = (int) (carParams.height * s);
            mCarView.setLayoutParams(carParams);

            mRippleView.setScaleRate(s);

            requestLayout();
            // The ripple is stopped and started again after its scale rate changes.
            mRippleView.stop();
            mRippleView.start();
        }
    }

    public void stop() {
        mRippleView.stop();
    }
}
