/*
 * Lists score items as rows that show a category code, the numeric score and a star bar set to
 * that score. setData swaps in the caller's list and redraws every row. Each bind reads the item
 * at its position from the current list.
 */
package com.veldadex.android.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.home.bean.ScoreBean;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页达人点评适配器
 */
public class HomeResRewAdapter extends RecyclerView.Adapter<HomeResRewAdapter.HomeResRewViewHolder> {
    /**
     * Starts empty, so no rows appear before setData.
     */
    private List<ScoreBean.ScoreItem> mList = new ArrayList<>();
    private Context mContext;

    public HomeResRewAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public HomeResRewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HomeResRewViewHolder rewViewHolder = new HomeResRewViewHolder(LayoutInflater.from(mContext).
                inflate(R.layout.item_home_res_review, parent, false));
        return rewViewHolder;
    }

    @Override
    public void onBindViewHolder(HomeResRewViewHolder holder, int position) {
        holder.tvTitle.setText(mList.get(position).getCategory_code());
        // Appending "" passes text to setText; a bare int would be taken as a string resource id.
        holder.tvScore.setText(mList.get(position).getScore()+"");
        // The same score drives both the number and the stars, so the two match on every row.
        holder.ratingbar.setRating(mList.get(position).getScore());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setData(List<ScoreBean.ScoreItem> mScoreList) {
        // Keeps the caller's list itself; it must not be null, because getItemCount calls size on
        // it.
        this.mList = mScoreList;
        notifyDataSetChanged();
    }

    class HomeResRewViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.ratingbar)
        ScaleRatingBar ratingbar;
        @BindView(R.id.tv_score)
        TextView tvScore;

        public HomeResRewViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
