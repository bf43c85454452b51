/*
 * Lists the cars chosen for comparison in a dialog, one row per ListBean, with make and model on
 * the first line and gearbox on the second. setData copies the given items into the adapter's own
 * list and redraws every row. A row's delete icon removes that item and then notifies
 * OnDeleteItemListener. Tapping a row toggles its selection, capped at four selected items, and
 * then calls onSelItemClick. Selection lives in each bean's sel flag, so every bind redraws the
 * checkbox from the data.
 */
package com.veldadex.android.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;
import com.veldadex.android.search.bean.StoctListBean;

import java.util.ArrayList;
import java.util.List;

public class CompareDialogAdapter extends RecyclerView.Adapter<CompareDialogAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The adapter's own copy of the items; setData clears and refills it, and the delete click
     * removes from it directly.
     */
    private List<StoctListBean.ResultBean.ListBean> mData = new ArrayList<>();
    private OnDeleteItemListener mOnDeleteItemListener;

    public void setData(List<StoctListBean.ResultBean.ListBean> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public interface OnDeleteItemListener {
        void onDeleteItemClick(View view, int position);

        void onSelItemClick();
    }

    public CompareDialogAdapter(Context context) {
        mContext = context;
    }

    @Override
    public CompareDialogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_compare, parent, false);
        CompareDialogAdapter.ViewHolder holder = new CompareDialogAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The divider is hidden only under the last row; with three items, only position 2 has no
        // line.
        if (position == mData.size() - 1) {
            holder.mTvCompareLine.setVisibility(View.GONE);
        } else {
            holder.mTvCompareLine.setVisibility(View.VISIBLE);
        }
        holder.mTvCompare1.setText(mData.get(position).getMakename() + " " + mData.get(position).getModelname());
        holder.mTvCompare2.setText(mData.get(position).getGearbox());
        // position is the value captured at bind time; notifyDataSetChanged below rebinds every
        // row, so the remaining rows get listeners with their new positions.
        holder.mIvCompareDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mData.remove(position);
                notifyItemRemoved(position);
                notifyDataSetChanged();
                if (mOnDeleteItemListener != null) {
                    // The listener is told after the item is gone, and receives the index the item
                    // had before removal.
                    mOnDeleteItemListener.onDeleteItemClick(v, position);
                }
            }
        });
        holder.mCheckBox.setChecked(mData.get(position).isSel());
        // The checkbox ignores direct taps, so selection changes only through the row click below,
        // which enforces the limit.
        holder.mCheckBox.setClickable(false);
        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData.get(position).isSel()) {
                    holder.mCheckBox.setChecked(false);
                    mData.get(position).setSel(false);
                } else {
                    // Counts the items already selected. With three selected, sel is 3 and the tap
                    // selects a fourth; with four selected, the tap changes nothing.
                    int sel = 0;
                    for (int i = 0; i < mData.size(); i++) {
                        if (mData.get(i).isSel()) {
                            sel++;
                        }
                    }
                    // at most four items can be selected at once
                    if (sel < 4) {
                        holder.mCheckBox.setChecked(true);
                        mData.get(position).setSel(true);
                    }
                }
                // Called after every row tap, including a tap that the limit refused.
                if (mOnDeleteItemListener != null) {
                    mOnDeleteItemListener.onSelItemClick();
                }
            }
        });
    }

    public void setDeleteItemListener(OnDeleteItemListener listener) {
        mOnDeleteItemListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLayout;
        CheckBox mCheckBox;
        TextView mTvCompare1;
        TextView mTvCompare2;
        TextView mTvCompareLine;
        ImageView mIvCompareDelete;

        private ViewHolder(View itemView) {
            super(itemView);
            mLayout = (LinearLayout) itemView.findViewById(R.id.ll_compare);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.cb_item);
            mTvCompare1 = (TextView) itemView.findViewById(R.id.tv_compare_1);
            mTvCompare2 = (TextView) itemView.findViewById(R.id.tv_compare_2);
            mTvCompareLine = (TextView) itemView.findViewById(R.id.tv_compare_line);
            mIvCompareDelete = (ImageView) itemView.findViewById(R.id.iv_compare_delete);
        }
    }
}
