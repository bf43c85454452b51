package com.calbedor.microvideo.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The header of a RefreshableView: it follows the pull (setProgress) and the refresh state.
 */
public abstract class AbsRefreshableHeaderView extends LinearLayout {

    public AbsRefreshableHeaderView(Context context) {
        super(context);
    }

    public AbsRefreshableHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The pull distance, in percent of the distance that starts a refresh. */
    public abstract void setProgress(float progress);

    public abstract void onState(RefreshableView.HeaderState state);
}
