/*
 * Shows the chosen SelectModelBean items as checked chips, followed by one extra "select model"
 * chip with an add icon. Positions below the list size map to beans, and the last position is
 * always the add chip. Clicks on either kind are forwarded with their position. A listener can
 * spot the add chip by checking position == getAllData().size(), or a null list.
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
import com.veldadex.android.model.bean.SelectModelBean;

import java.util.List;

public class AddModelAdapter extends AutoWrapAdapter<SelectModelBean> {

    private OnItemClickListener mOnItemClickListener;
    private Context context;

    public AddModelAdapter(List<SelectModelBean> datas, Context context) {
        super(datas);
        this.context = context;
    }


    // One extra item at the end for the "select model" entry
    @Override
    public int getItemCount() {
        // For example, 2 models give 3 items (0 and 1 are models, 2 is the add chip). A null list
        // gives 1 item, the add chip alone.
        return datas != null ? (datas.size() + 1) : 1;
    }

    @Override
    public void onBindView(View view, int position) {
        LinearLayout tagLayout = (LinearLayout) view.findViewById(R.id.add_tag_layout);
        TextView tVtag = (TextView) view.findViewById(R.id.tag_item_tv);
        CheckBox checkBox = view.findViewById(R.id.tag_item_img);
        TextView add_icon = view.findViewById(R.id.tag_item_add_icon);
        // This test splits model chips from the trailing add chip; a null list always takes the
        // add-chip branch.
        if (datas != null && position < datas.size()) {
            SelectModelBean selectModelBean = datas.get(position);
            tVtag.setText(selectModelBean.getModelDescription());
            add_icon.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
            // Model chips are always drawn checked; the bean has no selection flag that is read
            // here.
            checkBox.setChecked(true);
            tagLayout.setBackground(context.getResources().getDrawable(R.drawable.add_tag_item_select));
        }else {
            // The add chip hides its checkbox, so that checkbox can't be tapped, and shows a fixed
            // label from resources in place of a bean's text.
            add_icon.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            tVtag.setText(context.getResources().getString(R.string.select_model));
        }
        // A tap on the chip body only notifies; unlike the checkbox path, it does not change the
        // checkbox or the background.
        view.setOnClickListener(v -> {

            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClicked(tagLayout, tVtag, checkBox, position);
            }
        });

        checkBox.setOnClickListener(v -> {
            // The checkbox has already toggled itself on this click, so the background just
            // mirrors its new state.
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
        return LayoutInflater.from(context).inflate(R.layout.video_pubilsh_model_item, null);
    }

    public interface OnItemClickListener {
        void onClicked(LinearLayout tagLayout, TextView tag, CheckBox checkBox, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public List<SelectModelBean> getAllData() {
        return datas;
    }
    /**
     * The old list, unless it is the one passed in, is cleared before it is replaced, so anyone
     * still holding it sees it empty.
     */
    public void setData(List<SelectModelBean> datas) {
        if (this.datas != null && this.datas != datas) {
            this.datas.clear();
        }
        this.datas = datas;
    }

}
