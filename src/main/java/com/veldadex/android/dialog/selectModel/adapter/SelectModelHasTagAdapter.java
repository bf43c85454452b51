/*
 * Renders a brand's series as tappable tags whose selected state lives on the SubsystemItem
 * objects themselves, in a list shared with the caller. Each bind sets an item's flag from the
 * picked models given at construction. A tap flips the flag and colours, then reports the position
 * to the listener.
 */
package com.veldadex.android.dialog.selectModel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldadex.android.R;
import com.veldadex.android.base.AutoWrapAdapter;
import com.veldadex.android.dialog.selectModel.bean.SelectorItemDataBean;
import com.veldadex.android.research.bean.SubsystemItem;

import java.util.ArrayList;
import java.util.List;

public class SelectModelHasTagAdapter extends AutoWrapAdapter<SubsystemItem> {
    private final Context context;

    private OnItemClickListener mOnItemClickListener;
    /**
     * Models already picked for the brand, matched against tags by id; may be null, in which case
     * no tag starts selected.
     */
    private final ArrayList<SelectorItemDataBean> itemDataBeans;

    public SelectModelHasTagAdapter(Context context, List<SubsystemItem> data, ArrayList<SelectorItemDataBean> dataBeans) {
        super(data);
        this.context = context;
        this.itemDataBeans = dataBeans;
    }

    @Override
    public int getItemCount() {
        // A null list counts as no tags.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public void onBindView(View viewHolder, final int position) {
        final LinearLayout layout = viewHolder.findViewById(R.id.add_tag_layout);
        final TextView tv = viewHolder.findViewById(R.id.tag_item_tv);
        final SubsystemItem subsystemItem = datas.get(position);
        // Ids are compared as strings, so numeric ids of different types still match. The loop
        // stops at the first match, so the flag ends as 1 only if some picked model has this id. A
        // non-null but empty list leaves the flag at 0.
        if (itemDataBeans != null) {
            subsystemItem.setIsSelector(0);
            for (SelectorItemDataBean itemDataBean : itemDataBeans) {
                if (("" + itemDataBean.getModelId()).equals("" + subsystemItem.getId())) {
                    subsystemItem.setIsSelector(1);
                    break;
                } else {
                    subsystemItem.setIsSelector(0);
                }
            }
        } else {
            subsystemItem.setIsSelector(0);
        }
        tv.setText(subsystemItem.getName());
        // The flag and colours change before the listener runs, so the listener sees the new
        // state.
        viewHolder.setOnClickListener(v -> {
            if (subsystemItem.getIsSelector() != 1) {
                subsystemItem.setIsSelector(1);
                tv.setTextColor(context.getResources().getColor(R.color.color_0059EE));
                layout.setBackground(context.getResources().getDrawable(R.drawable.add_tag_item_select));
            } else {
                subsystemItem.setIsSelector(0);
                tv.setTextColor(context.getResources().getColor(R.color.color_1C1C28));
                layout.setBackground(context.getResources().getDrawable(R.drawable.add_tag_item_un_select));
            }
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClicked(layout, tv, position);
            }
        });
        // The colours on bind follow the flag computed above, so a rebuilt adapter shows the saved
        // picks.
        if (subsystemItem.getIsSelector() == 1) {
            layout.setBackground(context.getResources().getDrawable(R.drawable.add_tag_item_select));
            tv.setTextColor(context.getResources().getColor(R.color.color_0059EE));
        } else {
            layout.setBackground(context.getResources().getDrawable(R.drawable.add_tag_item_un_select));
            tv.setTextColor(context.getResources().getColor(R.color.color_1C1C28));
        }
    }

    @Override
    public View createView(Context context, ViewGroup parent, int type) {
        return LayoutInflater.from(context).inflate(R.layout.select_model_tag_item, parent, false);
        //返回item
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onClicked(LinearLayout layout, TextView textView, int position);
    }

    /**
     * Returns the adapter's own list, so changes made to it by the caller show up in this adapter.
     */
    public List<SubsystemItem> getAllData() {
        return datas;
    }

    /**
     * The old list, unless it is the one passed in, is cleared in place before the new one is taken,
     * and no redraw is triggered.
     */
    public void setData(List<SubsystemItem> subsystemItems) {
        if (this.datas != subsystemItems) {
            this.datas.clear();
        }
        this.datas = subsystemItems;
    }
}
