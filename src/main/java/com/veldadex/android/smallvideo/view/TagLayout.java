/*
 * Lays out its child views left to right and starts a new row when the next one would pass the
 * right padding, with the same spacing between tags and between rows. onMeasure and onLayout apply
 * the same wrapping rule, so the height measured is the height laid out. The tag text views are
 * rebuilt by addTags, and each click listener captures its tag's index. setTagBackground and
 * setTagTextColor then restyle single tags by that same index.
 */
package com.veldadex.android.smallvideo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldadex.android.R;

import java.util.List;

/**
 * Shows tags as text views that wrap into as many rows as they need. Each tag reports its index
 * to the OnTagClickListener; a tag's view carries the background resource it was given as its tag.
 */
public class TagLayout extends ViewGroup {

    /**
     * Gap of 8dp, used both between tags in a row and between rows.
     */
    private final int mSpacing;
    private OnTagClickListener mTagClickListener;

    public TagLayout(Context context) {
        this(context, null);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = dp(8);
    }

    /**
     * Shows tags in place of the ones shown before.
     */
    public void addTags(List<String> tags) {
        // Earlier tags and their listeners go away, so indexes always count from 0 in the newest
        // list.
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            TextView tagView = new TextView(getContext());
            tagView.setText(tags.get(i));
            tagView.setTextColor(Color.parseColor("#172446"));
            tagView.setBackgroundResource(R.drawable.hash_tag_normal_bg);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tagView.setPadding(dp(8), dp(4), dp(8), dp(4));
            // A fixed copy of i for the lambda, so each tag reports its own index.
            final int index = i;
            tagView.setOnClickListener(v -> {
                if (mTagClickListener != null) {
                    mTagClickListener.tagClick(index);
                }
            });
            addView(tagView);
        }
    }

    public void setTagBackground(int position, int resId) {
        // getChildAt gives null for an index out of range, so a bad position changes nothing.
        View tagView = getChildAt(position);
        if (tagView != null) {
            tagView.setBackgroundResource(resId);
            tagView.setTag(resId);
        }
    }

    public void setTagTextColor(int position, int color) {
        View tagView = getChildAt(position);
        if (tagView instanceof TextView) {
            ((TextView) tagView).setTextColor(color);
        }
    }

    public void setTagClickListener(OnTagClickListener tagClickListener) {
        mTagClickListener = tagClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every tag stays on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each tag may be at most as wide as the content area, or any width when there is no
            // limit.
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth == Integer.MAX_VALUE ? 0 : maxWidth,
                    maxWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childWidth = child.getMeasuredWidth();
            // The x > 0 check means a tag wider than a row goes on a row of its own and never
            // leaves an empty row before it.
            if (x > 0 && x + childWidth > maxWidth) {
                height += rowHeight + mSpacing;
                x = 0;
                rowHeight = 0;
            }
            x += childWidth + mSpacing;
            // x already holds the gap after this tag, so it is taken off: with 16px spacing, tags
            // 50 and 60 wide give x 66 then 142 and width 50 then 126.
            width = Math.max(width, x - mSpacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Adds the last row, which has no gap below it.
        height += rowHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child coordinates are relative to this view, so the right edge is its width minus right
        // padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            // The same rule as onMeasure, measured from the left padding, so the rows match the
            // measured height.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
            x += childWidth + mSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    private int dp(int value) {
        // Adding 0.5 rounds to the nearest pixel: 4dp at density 2.625 is 10.5 and becomes 11.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnTagClickListener {
        void tagClick(int position);
    }
}
