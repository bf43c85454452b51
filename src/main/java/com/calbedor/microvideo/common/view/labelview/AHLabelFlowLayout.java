/*
 * Turns the adapter's labels into child views. Each time the data or the view provider changes,
 * every child is dropped and rebuilt, and each provided view is wrapped in a LabelView. A tap on a
 * wrapper goes to every registered click listener, with the label's position.
 */
package com.calbedor.microvideo.common.view.labelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A flow of labels: each label's view comes from the view provider, and a tap on it is reported
 * with its position.
 */
public class AHLabelFlowLayout extends AHFlowLayout {

    public interface OnLabelClickListener {
        boolean onLabelClick(LabelView childView, int position, AHFlowLayout parent);
    }

    private final AHLabelAdapter mAdapter = new AHLabelAdapter();
    private final List<OnLabelClickListener> mClickListeners = new ArrayList<>();

    public AHLabelFlowLayout(Context context) {
        this(context, null);
    }

    public AHLabelFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<LabelEntity> data) {
        mAdapter.setData(data);
        rebuild();
    }

    /**
     * Replaces the single provider rather than adding another one, then rebuilds so the new views
     * show.
     */
    public void addOnViewProviderListener(AHLabelAdapter.ViewProviderListener listener) {
        mAdapter.setViewProvider(listener);
        rebuild();
    }

    public void addOnLabelClickListener(OnLabelClickListener listener) {
        if (listener != null) {
            mClickListeners.add(listener);
        }
    }

    public AHLabelAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * A position whose provider view is null is skipped, so with no provider the layout stays
     * empty, and a child's index can then differ from its label position.
     */
    private void rebuild() {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            final LabelView labelView = new LabelView(getContext());
            View content = mAdapter.getView(this, inflater, i);
            if (content == null) {
                continue;
            }
            ViewGroup.LayoutParams contentLp = content.getLayoutParams();
            labelView.addView(content);
            // The wrapper takes a copy of the content's margins, so spacing set on a label view
            // applies between labels; any other params fall back to wrap content.
            MarginLayoutParams lp = contentLp instanceof MarginLayoutParams
                    ? new MarginLayoutParams((MarginLayoutParams) contentLp)
                    : new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            labelView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Loops over a copy, so a listener that registers another listener during the
                    // tap does not break the iteration.
                    for (OnLabelClickListener l : new ArrayList<>(mClickListeners)) {
                        l.onLabelClick(labelView, position, AHLabelFlowLayout.this);
                    }
                }
            });
            addView(labelView, lp);
        }
    }
}
