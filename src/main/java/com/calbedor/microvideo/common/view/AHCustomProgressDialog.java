/*
 * Shows a dark translucent panel holding a horizontal progress bar, a percentage label and a
 * message, stacked and centred. The bar and the label start hidden, and showProgressView always
 * shows or hides the two together. setProgress clamps its input and updates the stored value, the
 * bar and the label in one step, so all three always agree.
 */
package com.calbedor.microvideo.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog with a message and, when shown, a progress bar with its percentage.
 */
public class AHCustomProgressDialog extends Dialog {

    private final TextView mMessageView;
    private final ProgressBar mProgressBar;
    private final TextView mProgressText;
    /**
     * Always within 0..100 after setProgress; the constructor sets it to 0.
     */
    private int mProgress;

    public AHCustomProgressDialog(Context context) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.argb(0xcc, 0, 0, 0));
        root.setPadding(pad, pad, pad, pad);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        // The bar is pad * 10 wide, which is 160 dp.
        root.addView(mProgressBar, new LinearLayout.LayoutParams(pad * 10, LinearLayout.LayoutParams.WRAP_CONTENT));
        mProgressText = new TextView(context);
        mProgressText.setTextColor(Color.WHITE);
        root.addView(mProgressText);
        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.WHITE);
        root.addView(mMessageView);
        setContentView(root);
        showProgressView(false);
        // Sets the label to "0%" from the start, so revealing the bar before any update shows a
        // valid value.
        setProgress(0);
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
    }

    public void setProgress(int progress) {
        // Input outside the range is clamped: 130 becomes 100 and -5 becomes 0. The bar's max of
        // 100 matches this range.
        mProgress = Math.max(0, Math.min(100, progress));
        mProgressBar.setProgress(mProgress);
        mProgressText.setText(mProgress + "%");
    }

    public int getProgress() {
        return mProgress;
    }

    public void showProgressView(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        mProgressText.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
