/*
 * Declares an adapter for news rows whose item count is always zero, so the list stays empty;
 * setData leaves it unchanged.
 */
package com.veldadex.android.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import java.util.List;

public class HomeResNewsAdapter extends RecyclerView.Adapter<HomeResNewsAdapter.HomeResNewsViewHolder> {

    public HomeResNewsAdapter(Context context) {

    }

    @Override
    public HomeResNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(HomeResNewsViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // With zero items, RecyclerView never calls onCreateViewHolder or onBindViewHolder.
        return 0;
    }

    public void setData(List<String> newslist) {
    }

    class HomeResNewsViewHolder extends RecyclerView.ViewHolder {

        public HomeResNewsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
