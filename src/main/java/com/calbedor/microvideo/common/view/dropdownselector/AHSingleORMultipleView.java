/*
 * A list row that shows one line of text and implements Checkable, so a ListView in choice mode
 * can mark it as selected. The checked state only changes the text color: one color when checked
 * and a color state list otherwise. makeLayout rebuilds the single text child either left-padded
 * or centered. setContentCenter reruns it only when that mode changes. Each row fills the list
 * width, and its text area is 49 dp high.
 */
package com.calbedor.microvideo.common.view.dropdownselector;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;

/**
 * 单选多选公共封装的view
 */
public class AHSingleORMultipleView extends RelativeLayout implements Checkable {
    private TextView mTextView; //文字
    private boolean mChecked = false;
    private Context mContext;
    private Boolean mIsLeft = true;
    private boolean mContentCenter;

    public AHSingleORMultipleView(Context context, boolean isLeft) {
        super(context);
        mIsLeft = isLeft;
        init(context);
    }

    public AHSingleORMultipleView(Context context, boolean isLeft, boolean isContentCenter) {
        super(context);
        mIsLeft = isLeft;
        mContentCenter = isContentCenter;
        init(context);
    }


    private void init(Context context) {
        // Assigned first because makeLayout reads mContext to convert dp values.
        mContext = context;
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        // The size is already in pixels, so COMPLEX_UNIT_PX applies it as is, without scaling it
        // by density a second time.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ahlib_common_textsize04));
        mTextView.setSingleLine();
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        // The three-argument constructor sets mContentCenter before init. The two-argument one
        // leaves it false, which gives the left-padded layout.
        makeLayout(mContentCenter);
        // AbsListView.LayoutParams suit a view that is used as a ListView row. FILL_PARENT is the
        // same as MATCH_PARENT.
        setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.ahlib_bg_list_item));
        // mChecked is still false here, so the row starts with the unchecked color state list.
        setChangeModeForBg(context);
    }

    /**
     * 根据选中状态改变文字颜色
     *
     * @param context
     */
    public void setChangeModeForBg(Context context) {
        if (isChecked()) {
            mTextView
                    .setTextColor(getResources().getColor(R.color.ahlib_color_a1));
        } else {
            mTextView
                    .setTextColor(getResources().getColorStateList(R.color.ahlib_color02));
        }
    }

    @Deprecated
    public void setIsLeft(boolean isLeft) {
        mIsLeft = isLeft;
    }

    private void makeLayout(boolean isContentCenter) {
        // Clearing the children first keeps exactly one text view when setContentCenter rebuilds
        // the layout.
        removeAllViews();
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPxInt(mContext, 49f));
        if (!isContentCenter) {
            // The 15 dp left inset is used only when the text is not centered. The centered branch
            // clears the padding so the text sits exactly in the middle.
            mTextView.setPadding(ScreenUtils.dpToPxInt(mContext, 15f), 0, 0, 0);
            mTextView.setGravity(Gravity.CENTER_VERTICAL);
            addView(mTextView, textParams);
        } else {
            textParams.addRule(RelativeLayout.CENTER_VERTICAL);
            textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mTextView.setPadding(0, 0, 0, 0);
            mTextView.setGravity(Gravity.CENTER);
            addView(mTextView, textParams);
        }
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    /**
     * A color set here lasts only until the next setChecked or setChangeModeForBg call replaces
     * it.
     */
    public void setTextColor(int intColor) {
        mTextView.setTextColor(intColor);
    }

    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            if (mIsLeft) {
            }
        }
        // The color is applied on every call, even when the state is unchanged, so each call from
        // the list restores the state colors.
        if (checked) {
            mTextView
                    .setTextColor(getResources().getColor(R.color.ahlib_color_a1));
        } else {
            mTextView
                    .setTextColor(getResources().getColorStateList(R.color.ahlib_color02));
        }

    }

    public boolean isChecked() {
        return mChecked;
    }

    public void toggle() {
        // Goes through setChecked so the text color stays in step with the new state.
        setChecked(!mChecked);
    }

    public void setContentCenter(boolean isContentCenter) {
        // The guard skips rebuilding the child views when the mode is already the requested one.
        if (mContentCenter != isContentCenter) {
            mContentCenter = isContentCenter;
            makeLayout(isContentCenter);
        }
    }
}
