/*
 * Shows a list of ParametersItem rows, each with a name and a checkbox, and lets the user tap a
 * row to flip its selection. setData replaces the adapter's own list and redraws everything. A row
 * tap flips that item's sel flag and redraws only that row. If a listener is set, the tap then
 * gathers every selected item, in list order, and passes them to OnSelItemListener.
 */
package com.veldadex.android.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;
import com.veldadex.android.search.bean.ParametersItem;

import java.util.ArrayList;
import java.util.List;

public class ParametersDialogAdapter extends RecyclerView.Adapter<ParametersDialogAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The adapter owns this list; setData copies the entries in, so later changes to the caller's
     * list don't show here until setData is called again.
     */
    private List<ParametersItem> mData = new ArrayList<>();
    private OnSelItemListener mOnSelItemListener;


    public ParametersDialogAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Clears first and then adds, so the result holds exactly the new entries with no leftovers
     * from a previous call.
     */
    public void setData(List<ParametersItem> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_parameters, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        holder.mTvItemName.setText(mData.get(position).getName());
        holder.mCbItem.setChecked(mData.get(position).isSel());
        // The checkbox only displays the sel flag; making it unclickable leaves the row click
        // below as the only way the selection changes.
        holder.mCbItem.setClickable(false);
        holder.mLayout.setTag(position);

        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read back from the tag at click time rather than captured, so
                // the row uses whatever position it was last bound with.
                int mPosition = (int) holder.mLayout.getTag();
                mData.get(mPosition).setSel(!mData.get(mPosition).isSel());
                notifyItemChanged(mPosition);

                if (mOnSelItemListener != null) {
                    // The selected list is rebuilt from scratch on every tap. For items A, B, C
                    // with A and C selected, the listener gets [A, C]; with nothing selected it
                    // gets an empty list.
                    List<ParametersItem> mSelData = new ArrayList<>();
                    for (int i = 0; i < mData.size(); i++) {
                        if (mData.get(i).isSel()) {
                            mSelData.add(mData.get(i));
                        }
                    }

                    mOnSelItemListener.onSelItemClick(mSelData);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mLayout;
        CheckBox mCbItem;
        TextView mTvItemName;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);

            mCbItem = itemView.findViewById(R.id.cb_item);
            mTvItemName = itemView.findViewById(R.id.tv_item_name);
            mLayout = itemView.findViewById(R.id.ll_item);

        }
    }

    /**
     * Passing null stops selection reports, but taps still toggle items.
     */
    public void setSelItemListener(OnSelItemListener onSelItemListener) {
        this.mOnSelItemListener = onSelItemListener;
    }

    public interface OnSelItemListener {
        void onSelItemClick(List<ParametersItem> data);
    }
}
