/*
 * RecyclerView adapter that lists draft reviews, showing each draft's title and creation time.
 * Tapping a row passes that draft's seriesId, subSeriesId and evaluationId to the OnCloseListener.
 * The adapter keeps the caller's list by reference, and the holder's view fields are filled
 * through ButterKnife.
 */
package com.veldadex.android.research.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppDateMgr;
import com.veldadex.android.research.bean.ReviewsDraftBean;

import java.util.ArrayList;
import java.util.List;

public class ReviewsDraftAdapter extends RecyclerView.Adapter<ReviewsDraftAdapter.ReviewsDraftViewHolder> {
    private Context mContext;
    private List<ReviewsDraftBean.ResultBean> mList = new ArrayList<>();
    private OnCloseListener listener;

    /**
     * The passed list replaces the field's initial ArrayList and is kept by reference, so the
     * caller must notify the adapter after changing it; a null list makes getItemCount throw.
     */
    public ReviewsDraftAdapter(Context context, List<ReviewsDraftBean.ResultBean> mList) {
        mContext = context;
        this.mList = mList;
    }


    @Override
    public ReviewsDraftViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ReviewsDraftViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_reviews_draft, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ReviewsDraftViewHolder viewHolder, int i) {
        ReviewsDraftBean.ResultBean resultBean = mList.get(i);
        viewHolder.tvTitle.setText(resultBean.getTitle());
        // Formats the creation time as hour:minute followed by day/month, with no year.
        viewHolder.tvTime.setText(AppDateMgr.formatDateTime(resultBean.getCreatedTime(), "HH:mm dd/MM"));
        // A fresh listener is installed on every bind and captures this position's bean, so a
        // recycled holder always reports the item it currently shows.
        viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the row is tapped, so one set after binding still
                // receives clicks.
                if (listener != null) {
                    listener.onClose(resultBean.getSeriesId(), resultBean.getSubSeriesId(), resultBean.getEvaluationId());
                }
            }
        });
    }

    public void setCloseListener(OnCloseListener listener) {
        this.listener = listener;
    }

    public interface OnCloseListener {
        void onClose(int seriesId, int subSeriesId, int evaluationId);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ReviewsDraftViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.ll_item)
        LinearLayout llItem;

        public ReviewsDraftViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated ViewBinding class; a missing id
            // throws here.
            ButterKnife.bind(this, itemView);
        }
    }
}
