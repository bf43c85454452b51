/*
 * Binds a list of Music items to MusicOperateItemView rows and turns each row action into an
 * OnMusicHandleListener call. getView reuses recycled rows through a view holder kept in the row's
 * tag. It pushes the row's Music into the item view and then installs a fresh operate listener
 * that captures that row's position. A use click is first reported to PVManager and only then
 * passed to the handler.
 */
package com.calbedor.microvideo.bgm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.bgm.OnMusicHandleListener;
import com.calbedor.microvideo.bgm.view.MusicOperateItemView;
import com.calbedor.microvideo.entity.Music;
import com.calbedor.microvideo.support.PVManager;

import java.util.List;

public class BGMListAdapter extends BaseAdapter {
    private static final String TAG = "BGMListAdapter";
    /**
     * Held by reference. A null list makes getCount return 0, so the list view asks for no rows
     * and getView never sees the null from getItem.
     */
    private List<Music> mMusics;
    private Context mContext;
    /**
     * Each row callback reads this field when it fires, not when the row was bound, so a listener
     * set after the rows are drawn still receives their events.
     */
    private OnMusicHandleListener mOnMusicHandleListener;

    public BGMListAdapter(Context context, List<Music> musics){
        this.mMusics = musics;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mMusics!=null?mMusics.size():0;
    }

    @Override
    public Music getItem(int i) {
        return mMusics!=null?mMusics.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so an item's id changes whenever items are inserted, removed or
        // reordered ahead of it.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        BGMListViewHolder holder;
        // A null view means no row is free for reuse. Otherwise the holder stored in the tag at
        // inflation is read back, so the item view is not looked up again.
        if (view == null){
            holder = new BGMListViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_common_music,null);
            holder.mMusicPlayView = view.findViewById(R.id.music_operate_item);
            view.setTag(holder);
        }else {
            holder = (BGMListViewHolder) view.getTag();
        }
        final Music music = getItem(position);
        holder.mMusicPlayView.setData(music);
        // A new listener is set on every bind because a recycled row's old listener would still
        // hold the position and music of the row it showed before.
        holder.mMusicPlayView.setOnMusicOperateListener(new MusicOperateItemView.OnMusicOperateListener() {
            @Override
            public void onUse(final Music music) {
                // position+1 makes the reported position 1-based, so the first row reports 1 and
                // the fifth reports 5.
                PVManager.bgmUseClickEvent(mContext,music.getMusicid(),music.getMusicName(),position+1);
                if (mOnMusicHandleListener!=null){
                    mOnMusicHandleListener.onUseMusic(music);
                }
            }

            @Override
            public void onPlayMusic(Music music) {
                if (mOnMusicHandleListener!=null){
                    mOnMusicHandleListener.onPlayMusic(music);
                }
            }

            @Override
            public void onStopMusic(Music music) {

            }

            @Override
            public void onCollect(Music music) {
                LvLog.d(TAG,"onCollect:"+music.getMusicName());
                if (mOnMusicHandleListener!=null){
                    mOnMusicHandleListener.onMusicCollect(-1,music);
                }
            }

            @Override
            public void onUnCollect(Music music) {
                LvLog.d(TAG,"onUnCollect:"+music.getMusicName());
                if (mOnMusicHandleListener!=null){
                    mOnMusicHandleListener.onCancelMusicCollect(-1,music);
                }
            }
        });


        return view;
    }

    public void setOnMusicHandleListener(OnMusicHandleListener listener) {
        this.mOnMusicHandleListener = listener;
    }

    public static class BGMListViewHolder {

        public MusicOperateItemView mMusicPlayView;
    }

    private void onChooseBGM(Music music){
        if (mOnMusicHandleListener !=null){
            mOnMusicHandleListener.onUseMusic(music);
        }
    }
}
