/*
 * RecyclerView adapter for the recommended-music list, where row 0 is a header row and every later
 * row is a music item, both read from the same list. A single selected position, mSelectPos,
 * drives the selected text state, the header's selection stroke, the item progress bar and the cut
 * button; -1 means nothing is selected. Clicking cut forwards to an optional listener, and the
 * callback carries no position.
 */
package com.calbedor.microvideo.editor.audio;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.BaseRecyclerAdapter;
import com.calbedor.microvideo.common.view.SquareProgressBar;
import com.calbedor.microvideo.entity.Music;
import com.calbedor.microvideo.utils.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * 推荐音乐页面Adapter
 */

public class RecommendMusicAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    private final int TYPE_HEAD = 1;
    private final int TYPE_ITEM = 2;
    private Context mContext;
    /**
     * Index into mMusics of the selected row; 0 selects the header, -1 selects nothing.
     */
    private int mSelectPos = 0;
    /**
     * Only stored and returned for callers; binding reads mSelectPos alone.
     */
    private int mLastSelectPos = 0;
    private ArrayList<Music> mMusics;
    private OnMusicOperateListener mMusicOperateListener;

    public RecommendMusicAdapter(Context context,ArrayList<Music> musics){
        mContext = context;
        mMusics = musics;
    }

    @Override
    public void onBindVH(RecyclerView.ViewHolder holder, int position) {
        // onCreateVH creates only these two holder types, so any holder that is not an item holder
        // is the header.
        if(holder instanceof RecommendMusicHolder){
            bindCommonItemHolder((RecommendMusicHolder)holder,position);
        }else {
            bindHeaderHolder((RecommendMusicHeaderHolder) holder, position);
        }
    }

    private void bindHeaderHolder(RecommendMusicHeaderHolder holder, int position) {
        // The header row also takes its entry from mMusics, so the list's first element supplies
        // the header's name and the item count includes it.
        Music music = mMusics.get(position);
        if(position == 0){
            holder.musicNameTv.setText(music.getMusicName());
            holder.musicNameTv.setSelected( mSelectPos == 0);
            holder.selStrokeView.setVisibility(mSelectPos == 0? View.VISIBLE:View.GONE);
        }
    }

    private void bindCommonItemHolder(RecommendMusicHolder holder, final int position) {

        final Music music = mMusics.get(position);
        // A 3dp radius rounds the thumbnail after it is center-cropped; the 300x300 override fixes
        // the decoded size, and the placeholder shows until the image loads.
        int cornerRadii = (int)ScreenUtils.dp2px(mContext, 3);
        RequestOptions roundColorOptions = new RequestOptions()
                .transforms(new Transformation[]{new CenterCrop(),new RoundedCorners(cornerRadii)})
                .override(300, 300)
                .placeholder(R.drawable.lv_music_edit_none_bg);
        Glide.with(mContext).load(Uri.parse(music.getSmallImg())).apply(roundColorOptions).into(holder.musicIcon);
        holder.musicName.setText(music.getMusicName());
        holder.musicName.setSelected(mSelectPos == position);
        // The listener is reset on every bind and reads mMusicOperateListener at click time, so a
        // listener set later still receives clicks.
        holder.cutIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mMusicOperateListener != null){
                    mMusicOperateListener.onCutMusic();
                }
            }
        });
        holder.musicProgressbar.setVisibility(mSelectPos == position? View.VISIBLE:View.GONE);
        holder.musicProgressbar.setRoundedCorners(true,ScreenUtils.dp2px(mContext,2));
        holder.musicProgressbar.setProgress(music.getDownloadProgress());
        holder.musicProgressbar.setColor("#0055ff");
        holder.musicProgressbar.setWidth(2);
        // The cut button needs both selection and a full download: with mSelectPos 2, row 2 shows
        // it only when its progress is 100, while row 3 hides both bar and button.
        holder.cutIv.setVisibility(mSelectPos == position && music.getDownloadProgress() == 100? View.VISIBLE:View.GONE);

    }

    @Override
    public RecyclerView.ViewHolder onCreateVH(ViewGroup parent, int viewType) {
        if(viewType == TYPE_HEAD){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_music_header,null);
            return new RecommendMusicHeaderHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_music,null);
            return new RecommendMusicHolder(view);
        }

    }

    @Override
    public int getItemCount() {
        return mMusics.size();
    }

    public void cancelSelectState() {
        // Refreshes only the row that was selected; with -1 no row matches, so it redraws
        // unselected. For example, if mSelectPos was 0, row 0 loses its stroke.
        int lastPos = mSelectPos;
        mSelectPos = -1;
        notifyItemChanged(lastPos);
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on position, matching onBindVH's split at row 0.
        return position == 0? TYPE_HEAD:TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names a slot, not a song.
        return position;
    }

    public void setSelectPos(int selectPos){
        // Does not notify the adapter; rows change only after the caller refreshes them.
        mSelectPos = selectPos;
    }

    public int getSelectPos() {
        return mSelectPos;
    }

    public int getLastSelectPos() {
        return mLastSelectPos;
    }

    public void setLastSelectPos(int lastSelectPos) {
        mLastSelectPos = lastSelectPos;
    }

    public static class RecommendMusicHeaderHolder extends RecyclerView.ViewHolder{
        ImageView noneMusicIv;
        TextView musicNameTv;
        View selStrokeView;
        public RecommendMusicHeaderHolder(View itemView) {
            super(itemView);
            noneMusicIv = itemView.findViewById(R.id.iv_music_edit_none);
            musicNameTv = itemView.findViewById(R.id.tv_music_name_none);
            selStrokeView = itemView.findViewById(R.id.none_sel_troke);
        }
    }
    public static class RecommendMusicHolder extends RecyclerView.ViewHolder{
        ImageView noneMusicIv;
        ImageView musicIcon;
        TextView musicName;
        ImageView cutIv;
        SquareProgressBar musicProgressbar;
        public RecommendMusicHolder(View itemView) {
            super(itemView);
            musicIcon = itemView.findViewById(R.id.draweeview_music_icon);
            musicName = itemView.findViewById(R.id.tv_music_name);
            cutIv = itemView.findViewById(R.id.iv_music_cut);
            musicProgressbar = itemView.findViewById(R.id.music_progressbar);
            noneMusicIv = itemView.findViewById(R.id.iv_music_edit_none);
        }
    }

    public void setmMusicOperateListener(OnMusicOperateListener musicOperateListener) {
        this.mMusicOperateListener = musicOperateListener;
    }

    public interface OnMusicOperateListener{
        void onCutMusic();
    }
}
