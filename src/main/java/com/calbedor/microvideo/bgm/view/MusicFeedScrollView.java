/*
 * Presents a music recommendation page as one scrollable column: a fixed header section, then a
 * variable list of per-category chunks, plus a top tip view exposed through
 * RefreshableTopViewHolder. Callers push data in through the setters and build the chunk list with
 * setDynamic, then call notifyDataSetChanged so that the header and every chunk refresh. User
 * actions from the header and from each chunk all go to the single OnScrollFeedHandleListener held
 * here, so the owner registers one callback.
 */
package com.calbedor.microvideo.bgm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.view.tipview.RefreshableTopView;
import com.calbedor.microvideo.common.view.tipview.RefreshableTopViewHolder;
import com.calbedor.microvideo.entity.Music;
import com.calbedor.microvideo.entity.MusicType;

import java.util.List;

/**
 * Each constructor runs initView, so the child views exist and are wired before any setter can be
 * called.
 */
public class MusicFeedScrollView extends ScrollView implements RefreshableTopViewHolder {

    private LinearLayout mDynamicContainer; // 动态地推荐场景

    private MusicFeedFixedView mMusicFeedFixedView; // 固定的布局(推荐页面的头部)

    /**
     * Single outlet for all user actions. Every forwarding call checks it for null, so events
     * raised before it is set are dropped.
     */
    private OnScrollFeedHandleListener mOnScrollFeedHandleListener;

    private RefreshableTopView mRefreshableTopView;

    public MusicFeedScrollView(Context context) {
        super(context);
        initView();
    }

    public MusicFeedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MusicFeedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * ScrollView accepts only one direct child, so the whole page is inflated as a single view and
     * added once. The three lookups below need the layout to contain those ids with matching view
     * types, or the casts throw.
     */
    private void initView() {
        // Inflated with a null parent, so the root's layout_ attributes are not applied and
        // addView gives it the ScrollView's default params.
        View musicFeedPageView = LayoutInflater.from(getContext()).inflate(R.layout
                .littleav_music_feed_scrollview, null);
        addView(musicFeedPageView);

        mMusicFeedFixedView = (MusicFeedFixedView) musicFeedPageView.findViewById(R.id.feed_fixedview);

        mDynamicContainer = (LinearLayout) musicFeedPageView.findViewById(R.id.linear_dynamic_feed_container);

        mRefreshableTopView = (RefreshableTopView) musicFeedPageView.findViewById(R.id.error_tip_view);

        // Must run after the header lookup, since it registers on mMusicFeedFixedView.
        setListener();
    }

    private void setListener() {
        mMusicFeedFixedView.setOnFixedFeedHandleListener(new MusicFeedFixedView.OnFixedFeedHandleListener() {
            @Override
            public void onMoreRecommend() {
                if (mOnScrollFeedHandleListener != null) {
                    // The header's recommendation entry has no MusicType of its own. One is built
                    // here with name 推荐 and typeid 0 and sent through the same onMoreMusic path as
                    // a category click.
                    MusicType musicType = new MusicType();
                    musicType.setName("推荐");
                    musicType.setTypeid(0);
                    mOnScrollFeedHandleListener.onMoreMusic(musicType);
                }
            }

            @Override
            public void onMoreMusicType(List<MusicType> musicTypes) {
                if (mOnScrollFeedHandleListener != null) {
                    mOnScrollFeedHandleListener.onMoreMusicType(musicTypes);
                }
            }

            @Override
            public void onMusicTypeItemClick(MusicType musicType) {
                if (mOnScrollFeedHandleListener != null) {
                    mOnScrollFeedHandleListener.onMoreMusic(musicType);
                }
            }

            @Override
            public void onCollectMusic(int index, Music music) {
                // Header naming differs from the outer listener: collect maps to onMusicCollect,
                // and uncollect (below) maps to onCancelMusicCollect.
                if (mOnScrollFeedHandleListener != null) {
                    mOnScrollFeedHandleListener.onMusicCollect(index, music);
                }
            }

            @Override
            public void onUnCollectMusic(int index, Music music) {
                if (mOnScrollFeedHandleListener != null) {
                    mOnScrollFeedHandleListener.onCancelMusicCollect(index, music);
                }
            }

            @Override
            public void onUseMusic(int index, Music music) {
                if (mOnScrollFeedHandleListener != null) {
                    mOnScrollFeedHandleListener.onUseMusic(index, music);
                }
            }

            @Override
            public void onPlayMusic(int index, Music music) {
                if (mOnScrollFeedHandleListener != null) {
                    mOnScrollFeedHandleListener.onPlayMusic(index, music);
                }
            }
        });
    }

    public void setRecommendMusics(List<Music> musics) {
        mMusicFeedFixedView.setRecommendMusics(musics);
    }

    public void setHotMusics(List<Music> musics) {
        mMusicFeedFixedView.setHotMusics(musics);
    }

    public void setFastestMusics(List<Music> musics) {
        mMusicFeedFixedView.setFastestMusics(musics);
    }

    public void setMusicTypes(List<MusicType> musicTypeList) {
        mMusicFeedFixedView.setMusicTypes(musicTypeList);
    }

    /**
     * Rebuilds the chunk list from scratch, and old chunks are removed first, so repeated calls
     * replace rather than append. One MusicChunkView is created per MusicType, in list order, and
     * fed that type's name and musics. The list must not be null; an empty list leaves the
     * container empty.
     */
    public void setDynamic(List<MusicType> musicList) {
        mDynamicContainer.removeAllViews();
        for (MusicType musicType : musicList) {
            MusicChunkView musicChunkView = new MusicChunkView(getContext());
            musicChunkView.setMusicType(musicType);
            musicChunkView.setTypeName(musicType.getName());
            musicChunkView.setMusics(musicType.getMusics());
            // Each chunk gets its own relay that reads the outer listener at event time, so a
            // listener set after setDynamic still receives these events.
            musicChunkView.setOnMusicChunkHandleListener(new MusicChunkView.OnMusicChunkHandleListener() {
                @Override
                public void onItemClick(Music music) {

                }

                @Override
                public void onMoreClick(MusicType musicType) {
                    if (mOnScrollFeedHandleListener != null) {
                        mOnScrollFeedHandleListener.onMoreMusic(musicType);
                    }
                }

                @Override
                public void onMusicCollect(int index, Music music) {
                    if (mOnScrollFeedHandleListener != null) {
                        mOnScrollFeedHandleListener.onMusicCollect(index, music);
                    }
                }

                @Override
                public void onMusicUnCollect(int index, Music music) {
                    if (mOnScrollFeedHandleListener != null) {
                        mOnScrollFeedHandleListener.onCancelMusicCollect(index, music);
                    }
                }

                @Override
                public void onPlayMusic(int index, Music music) {
                    if (mOnScrollFeedHandleListener != null) {
                        mOnScrollFeedHandleListener.onPlayMusic(index, music);
                    }
                }

                @Override
                public void onUseMusic(int index, Music music) {
                    if (mOnScrollFeedHandleListener != null) {
                        mOnScrollFeedHandleListener.onUseMusic(index, music);
                    }
                }
            });
            mDynamicContainer.addView(musicChunkView);
        }
    }

    /**
     * Header data is refreshed every time. Chunks only exist after setDynamic, hence the early
     * return when the container is empty.
     */
    public void notifyDataSetChanged() {
        mMusicFeedFixedView.notifyDataSetChanged();

        if (mDynamicContainer.getChildCount() == 0) {
            return;
        }

        for (int index = 0; index < mDynamicContainer.getChildCount(); index ++) {
            // The cast holds because setDynamic is the only code that adds children to this
            // container, and it adds only MusicChunkView instances.
            MusicChunkView musicChunkView = (MusicChunkView) mDynamicContainer.getChildAt(index);
            musicChunkView.notifyDataSetChanged();
        }
    }

    public void setOnScrollFeedHandleListener(OnScrollFeedHandleListener mOnFeedHandleListener) {
        this.mOnScrollFeedHandleListener = mOnFeedHandleListener;
    }

    @Override
    public RefreshableTopView getRefreshableTopView() {
        return mRefreshableTopView;
    }

    /**
     * Receives every action from both the header and the chunks; index and Music pass through
     * unchanged from the view that raised them.
     */
    public interface OnScrollFeedHandleListener {

        void onMusicCollect(int index, Music music);

        void onCancelMusicCollect(int index, Music music);

        void onUseMusic(int index, Music music);

        void onPlayMusic(int index, Music music);

        void onMoreMusicType(List<MusicType> musicTypeList);

        void onMoreMusic(MusicType musicType);

    }

}
