/*
 * Stacks three MusicChunkView lists (recommend, hot chart, rising chart) and a MusicTypeChunkView
 * of categories, and funnels all their callbacks into one OnFixedFeedHandleListener. At
 * construction each music chunk gets a MusicType with type id 0 and a forwarding listener, and
 * each block gets its title. Each public setter hides its block on null or empty input and
 * otherwise shows and fills it. notifyDataSetChanged passes the refresh down to the three music
 * chunks.
 */
package com.calbedor.microvideo.bgm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.entity.Music;
import com.calbedor.microvideo.entity.MusicType;

import java.util.ArrayList;
import java.util.List;

public class MusicFeedFixedView extends LinearLayout {

	private MusicChunkView mRecommendChunkView;
	private MusicChunkView mHotChunkView;
	private MusicChunkView mFastestChunkView;
	private MusicTypeChunkView mMusicTypeChunkView;
	private OnFixedFeedHandleListener mOnFixedFeedHandleListener;
	/**
	 * Copy of the last non-empty category list. It is handed out when "more" is clicked on the
	 * category block.
	 */
	private List<MusicType> mMusicTypes = new ArrayList<MusicType>();

	public MusicFeedFixedView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public MusicFeedFixedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MusicFeedFixedView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.music_feed_fixed, null);
		addView(view);
		mRecommendChunkView = (MusicChunkView) view.findViewById(R.id.recommend);
		mHotChunkView = (MusicChunkView) view.findViewById(R.id.hotmusic);
		mFastestChunkView = (MusicChunkView) view.findViewById(R.id.fastestmusic);
		mMusicTypeChunkView = (MusicTypeChunkView) view.findViewById(R.id.musictype_container);
		// setListener gives each chunk its MusicType, which MusicChunkView.setMusics reads. It
		// must therefore run before any music list is set.
		setListener();
		initData();
	}

	private void setListener() {
		MusicType recommendType = new MusicType();
		recommendType.setTypeid(0);
		mRecommendChunkView.setMusicType(recommendType);
		// The recommend block turns "more" into onMoreRecommend. Use always reports type id 0,
		// while play, collect and uncollect pass on the chunk's type id, which is also 0 here.
		mRecommendChunkView.setOnMusicChunkHandleListener(new MusicChunkView.OnMusicChunkHandleListener() {

			@Override
			public void onMoreClick(MusicType musicType) {
				if (mOnFixedFeedHandleListener != null) {
					mOnFixedFeedHandleListener.onMoreRecommend();
				}
			}

			@Override
			public void onUseMusic(int typeid,Music item) {
				if (mOnFixedFeedHandleListener != null) {
					mOnFixedFeedHandleListener.onUseMusic(0, item);
				}
			}

			@Override
			public void onPlayMusic(int typeid,Music music) {
				if (mOnFixedFeedHandleListener != null) {
					mOnFixedFeedHandleListener.onPlayMusic(typeid, music);
				}
			}

			@Override
			public void onMusicCollect(int typeid,Music music) {
				if (mOnFixedFeedHandleListener != null) {
					mOnFixedFeedHandleListener.onCollectMusic(typeid, music);
				}
			}

			@Override
			public void onMusicUnCollect(int typeid,Music music) {
				if (mOnFixedFeedHandleListener != null) {
					mOnFixedFeedHandleListener.onUnCollectMusic(typeid, music);
				}
			}

			@Override
			public void onItemClick(Music music) {
			}
		});

		MusicType hotType = new MusicType();
		hotType.setTypeid(0);
		mHotChunkView.setMusicType(hotType);
		mHotChunkView.setOnMusicChunkHandleListener(new MusicChunkView.OnMusicChunkHandleListener() {

			// The hot chunk drops "more" callbacks; only use, play, collect and uncollect reach
			// the outer listener.
			@Override
			public void onMoreClick(MusicType musicType) {
			}

			@Override
			public void onUseMusic(int typeid,Music item) {
				if (mOnFixedFeedHandleListener != null) {
					mOnFixedFeedHandleListener.onUseMusic(0, item);
				}
			}

			@Override
			public void onPlayMusic(int typeid,Music music) {
				if (mOnFixedFeedHandleListener != null) {
					mOnFixedFeedHandleListener.onPlayMusic(typeid, music);
				}
			}

			@Override
			public void onMusicCollect(int typeid,Music music) {
				if (mOnFixedFeedHandleListener != null) {
					mOnFixedFeedHandleListener.onCollectMusic(typeid, music);
				}
			}

			@Override
			public void onMusicUnCollect(int typeid,Music music) {
				if (mOnFixedFeedHandleListener != null) {
					mOnFixedFeedHandleListener.onUnCollectMusic(typeid, music);
				}
			}

			@Override
			public void onItemClick(Music music) {
			}
		});

		MusicType fastestType = new MusicType();
		fastestType.setTypeid(0);
		mFastestChunkView.setMusicType(fastestType);
		mFastestChunkView.setOnMusicChunkHandleListener(new MusicChunkView.OnMusicChunkHandleListener() {

			@Override
			public void onMoreClick(MusicType musicType) {
			}

			@Override
			public void onUseMusic(int typeid,Music item) {
				if (mOnFixedFeedHandleListener != null) {
					mOnFixedFeedHandleListener.onUseMusic(0, item);
				}
			}

			@Override
			public void onPlayMusic(int typeid,Music music) {
				if (mOnFixedFeedHandleListener != null) {
					mOnFixedFeedHandleListener.onPlayMusic(typeid, music);
				}
			}

			// Passes a literal 0 here, where the other chunks pass typeid. Both are 0, because
			// this chunk's MusicType was given id 0 above.
			@Override
			public void onMusicCollect(int typeid,Music music) {
				if (mOnFixedFeedHandleListener != null) {
					mOnFixedFeedHandleListener.onCollectMusic(0, music);
				}
			}

			@Override
			public void onMusicUnCollect(int typeid,Music music) {
				if (mOnFixedFeedHandleListener != null) {
					mOnFixedFeedHandleListener.onUnCollectMusic(0, music);
				}
			}

			@Override
			public void onItemClick(Music music) {
			}
		});

		// Category callbacks: "more" hands out the stored copy of the list, and an item click
		// passes the chosen type.
		mMusicTypeChunkView.setOnMusicTypeClickListener(new MusicTypeChunkView.OnMusicTypeClickListener() {

			@Override
			public void onMoreClick() {
				LvLog.d("onMoreClick, ");
				if (mOnFixedFeedHandleListener != null) {
					mOnFixedFeedHandleListener.onMoreMusicType(mMusicTypes);
				}
			}

			@Override
			public void onItemClick(MusicType musictype) {
				LvLog.d("onItemClick, " + musictype.getName());
				if (mOnFixedFeedHandleListener != null) {
					mOnFixedFeedHandleListener.onMusicTypeItemClick(musictype);
				}
			}
		});
	}

	private void initData() {
		mMusicTypeChunkView.setTypeName("歌曲分类");
		mRecommendChunkView.setTypeName("推荐");
		mHotChunkView.setTypeName("热歌榜");
		mFastestChunkView.setTypeName("飙升榜");
	}

	/**
	 * 设置推荐音乐
	 * 
	 * @param musics
	 */
	public void setRecommendMusics(List<Music> musics) {
		// On empty input setMusics is skipped, so the block keeps its earlier rows while hidden.
		if (musics == null || musics.size() == 0) {
			mRecommendChunkView.setVisibility(View.GONE);
			return;
		}
		mRecommendChunkView.setVisibility(View.VISIBLE);
		mRecommendChunkView.setMusics(musics);
	}

	/**
	 * 设置热歌榜
	 * 
	 * @param musics
	 */
	public void setHotMusics(List<Music> musics) {
		if (musics == null || musics.size() == 0) {
			mHotChunkView.setVisibility(View.GONE);
			return;
		}
		mHotChunkView.setVisibility(View.VISIBLE);
		mHotChunkView.setMusics(musics);
	}

	/**
	 * 设置飙升榜
	 * 
	 * @param musics
	 */
	public void setFastestMusics(List<Music> musics) {
		if (musics == null || musics.size() == 0) {
			mFastestChunkView.setVisibility(View.GONE);
			return;
		}
		mFastestChunkView.setVisibility(View.VISIBLE);
		mFastestChunkView.setMusics(musics);
	}

	/**
	 * 设置歌曲类型
	 * 
	 * @param musictypes
	 */
	public void setMusicTypes(List<MusicType> musictypes) {
		// Returns before the copy is cleared, so after empty input a "more" click still hands out
		// the previous categories.
		if (musictypes == null || musictypes.size() == 0) {
			mMusicTypeChunkView.setVisibility(View.GONE);
			return;
		}
		mMusicTypes.clear();
		mMusicTypes.addAll(musictypes);
		mMusicTypeChunkView.setVisibility(View.VISIBLE);
		// The block gets the caller's list, while "more" clicks use the copy in mMusicTypes.
		mMusicTypeChunkView.setMusicTypes(musictypes);
	}
	
	/**
	 * 通知数据刷新
	 */
	public void notifyDataSetChanged() {
		// A chunk that has never received musics returns at once.
		mRecommendChunkView.notifyDataSetChanged();
		mHotChunkView.notifyDataSetChanged();
		mFastestChunkView.notifyDataSetChanged();
	}

	/**
	 * Outer callbacks from all four blocks. onUseMusic always receives type id 0 from this view.
	 */
	public interface OnFixedFeedHandleListener {
		void onMoreRecommend();

		void onUseMusic(int typeid, Music item);

		void onPlayMusic(int typeid, Music music);

		void onCollectMusic(int typeid, Music music);

		void onUnCollectMusic(int typeid, Music music);

		void onMoreMusicType(List<MusicType> musictypes);

		void onMusicTypeItemClick(MusicType musictype);
	}

	public OnFixedFeedHandleListener getOnFixedFeedHandleListener() {
		return mOnFixedFeedHandleListener;
	}

	public void setOnFixedFeedHandleListener(OnFixedFeedHandleListener listener) {
		mOnFixedFeedHandleListener = listener;
	}
}
