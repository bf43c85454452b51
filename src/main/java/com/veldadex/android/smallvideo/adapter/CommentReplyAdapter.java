/*
 * Shows a list of comment replies in a RecyclerView, where each row has the replier's avatar,
 * nickname, text and a friendly-formatted reply time. setData replaces the backing list with the
 * given replies sorted newest first by DateComparator. insertData puts one reply at the top
 * without re-sorting, and clearData empties the list. Each change calls notifyDataSetChanged, so
 * every visible row is rebound from the shared mData list by position.
 */
package com.veldadex.android.smallvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppDateMgr;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.smallvideo.bean.VideoCommentBean.Data;
import com.veldadex.android.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommentReplyAdapter extends RecyclerView.Adapter {
	
	private Context mContext;
	private int type = 0;
	/**
	 * The adapter owns this list. setData copies the caller's elements into it with addAll, after
	 * sorting the caller's list in place, and does not keep the caller's list.
	 */
	private List<Data> mData = new ArrayList<>();
	
	public CommentReplyAdapter(Context context,int type){
		this.mContext = context;
		this.type = type;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every row uses the same layout, so viewType is ignored and only one ViewHolder type is
		// ever created.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_video_content_layout,
																	parent,false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (null == mData || mData.isEmpty()) {
			return;
		}
		if (position > mData.size()) {return;}
		// Each bind reads the row straight from mData, so a change to mData only shows after a
		// notify call triggers a rebind.
		Data data = mData.get(position);
		ViewHolder vh = (ViewHolder)holder;
		GlideLoadUtils.getInstance().glideLoad(mContext,data.getUser_image(),vh.userHeadPic);
		vh.userName.setText(data.getUser_nickname());
		vh.userComments.setText(data.getContent());
		vh.replyTime.setText(AppDateMgr.formatFriendly(data.getReply_date()));
		vh.itemView.setTag(position);
	}

	@Override
	public int getItemCount() {
		return null != mData ? mData.size() : 0;
	}

	/**
	 * The sort runs on commentList itself, so the caller sees its own list reordered newest first.
	 * A null argument fails in Collections.sort before mData is touched.
	 */
	public void setData(List<Data> commentList) {
		if (null != mData && !mData.isEmpty()) {
			mData.clear();
		}
		
		sort(commentList);
		mData.addAll(commentList);
		notifyDataSetChanged();
	}
	
	private void sort(List<Data> commentList) {
		// For reply dates 100, 300 and 200, the list becomes 300, 200, 100.
		Collections.sort(commentList,new DateComparator());
	}
	
	/**
	 * Notifies only when there was something to remove, which avoids a full rebind of an already
	 * empty list.
	 */
	public void clearData() {
		if (!mData.isEmpty()) {
			mData.clear();
			notifyDataSetChanged();
		}
	}
	
    class ViewHolder extends RecyclerView.ViewHolder {
    	
    	private CircleImageView userHeadPic;
        private TextView userName;
        private TextView userComments;
        private TextView replyTime;
    	
        public ViewHolder(View view) {
            super(view);
            userHeadPic = (CircleImageView) view.findViewById(R.id.iv_user_head_pic);
            userName = (TextView) view.findViewById(R.id.tv_user_name);
            userComments = (TextView) view.findViewById(R.id.tv_content_text);
            replyTime = (TextView) view.findViewById(R.id.tv_reply_time);
        }
    }
	

	
	/**
	 * The reply goes to index 0 whatever its date. The newest-first order from setData holds only
	 * if this reply is also the latest.
	 */
	public void insertData(Data data) {
		mData.add(0, data);
		notifyDataSetChanged();
	}
	static class DateComparator implements Comparator<Data> {

        @Override
        public int compare(Data comment1, Data comment2) {
            Long time1 =  comment1.getReply_date();
            // The arguments are passed in swapped order (comment2 first), so a larger, later
            // timestamp sorts before a smaller one.
            return Long.compare(comment2.getReply_date(),time1);
        }
    }
}
