/*
 * Provides a top bar made of a back icon and a title, inflated into the LinearLayout itself. Every
 * constructor runs init. init inflates the layout, finds both views and makes this bar the back
 * icon's click listener. onClick then forwards back taps to whatever listener the host set through
 * setLeftBtnClickListener.
 */
package com.calbedor.microvideo.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.microvideo.R;

public class CommonTopNavigationBar extends LinearLayout implements View.OnClickListener {
    private ImageView mBackIv;
    private TextView mTitleTv;
    private OnClickListener mLeftBtnClickListener;

    public CommonTopNavigationBar(Context context) {
        super(context);
        init();
    }

    public CommonTopNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonTopNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        // Inflating with this bar as the root attaches the layout's children directly to the bar,
        // so the returned view is the bar itself.
        View mContentView = mInflater.inflate(R.layout.common_navigation_top_bar, this);
        mBackIv = mContentView.findViewById(R.id.iv_back);
        mTitleTv = mContentView.findViewById(R.id.tv_title);

        setListener();
    }

    private void setListener() {
        mBackIv.setOnClickListener(this);
    }

    public void setLeftBtnClickListener(OnClickListener l) {
        this.mLeftBtnClickListener = l;
    }

    /**
     * The value goes straight to setBackgroundColor, so it is applied as a color int, not looked
     * up as a resource.
     */
    public void setNavigationBarBackground(int resourceId) {
        setBackgroundColor(resourceId);
    }

    public void setTitle(String str) {
        mTitleTv.setText(str);
    }

    public void setTitleColor(int resourceId) {
        mTitleTv.setTextColor(resourceId);
    }

    public void setBackBtnIcon(int resourceId) {
        mBackIv.setImageResource(resourceId);
    }

    @Override
    public void onClick(View v) {
        // The id check limits forwarding to the back icon. With no listener set, back taps do
        // nothing.
        if (v.getId() == R.id.iv_back) {
            if (mLeftBtnClickListener != null)
                mLeftBtnClickListener.onClick(v);
        }
    }
}
