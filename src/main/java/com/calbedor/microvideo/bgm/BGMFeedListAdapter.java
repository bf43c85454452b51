/*
 * Feeds a list of music categories, one row per MusicType, where each row is a MusicChunkView
 * showing that type's name and tracks. Rows are recycled through a ViewHolder kept in the view
 * tag. Each getView rebinds the type and installs a new chunk listener, which forwards collect,
 * uncollect, play, use and "more" events to the single OnMusicChrunkClickListener set on the
 * adapter. Item clicks are not forwarded, and every event is dropped while no listener is set.
 */
package com.calbedor.microvideo.bgm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.bgm.view.MusicChunkView;
import com.calbedor.microvideo.common.view.AHCustomProgressDialog;
import com.calbedor.microvideo.entity.Music;
import com.calbedor.microvideo.entity.MusicType;

import java.util.List;

public class BGMFeedListAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, so changes to it appear here after
     * notifyDataSetChanged.
     */
    private List<MusicType> mMusics;
    private Context mContext;
    private AHCustomProgressDialog mDialog;

    public static class BGMListViewHolder {

        public MusicChunkView mMusicPlayView;
    }
    public BGMFeedListAdapter(Context context, List<MusicType> mMusics) {
        this.mMusics = mMusics;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return mMusics != null ? mMusics.size() : 0;
    }

    @Override
    public MusicType getItem(int position) {
        return mMusics != null ? mMusics.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BGMListViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new BGMListViewHolder();
            // Inflated without a parent; the holder is stored in the tag so a recycled view skips
            // findViewById.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_music_feed, null);
            viewHolder.mMusicPlayView = convertView.findViewById(R.id.music_play_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BGMListViewHolder) convertView.getTag();
            LvLog.v("BGMFeedListAdapter","Reuse MusicChunkView",viewHolder.mMusicPlayView);
        }
        final MusicType info = getItem(position);
        // Each bind resets the type, name and tracks, so a recycled view keeps nothing from the
        // category it showed before.
        viewHolder.mMusicPlayView.setMusicType(info);
        viewHolder.mMusicPlayView.setTypeName(info.getName());
        viewHolder.mMusicPlayView.reSetMusics(info.getMusics());

        // The listener is replaced on every bind so that callbacks from a recycled view report the
        // current row's tracks. It reads mOnMusicChrunkClickListener when an event fires, so a
        // listener set after binding still receives events.
        viewHolder.mMusicPlayView.setOnMusicChunkHandleListener(new MusicChunkView.OnMusicChunkHandleListener() {
            @Override
            public void onItemClick(Music music) {
            }

            @Override
            public void onMusicCollect(int index, Music music) {
                if (mOnMusicChrunkClickListener != null) {
                    mOnMusicChrunkClickListener.onMusicCollect(index, music);
                }
            }

            @Override
            public void onMusicUnCollect(int index, Music music) {
                // The chunk's uncollect event maps onto onCancelMusicCollect.
                if (mOnMusicChrunkClickListener != null) {
                    mOnMusicChrunkClickListener.onCancelMusicCollect(index, music);
                }
            }

            @Override
            public void onPlayMusic(int index, Music music) {
                if (mOnMusicChrunkClickListener != null) {
                    mOnMusicChrunkClickListener.onPlayMusic(index, music);
                }
            }

            @Override
            public void onUseMusic(int index, Music music) {
                if (mOnMusicChrunkClickListener != null) {
                    mOnMusicChrunkClickListener.onUseMusic(index, music);
                }
            }

            @Override
            public void onMoreClick(MusicType musicType) {
                if (mOnMusicChrunkClickListener != null) {
                    mOnMusicChrunkClickListener.onMore(musicType);
                }
            }
        });

        return convertView;
    }

    /**
     * Single receiver for all forwarded row events; it may be null, and every forwarding call
     * checks for that.
     */
    private OnMusicChrunkClickListener mOnMusicChrunkClickListener;

    public void setOnMusicChrunkClickListener(OnMusicChrunkClickListener onMusicChrunkClickListener) {
        mOnMusicChrunkClickListener = onMusicChrunkClickListener;
    }

    /**
     * Callbacks forwarded from each category row; the index and music come straight from the
     * MusicChunkView event.
     */
    public interface OnMusicChrunkClickListener {
        void onCancelMusicCollect(int index, Music music);

        void onMusicCollect(int index, Music music);

        void onPlayMusic(int index, Music music);

        void onUseMusic(int index, Music music);

        void onMore(MusicType musicType);


    }

}
