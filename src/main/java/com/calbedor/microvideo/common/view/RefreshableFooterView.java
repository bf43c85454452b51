/*
 * Shows a RefreshableView footer as a centred row of a small spinner and a grey text line. onState
 * maps each state to visibility, the spinner and a text. The loading, no-more and error texts come
 * from fields that the setters replace, and a new text shows only on the next matching onState
 * call. setFooterInfo shows any text without the spinner, outside that mapping.
 */
package com.calbedor.microvideo.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The footer of a RefreshableView: loading, no more data, a load error (tap to retry) or a text.
 */
public class RefreshableFooterView extends LinearLayout {

    private final ProgressBar mProgressBar;
    private final TextView mInfoView;
    /**
     * Defaults used until the set...InfoText methods replace them.
     */
    private String mLoadingText = "正在加载...";
    private String mNoMoreText = "没有更多了";
    private String mErrorText = "加载失败，点击重试";

    public RefreshableFooterView(Context context) {
        this(context, null);
    }

    public RefreshableFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgressBar);
        mInfoView = new TextView(context);
        mInfoView.setTextColor(Color.GRAY);
        mInfoView.setPadding(pad / 2, 0, 0, 0);
        addView(mInfoView);
        // Starts visible with no spinner and no text.
        onState(RefreshableView.FooterState.STATE_LOAD_RESET);
    }

    public void onState(RefreshableView.FooterState state) {
        // Only STATE_LOAD_HIDE hides the footer. A state with no text branch below keeps it
        // visible and leaves the previous text in place.
        setVisibility(state == RefreshableView.FooterState.STATE_LOAD_HIDE ? GONE : VISIBLE);
        mProgressBar.setVisibility(state == RefreshableView.FooterState.STATE_LOADING ? VISIBLE : GONE);
        if (state == RefreshableView.FooterState.STATE_LOADING) {
            mInfoView.setText(mLoadingText);
        } else if (state == RefreshableView.FooterState.STATE_LOAD_NO_MORE) {
            mInfoView.setText(mNoMoreText);
        } else if (state == RefreshableView.FooterState.STATE_LOAD_ERROR) {
            mInfoView.setText(mErrorText);
        } else if (state == RefreshableView.FooterState.STATE_LOAD_RESET) {
            mInfoView.setText(null);
        }
    }

    public void setFooterInfo(String text) {
        // Visibility is left unchanged, so after STATE_LOAD_HIDE the text stays unseen until a
        // state shows the footer again.
        mProgressBar.setVisibility(GONE);
        mInfoView.setText(text);
    }

    public void setLoadingDataInfoText(String text) {
        // Used from the next STATE_LOADING call; text already on screen does not change.
        mLoadingText = text;
    }

    public void setNoMoreDataInfoText(String text) {
        mNoMoreText = text;
    }

    public void setLoadErrorInfoText(String text) {
        mErrorText = text;
    }
}
