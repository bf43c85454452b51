/*
 * Renders HashTagBean items as checkable tag chips for AutoWrapAdapter. Each chip shows the tag
 * name, a checkbox and a background that follows the checked state. The first state comes from the
 * bean's getIsSelector() value. A tap on the chip or on its checkbox changes only the views, then
 * reports the views and position to an optional listener. The bean is never updated, so the
 * listener has to store any selection change.
 */
package com.veldadex.android.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldadex.android.R;
import com.veldadex.android.base.AutoWrapAdapter;
import com.veldadex.android.news.bean.HashTagBean;

import java.util.List;

public class AddHasTagAdapter extends AutoWrapAdapter<HashTagBean> {

    /**
     * Optional; while null, taps still change the chip's look but nobody is told.
     */
    private OnItemClickListener mOnItemClickListener;

    private Context context;

    public AddHasTagAdapter(List<HashTagBean> datas, Context context) {
        super(datas);
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // A null list shows zero chips, not an error.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public void onBindView(View view, int position) {
        LinearLayout tagLayout = (LinearLayout) view.findViewById(R.id.add_tag_layout);
        TextView tVtag = (TextView) view.findViewById(R.id.tag_item_tv);
        CheckBox checkBox = view.findViewById(R.id.tag_item_img);
        HashTagBean hashTagBean = datas.get(position);
        // The string resource is used as a format pattern, with the tag name as its single
        // argument.
        tVtag.setText(String.format(context.getResources().getString(R.string.add_tag_item), hashTagBean.getTag_name()));
        // A tap on the chip body does not reach the checkbox, so its state is flipped here by hand
        // and the background is set to match.
        view.setOnClickListener(v -> {
            if (!checkBox.isChecked()) {
                checkBox.setChecked(true);
                tagLayout.setBackground(context.getResources().getDrawable(R.drawable.add_tag_item_select));
            } else {
                checkBox.setChecked(false);
                tagLayout.setBackground(context.getResources().getDrawable(R.drawable.add_tag_item_un_select));

            }
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClicked(tagLayout, tVtag, checkBox, position);
            }
        });

        // Only the value 1 counts as selected; 0 or any other value shows the chip unselected.
        if (hashTagBean.getIsSelector() == 1){
            checkBox.setChecked(true);
            tagLayout.setBackground(context.getResources().getDrawable(R.drawable.add_tag_item_select));
        }else {
            checkBox.setChecked(false);
            tagLayout.setBackground(context.getResources().getDrawable(R.drawable.add_tag_item_un_select));
        }

        // By the time this runs, the checkbox's own click has already toggled it, so only the
        // background has to follow.
        checkBox.setOnClickListener(v -> {
            if (checkBox.isChecked()) {
                tagLayout.setBackground(context.getResources().getDrawable(R.drawable.add_tag_item_select));
            } else {
                tagLayout.setBackground(context.getResources().getDrawable(R.drawable.add_tag_item_un_select));
            }


            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClicked(tagLayout, tVtag, checkBox, position);
            }
        });
    }

    @Override
    public View createView(Context context, ViewGroup parent, int viewType) {
        // Inflated with no parent; the AutoWrapAdapter caller is left to attach the view.
        return LayoutInflater.from(context).inflate(R.layout.video_pubilsh_tag_item, null);
    }

    public interface OnItemClickListener {
        void onClicked(LinearLayout tagLayout, TextView tag, CheckBox checkBox, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public List<HashTagBean> getAllData() {
        // Returns the adapter's own list, so changes made through it show up in the adapter.
        return datas;
    }


    /**
     * The old list, unless it is the one passed in, is cleared before it is replaced, so anyone
     * still holding it sees it empty.
     */
    public void setData(List<HashTagBean> datas) {
        if (this.datas != null && this.datas != datas) {
            this.datas.clear();
        }
        this.datas = datas;
    }
}
