/*
 * Lists sort option strings and marks the one at selectPosition with bold text and a visible check
 * icon. Tapping a row does not change the mark; it only passes the row's position and text to
 * OnItemClickListener. The caller moves the mark with setSelectOption, which redraws every row.
 * View fields in each holder are filled by ButterKnife from the @BindView ids.
 */
package com.veldadex.android.search.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;

import java.util.List;

public class SortOptionAdapter extends RecyclerView.Adapter<SortOptionAdapter.SortOptionViewHolder> {

    private Context mContext;

    /**
     * The list is kept by reference and may be null, which getItemCount treats as empty.
     */
    private List<String> mData;


    /**
     * Index of the marked option. A value outside the list, such as -1, leaves no row marked.
     */
    private int selectPosition;

    public SortOptionAdapter(Context mContext, List<String> mData, int selectPosition) {
        this.mContext = mContext;
        this.mData = mData;
        this.selectPosition = selectPosition;
    }

    /**
     * The previous index is not kept, so a full refresh is used to redraw both the old and the new
     * marked rows.
     */
    public void setSelectOption(int selectPosition){
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SortOptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SortOptionViewHolder(LayoutInflater.from(mContext).inflate(R.layout.search_sort_car_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SortOptionViewHolder holder, int position) {
        if (mData == null || mData.size() <= position) {
            return;
        }
        final String option = mData.get(position);

        holder.sortCategory.setText(option);
        // Both branches set the typeface and check icon, so a recycled row never keeps the styling
        // of a previous position.
        if (position == selectPosition){
            holder.sortCategory.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.selectCheck.setVisibility(View.VISIBLE);
        } else {
            holder.sortCategory.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.selectCheck.setVisibility(View.GONE);
        }

        // The click handler below uses the position captured at bind time, not this tag.
        holder.sortCategoryLayout.setTag(position);

        holder.sortCategoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tap is only reported; the mark moves only if the listener calls
                // setSelectOption.
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(position, option);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    class SortOptionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_sort_category_name)
        TextView sortCategory;
        @BindView(R.id.ll_sort_category)
        LinearLayout sortCategoryLayout;
        @BindView(R.id.iv_select_check)
        ImageView selectCheck;

        public SortOptionViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills the three annotated fields from itemView here, so they are null
            // until this line runs.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * If this is null, row taps are ignored.
     */
    private OnItemClickListener itemClickListener;
    public interface OnItemClickListener {
        void onItemSelected(int position, String option);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
