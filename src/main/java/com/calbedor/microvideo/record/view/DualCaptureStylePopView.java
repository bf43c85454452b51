/*
 * Bottom pop-up with three text options for the dual-capture layout, only one of which is selected
 * at a time. A click on an option marks it selected and reports a style number to the listener: 1
 * for the left-right option, 2 for up-down and 3 for screen-left-up. The left-right option starts
 * selected, but no change is reported for that initial state.
 */
package com.calbedor.microvideo.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.view.AbsBottomPopView;

public class DualCaptureStylePopView extends AbsBottomPopView implements View.OnClickListener {

    private OnStyleSwitchListener mStyleSwitchListener;

    private TextView leftrightStyleTv;

    private TextView updownStyleTv;

    private TextView screenLeftupStyleTv;

    public DualCaptureStylePopView(Context context) {
        super(context);
        initView();
    }

    public DualCaptureStylePopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DualCaptureStylePopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout is inflated into this view itself, and the three options are looked up in it
        // by id.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dualcapture_style, this);
        leftrightStyleTv = rootView.findViewById(R.id.tv_dualcapture_style_leftright);
        updownStyleTv = rootView.findViewById(R.id.tv_dualcapture_style_updown);
        screenLeftupStyleTv = rootView.findViewById(R.id.tv_dualcapture_style_screenleftup);
        screenLeftupStyleTv.setOnClickListener(this);
        leftrightStyleTv.setOnClickListener(this);
        updownStyleTv.setOnClickListener(this);
        // Because the pop-up is clickable, it consumes taps that miss the options instead of
        // letting them reach views behind it.
        setClickable(true);
        // Only the appearance is set here; the listener is not told about this default.
        leftrightStyleTv.setSelected(true);
    }


    @Override
    protected void onOpenEnd() {

    }

    @Override
    protected void onCloseEnd() {

    }

    @Override
    public void onClick(View v) {
        // Clicking the option that is already selected still reports its style again.
        if (R.id.tv_dualcapture_style_leftright == v.getId()) {
            changeSelectView(v);
            if (mStyleSwitchListener != null) {
                mStyleSwitchListener.onChange(1);
            }
        } else if (R.id.tv_dualcapture_style_updown == v.getId()) {
            changeSelectView(v);
            if (mStyleSwitchListener != null) {
                mStyleSwitchListener.onChange(2);
            }
        } else if (R.id.tv_dualcapture_style_screenleftup == v.getId()) {
            changeSelectView(v);
            if (mStyleSwitchListener != null) {
                mStyleSwitchListener.onChange(3);
            }
        }
    }

    /**
     * Clears all three options before selecting the clicked view, so exactly one stays selected.
     */
    private void changeSelectView(View view) {
        leftrightStyleTv.setSelected(false);
        updownStyleTv.setSelected(false);
        screenLeftupStyleTv.setSelected(false);
        view.setSelected(true);
    }

    public interface OnStyleSwitchListener {
        void onChange(int style);
    }

    /**
     * With no listener set, clicks still change the selection but report nothing.
     */
    public void setStyleSwitchListener(OnStyleSwitchListener styleSwitchListener) {
        this.mStyleSwitchListener = styleSwitchListener;
    }

}
