/*
 * A horizontal row of text labels in which the last label counts as selected: it gets a highlight
 * color and no click handler, while every other label gets a right margin and a click handler.
 * Tapping a label reports it to the OnSelectListener, then rotates the list so that label moves to
 * the end and rewrites the texts in place. Colors and handlers stay bound to view positions, not
 * labels. setDatas must run first, since it builds the row that updateView rewrites.
 */
package com.calbedor.microvideo.record.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.microvideo.R;
import com.calbedor.microvideo.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordDuraionChangeView extends LinearLayout {
    /**
     * Holds the list passed to setDatas by reference, so each rotation also reorders the caller's
     * list.
     */
    private List<String> mDatas = new ArrayList<>();
    private static final String TAG = RecordDuraionChangeView.class.getSimpleName();

    public RecordDuraionChangeView(Context context) {
        super(context);
    }

    public RecordDuraionChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public RecordDuraionChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecordDuraionChangeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 更新数据
     */
    public void setDatas(List<String> labels) {
        this.mDatas = labels;
        initView(this.getContext());

    }


    /**
     * 旋转数组，使选中项移到末尾
     */
    private void rotateData(int position) {
        // Rotating by the distance to the end moves the picked item last: for [a,b,c] and position
        // 0, rotateTime is 2, giving [b,c,a]. The last position gives 0, and nothing changes.
        int rotateTime = (mDatas.size() - 1) - position;
        if (rotateTime != 0) {
            Collections.rotate(mDatas, rotateTime);
            updateView();
        }
    }

    /**
     * 更新UI
     */
    public void updateView() {
        // Assumes one child per list entry, as initView builds them; a list shorter than the child
        // count makes get(i) throw.
        int cCount = this.getChildCount();
        for (int i = 0; i < cCount; i++) {
            TextView itemView = (TextView) this.getChildAt(i);
            updateItemView(getContext(), itemView, mDatas.get(i));
        }
    }

    private void initView(Context context) {
        removeAllViews();
        this.setOrientation(HORIZONTAL);
        int index = 0;
        for (String data : mDatas) {
            View itemView = createItemView(context, data, index);
            this.addView(itemView);
            index++;
        }
    }

    private View createItemView(final Context context, String data, final int index) {
        TextView itemView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        itemView.setTextColor(getResources().getColor(R.color.white));
        itemView.setTextSize(18);
        updateItemView(context, itemView, data);
        // Color, margin and listener are tied to the index, so after a rotation whichever label
        // lands last takes this highlighted, unclickable slot.
        if (index == mDatas.size() - 1) {
            itemView.setTextColor(getResources().getColor(R.color.textcolor34));
        } else {
            int rightMargin = (int) ScreenUtils.dp2px(context, 20F);
            layoutParams.rightMargin = rightMargin;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the label at click time, so after rotations it reports the text now
                    // shown rather than the one the view was created with; the listener runs
                    // before the rotation.
                    onSelected(mDatas.get(index));
                    rotateData(index);
                }
            });
        }
        itemView.setLayoutParams(layoutParams);
        return itemView;
    }

    private void updateItemView(final Context context, TextView textView, String data) {
        SpannableString s = new SpannableString(data);
        int textLength = data.length();
        // Only the last character is set to 16 dp, given as a pixel size, against 18 sp for the
        // rest; an empty label makes the span start at -1, which setSpan rejects.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) ScreenUtils.dp2px(context, 16F));
        s.setSpan(sizeSpan, textLength - 1, textLength, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(s);
    }

    private OnSelectListener mListener;

    public void setOnSelectListener(OnSelectListener listener) {
        this.mListener = listener;
    }

    private void onSelected(String data) {
        // With no listener set, a tap still rotates the row, but nothing is reported.
        if (null != mListener) {
            mListener.onSelected(data);
        }
    }

    public interface OnSelectListener {
        void onSelected(String data);
    }
}
