// Stand-in for SmartRefreshLayout's ClassicsFooter: the load-more footer with a spinner and a status line.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows "Loading…" with a spinner while more is loaded, or "No more data" once the list has
 * ended. Its SmartRefreshLayout shows and hides it.
 */
public class ClassicsFooter extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView titleText;
    private boolean loading;
    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicsFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        LayoutParams progressParams = new LayoutParams(size, size);
        progressParams.rightMargin = padding / 2;
        addView(progressBar, progressParams);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleText.setTextColor(Color.DKGRAY);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        updateViews();
    }

    /** Marks whether there is nothing more to load; returns true when the state changed. */
    public boolean setNoMoreData(boolean noMoreData) {
        if (this.noMoreData == noMoreData) {
            return false;
        }
        this.noMoreData = noMoreData;
        updateViews();
        return true;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        updateViews();
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * In this stub the footer is only a spinner and one of three fixed English lines, chosen by
     * setLoading and setNoMoreData. SmartRefreshLayout's ClassicsFooter is a RelativeLayout-based
     * footer that also shows an arrow, reads its texts from string resources and follows the
     * refresh layout's state changes.
     */
    private void updateViews() {
        if (noMoreData && !loading) {
            progressBar.setVisibility(View.GONE);
            titleText.setText("No more data");
        } else if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            titleText.setText("Loading…");
        } else {
            progressBar.setVisibility(View.GONE);
            titleText.setText("Pull up to load more");
        }
    }
}
