/*
 * Short-lived tip made of an optional text and an optional local icon, which hides itself two
 * seconds after each setTipInfo call. Each call cancels any pending hide before posting a new one,
 * so repeated calls restart the two-second window. The hide timer runs on a handler that is
 * dropped when the view leaves the window and created again by the next setTipInfo.
 */
package com.calbedor.microvideo.record.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.microvideo.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;

public class GesturePropsTipView extends FrameLayout {

    private GestureTipHandler mGestureTipHandler;
    private ImageView mIcon;
    private TextView mTipView;


    public GesturePropsTipView(Context context) {
        super(context);
        initView();
    }

    public GesturePropsTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GesturePropsTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.gesture_props_tip_view, this);
        mTipView = rootView.findViewById(R.id.tv_gesture_props_tip);
        mIcon = rootView.findViewById(R.id.iv_gesture_tip_icon);
        mGestureTipHandler = new GestureTipHandler();
    }


    public void setTipInfo(String tip, String iconUrl) {
        if (mGestureTipHandler == null) {
            mGestureTipHandler = new GestureTipHandler();
        }
        // Cancels the hide posted by an earlier call. For example, calls at 0 ms and 1500 ms keep
        // the tip up until 3500 ms.
        mGestureTipHandler.removeCallbacksAndMessages(null);
        // The container is shown even when both tip and icon are empty, leaving it visible with no
        // content until the hide runs.
        setVisibility(VISIBLE);
        if (TextUtils.isEmpty(tip)) {
            mTipView.setVisibility(GONE);
        } else {
            mTipView.setVisibility(VISIBLE);
            mTipView.setText(tip);
        }
        if (TextUtils.isEmpty(iconUrl)) {
            mIcon.setVisibility(GONE);
        } else {
            mIcon.setVisibility(VISIBLE);
            setTipIcon(iconUrl);
        }
        mGestureTipHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideTip();
            }
        }, 2000);
    }

    /**
     * Hides only the container. The text and icon keep their state until the next call.
     */
    public void hideTip() {
        setVisibility(GONE);
    }

    private void setTipIcon(String iconUrl) {
        RequestOptions requestOptions = new RequestOptions();
        // CenterInside scales the image down to fit the icon view without cropping and never
        // scales it up.
        requestOptions.transform(new CenterInside());
        Glide.with(getContext())
                .load(Uri.parse("file://" + iconUrl))
                .apply(requestOptions)
                .into(mIcon);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the callbacks stops a pending hide from running on a detached view.
        if (mGestureTipHandler != null) {
            mGestureTipHandler.removeCallbacksAndMessages(null);
            mGestureTipHandler = null;
        }
    }

    /**
     * Created in initView, and again in setTipInfo after a detach, with no looper, so it posts to
     * the looper of the thread that created it.
     */
    public static class GestureTipHandler extends Handler {
    }
}
