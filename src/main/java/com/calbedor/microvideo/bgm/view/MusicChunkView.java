/*
 * Shows one titled block of music rows split into horizontally swiped pages of three, with a
 * "more" control. setMusics builds vertical LinearLayout pages from a pool of reusable
 * MusicOperateItemView rows, hands them to the inner PagerAdapter, sizes the pager from the first
 * page's row count, and restores the page index kept on the MusicType. Row actions go to the
 * OnMusicChunkHandleListener along with the type id. setMusicType must be called before setMusics,
 * which reads the type's id, name and current page. notifyDataSetChanged refreshes attached rows
 * by finding them through tags built from type id and music id.
 */
package com.calbedor.microvideo.bgm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.entity.Music;
import com.calbedor.microvideo.entity.MusicType;
import com.calbedor.microvideo.manager.MusicCollectManager;
import com.calbedor.microvideo.support.PVManager;

import java.util.ArrayList;
import java.util.List;

public class MusicChunkView extends LinearLayout {

	private static final String TAG = "MusicChunkView";
	/**
	 * Rows per page. With 7 musics, indexes 0, 3 and 6 start new pages, giving pages of 3, 3 and 1
	 * rows.
	 */
	private static int PER_PAGE_ITEMCOUNT = 3;

	private MusicType mMusicType;
	private List<Music> mMusicList = new ArrayList<Music>();
	private MusicFeedViewPager mViewPager;

	private MusicViewPagerAdapter mPageAdapter;
	private OnMusicChunkHandleListener mOnMusicChunkHandleListener;
	private TextView mTypeNameTv;
	private View mMoreTv;

	/** ViewPager里每page,操作item padding信息 */
	private int mOperateItemPaddingLeft;// 20DP
	private int mOperateItemPaddingRight;// 13DP
	/** 操作Item的固定高度 */
	private int mOperateItemHeight;// 75DP

	public MusicChunkView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public MusicChunkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MusicChunkView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		// Inflated without a parent, so the layout root's own layout_ attributes are not turned
		// into layout params. addView then gives it this LinearLayout's default params.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.item_music_chunk, null);
		addView(view);
		mViewPager = (MusicFeedViewPager) view.findViewById(R.id.viewpager);
		mTypeNameTv = (TextView) view.findViewById(R.id.tv_type_name);
		mMoreTv = view.findViewById(R.id.tv_more);
		mMoreTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mOnMusicChunkHandleListener != null) {
					mOnMusicChunkHandleListener.onMoreClick(mMusicType);
				}
			}
		});
		// Keeps one page on each side of the current one attached to the pager.
		// notifyDataSetChanged can only find rows on those attached pages.
		mViewPager.setOffscreenPageLimit(1);
		mPageAdapter = new MusicViewPagerAdapter();

		// Converted from dp to pixels once here. setMusics reuses these values for every row's
		// padding and for the pager height.
		mOperateItemPaddingLeft = ScreenUtils.dpToPxInt(getContext(), 20);
		mOperateItemPaddingRight = ScreenUtils.dpToPxInt(getContext(), 13);
		mOperateItemHeight = ScreenUtils.dpToPxInt(getContext(), 75);

	}

	/**
	 * Holds prebuilt page views. instantiateItem attaches the stored view and returns that same
	 * view as the page key, so isViewFromObject is a plain identity check. destroyItem only
	 * detaches the page; it is not rebuilt.
	 */
	class MusicViewPagerAdapter extends PagerAdapter {

		private List<View> mViewList = new ArrayList<View>();

		public MusicViewPagerAdapter() {
			super();
		}

		public MusicViewPagerAdapter(List<View> pageList) {
			mViewList = pageList;
		}

		/**
		 * Replaces the pages. A null or empty list leaves the adapter with zero pages.
		 */
		public void setItems(List<View> pageList) {
			mViewList.clear();
			if (pageList != null && pageList.size() > 0) {
				mViewList.addAll(pageList);
			}
		}

		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViewList.get(position));
			return mViewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	public void setMusicType(MusicType musictype) {
		this.mMusicType = musictype;
	}

	/**
	 * Resets the pool counter so rows are reused from the start of the pool. Calling setMusics
	 * directly continues from the current counter, so new rows are created and added to the pool.
	 */
	public void reSetMusics(List<Music> musics) {
		mUsedCount = 0;
		setMusics(musics);
	}

	/**
	 * musics must not be null, because addAll throws a NullPointerException on null. The MusicType
	 * must already be set.
	 */
	public void setMusics(List<Music> musics) {
		mMusicList.clear();
		mMusicList.addAll(musics);
		List<View> pageList = new ArrayList<View>();
		int i = 0;
		LinearLayout page = null;
		for (i = 0; i < musics.size(); i++) {
			// Starts a new page at every third index: 0, 3, 6 and so on.
			if (i % PER_PAGE_ITEMCOUNT == 0) {
				page = new LinearLayout(getContext());
				// 1 is LinearLayout.VERTICAL, so the rows stack top to bottom.
				page.setOrientation(1);
				page.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				pageList.add(page);
			}
			Music music = musics.get(i);
			// Effectively final copy of the loop index, captured by the listener below.
			final int positionTmp = i;
			MusicOperateItemView item = getReusedMusicOperateItemView();
			item.setMusicTypeid(mMusicType.getTypeid());
			item.setData(music);
			// Rank icons are shown only when the type's name matches. The index runs across all
			// pages, so the fourth music (i = 3) gets the fourth icon.
			if("飙升榜".equals(mMusicType.getName())){
				item.setOrderIcon(getOrderIconResId(i));
			}else{
				item.setOrderIcon(0);
			}
			// The tag lets notifyDataSetChanged find this row again with findViewWithTag.
			item.setTag(MusicCollectManager.generateMusicTag(mMusicType.getTypeid(), music.getMusicid()));
			item.setPadding(mOperateItemPaddingLeft, 0, mOperateItemPaddingRight, 0);
			item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
				}
			});
			item.setOnMusicOperateListener(new MusicOperateItemView.OnMusicOperateListener() {

				@Override
				public void onUse(Music music) {
					// Reports a 1-based position: the row at i = 4 is logged as position 5.
					PVManager.bgmUseClickEvent(getContext(), music.getMusicid(), music.getMusicName(), positionTmp + 1);
					if (mOnMusicChunkHandleListener != null) {
						mOnMusicChunkHandleListener.onUseMusic(mMusicType.getTypeid(), music);
					}
				}

				@Override
				public void onStopMusic(Music music) {
				}

				@Override
				public void onPlayMusic(Music music) {
					if (mOnMusicChunkHandleListener != null) {
						mOnMusicChunkHandleListener.onPlayMusic(mMusicType.getTypeid(), music);
					}
				}

				@Override
				public void onCollect(Music music) {
					if (mOnMusicChunkHandleListener != null) {
						mOnMusicChunkHandleListener.onMusicCollect(mMusicType.getTypeid(), music);
					}
				}

				@Override
				public void onUnCollect(Music music) {
					if (mOnMusicChunkHandleListener != null) {
						mOnMusicChunkHandleListener.onMusicUnCollect(mMusicType.getTypeid(), music);
					}
				}
			});
			page.addView(item);
		}
		LvLog.w(TAG, "PageAdapter:%d", pageList.size());
		mPageAdapter.setItems(pageList);
		mViewPager.setAdapter(mPageAdapter);

		// 设置指定高度
		ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
		if (pageList.size() > 0) {
			// The height is the row height times the first page's row count. With 2 musics that is
			// 2 × 75dp. With 5 musics the first page holds 3 rows, so the height is 225dp, and the
			// shorter second page keeps that height.
			params.height = mOperateItemHeight * ((ViewGroup) pageList.get(0)).getChildCount();
		} else {
			params.height = 0;
		}
		mViewPager.setLayoutParams(params);

		if (LittleVideo.getInstance().isDebug()) {
			LvLog.d(TAG, "mViewPager.setCurrentItem:%d", mMusicType.getCurrentItem());
		}
		// Restores the page saved on the MusicType. onPageSelected below writes the page back, so
		// a rebuild returns to the same page.
		mViewPager.setCurrentItem(mMusicType.getCurrentItem());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mMusicType.setCurrentItem(position);
				if (LittleVideo.getInstance().isDebug()) {
					LvLog.d(TAG, "mViewPager.onPageSelected:%d", position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});
	}

	/** 可重复使用的操作Item **/
	int mUsedCount = 0;
	List<MusicOperateItemView> mMusicOperateItemViews = new ArrayList<MusicOperateItemView>();

	/**
	 * Hands out the pooled row at the counter, creating one first when the counter has reached the
	 * pool size. A reused row is detached from its old page, because a View with a parent cannot
	 * be added again: addView throws IllegalStateException.
	 */
	private MusicOperateItemView getReusedMusicOperateItemView() {
		if (mUsedCount >= mMusicOperateItemViews.size()) {
			MusicOperateItemView itemView = new MusicOperateItemView(getContext());
			mMusicOperateItemViews.add(itemView);
			LvLog.d(TAG, "Add MusicOperateItemView:%d, mUsedCount:%d", mMusicOperateItemViews.size(), mUsedCount);
		} else {
			LvLog.d(TAG, "Reuse MusicOperateItemView:%d", mUsedCount);
		}
		MusicOperateItemView item = mMusicOperateItemViews.get(mUsedCount);
		mUsedCount++;
		if (item.getParent() != null) {
			ViewGroup parentView = (ViewGroup) item.getParent();
			parentView.removeView(item);
		}
		return item;
	}

	public void setTypeName(String typeName) {
		if (mTypeNameTv != null) {
			mTypeNameTv.setText(typeName);
		}
	}

	public interface OnMusicChunkHandleListener {
		void onMoreClick(MusicType musicType);

		void onUseMusic(int typeid, Music item);

		void onPlayMusic(int typeid, Music music);

		void onMusicCollect(int typeid, Music music);

		void onMusicUnCollect(int typeid, Music music);

		void onItemClick(Music music);
		
	}

	public void setOnMusicChunkHandleListener(OnMusicChunkHandleListener listener) {
		mOnMusicChunkHandleListener = listener;
	}

	/**
	 * Updates the rows in place, with no rebuild. Lookups go through the pager, so only rows on
	 * attached pages are found, and the rest are skipped.
	 */
	public void notifyDataSetChanged() {
		if (mMusicList.size() == 0) {
			return;
		}
		for (Music music : mMusicList) {
			MusicOperateItemView item = (MusicOperateItemView) mViewPager.findViewWithTag(MusicCollectManager.generateMusicTag(
					mMusicType.getTypeid(), music.getMusicid()));
			if (item != null) {
				item.setData(music);
			}
		}
	}
	
	/**
	 * Maps a 0-based index to rank drawables 1 to 12. Any index past 11 falls back to the first
	 * icon.
	 */
	private int getOrderIconResId(int index){
		int resid = R.drawable.littleav_music_order_1;
		switch (index) {
		case 0:
			resid = R.drawable.littleav_music_order_1;
			break;
		case 1:
			resid = R.drawable.littleav_music_order_2;
			break;
		case 2:
			resid = R.drawable.littleav_music_order_3;
			break;		
		case 3:
			resid = R.drawable.littleav_music_order_4;
			break;			
		case 4:
			resid = R.drawable.littleav_music_order_5;
			break;
		case 5:
			resid = R.drawable.littleav_music_order_6;
			break;
		case 6:
			resid = R.drawable.littleav_music_order_7;
			break;
		case 7:
			resid = R.drawable.littleav_music_order_8;
			break;
		case 8:
			resid = R.drawable.littleav_music_order_9;
			break;
		case 9:
			resid = R.drawable.littleav_music_order_10;
			break;
		case 10:
			resid = R.drawable.littleav_music_order_11;
			break;
		case 11:
			resid = R.drawable.littleav_music_order_12;
			break;
		default:
			break;
		}
		return resid;
	}

}
