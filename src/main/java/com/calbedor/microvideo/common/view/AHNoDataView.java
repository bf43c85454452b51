/*
 * Inflates an empty-data layout whose heart image fades in and out without end. The animator
 * starts in the constructor, is cancelled when the view is detached, and starts again when the
 * view is reattached.
 */
package com.calbedor.microvideo.common.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.microvideo.R;

/*
 * 数据为空view
 */
public class AHNoDataView extends RelativeLayout {

    private View mView;

    private ImageView mHeartView;

    private ObjectAnimator mAnim;

    public AHNoDataView(Context context) {
        this(context, null);
    }

    public AHNoDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHNoDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mView = LayoutInflater.from(context).inflate(R.layout.lv_common_error_layout_no_data, this, true);
        mHeartView = (ImageView) mView.findViewById(R.id.empty_heart);
        startAnim();
    }

    private void startAnim() {
        // Alpha runs from 0.5 to 0 in 500 ms and then reverses, so one fade out and back takes
        // 1000 ms, repeated forever.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mHeartView, "alpha", 0.5f, 0f);
        anim.setDuration(500);
        anim.setRepeatMode(ObjectAnimator.REVERSE);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.start();
        mAnim = anim;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach the animator is already running, so it is left alone. After a detach
        // has cancelled it, isStarted is false and it starts again.
        if (mAnim != null && !mAnim.isStarted()) {
            mAnim.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // An infinite animator never ends by itself, so without this cancel it would keep running
        // after the view leaves the window.
        if (mAnim != null) {
            mAnim.cancel();
        }
        super.onDetachedFromWindow();
    }
}
