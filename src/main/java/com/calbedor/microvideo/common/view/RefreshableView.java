/*
 * A vertical LinearLayout that puts a pull-down refresh header above a list view built by the
 * subclass, and a load-more footer inside that list. Touches reach onInterceptTouchEvent first,
 * which takes over a downward drag once the list is at its top; onTouchEvent then moves the header
 * through performPullAction, and on release either starts a refresh or springs back. Movement has
 * two models: NATIVE scrolls this whole view, while WITH_TIP adds a top tip view and moves the
 * header by changing its top margin. Refresh and load-more requests go to the callbacks, falling
 * back to the deprecated OnRefreshListener. mHeaderState and mFooterState gate touch handling and
 * stop loads from being started twice.
 */
package com.calbedor.microvideo.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.view.tipview.RefreshableTopView;
import com.calbedor.microvideo.common.view.tipview.RefreshableTopViewHolder;

public abstract class RefreshableView<T extends AbsListView> extends LinearLayout implements RefreshableTopViewHolder
{

	protected static final String TAG = "RefreshableView";

	/**
	 * The header height is the screen height divided by this, e.g. a 1920 px screen gives 240 px.
	 */
	protected static final int REFRESH_TRANSITION_DIVIDER = 8;
	/**
	 * Finger travel is divided by this before moving the header; it is static and not final, so a
	 * change affects every instance.
	 */
	protected static float FRICTION = 2.0f;

	public static final int SMOOTH_SCROLL_DURATION_MS = 300;

	public static interface PullToRefreshCallback
	{
		/**
		 * Returning true marks the request as handled; false (or no callback) makes onRefresh fall
		 * back to OnRefreshListener.onRefresh.
		 */
		boolean onPullToRefresh(boolean isAutoRefresh);
	}
	
	public static interface LoadMoreCallback
	{
		boolean onLoadMore(boolean isAutoLoadMore);
	}

	public static interface ListDataStatusAdapter
	{
		/**
		 * Read by onLoadMoreComplete to choose between the no-more footer and hiding the footer.
		 */
		boolean isDataFinish();
	}

	@Deprecated
	public static interface OnRefreshListener
	{
		void onRefresh();

		void onLoadMore();
	}

	public enum HeaderState
	{
		STATE_RESET, STATE_PULL_TO_REFRESH, STATE_RELEASE_TO_REFRESH, STATE_REFRESHING
	}

	public enum FooterState
	{
		STATE_LOAD_RESET, STATE_LOADING, STATE_LOAD_NO_MORE, STATE_LOAD_ERROR, STATE_LOAD_HIDE
	}

	protected PullToRefreshCallback mPullToRefreshCallback;

	protected LoadMoreCallback mLoadMoreCallback;

	protected OnRefreshListener mOnRefreshListener;

	protected boolean mIsPullRefreshEabled = true;

	private boolean mIsLoadMoreEabled = true;

	private boolean mIsAutoLoadMore = true;

	private boolean mIsShowFooterWhileLoadMore = true;

	protected HeaderState mHeaderState = HeaderState.STATE_RESET;

	private FooterState mFooterState = FooterState.STATE_LOAD_RESET;

	/**
	 * Set in onInterceptTouchEvent once a pull is recognised and cleared on up or cancel; while
	 * true, every non-down event is intercepted and drives the header.
	 */
	protected boolean mIsBeingDragged = false;

	/**
	 * mInitialMotionY is the down point and mLastMotionY the latest point; performPullAction uses
	 * initial minus last, which is negative when the finger moves down.
	 */
	protected float mLastMotionY;
	protected float mInitialMotionY;

	private ListDataStatusAdapter mListDataStatusAdapter;
	private HeaderScrollListener mHeaderScrollListener;
	
	protected LinearLayout mHeaderLayout;

	/** 下拉刷新时的图标高度 */
	protected int mRefreshTransitionHeight = 250;

	/**
	 * The pull distance at which the header switches to release-to-refresh; init overwrites both
	 * heights with the screen-based value.
	 */
	protected int mCurrentRefreshTransitionHeight = mRefreshTransitionHeight;

	protected float mCurMotionY;
	/**
	 * Pulls shorter than 50 dp send no progress to the header.
	 */
	private int mDefaultProgressOffset;

	/**
	 * In dp, not px; converted on every check in isReadyForPullAction.
	 */
	private int mMinPullActionShift = 5;

	protected AbsRefreshableHeaderView mRefreshableHeader;

	private T mAbsListView;
	private RefreshableFooterView mRefreshableFooter;

	private AbsListView.OnScrollListener mExternalOnScrollListener;

	/**
	 * Adapter position of the last visible row, kept by onScroll and read when scrolling goes
	 * idle.
	 */
	private int mLastVisibleIndex = 0;

	// 滚动动画
	private SmoothScrollRunnable mSmoothScrollRunnable;

	private Interpolator mScrollAnimationInterpolator = new DecelerateInterpolator();
	
	private RefreshableTopView mTopView;
	
	private Model mModel;
	
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			// Auto load-more fires only when scrolling comes to rest with the adapter's last
			// position visible, auto mode on, no load running and the footer not in the no-more
			// state.
			if (mAbsListView != null && mAbsListView.getAdapter() != null && scrollState == OnScrollListener.SCROLL_STATE_IDLE
			                && mLastVisibleIndex + 1 == mAbsListView.getAdapter().getCount() && mIsAutoLoadMore && !isDataLoadingMore()
			                && mFooterState != FooterState.STATE_LOAD_NO_MORE)
			{
				startLoadMore(true);
			}
			if (mExternalOnScrollListener != null)
			{
				mExternalOnScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			// E.g. first visible 10 with 5 visible rows gives 14.
			mLastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
			if (mExternalOnScrollListener != null)
			{
				mExternalOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			// Only the WITH_TIP model has a top view to notify.
			if (mModel == Model.WITH_TIP && mTopView != null)
			{
				mTopView.onScroll(view, firstVisibleItem);
			}
		}
	};

	private OnClickListener mFooterOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// 若正在加载 则不处理
			if (!isDataLoadingMore() && mFooterState != FooterState.STATE_LOAD_NO_MORE)
			{
				startLoadMore();
			}
		}
	};

	public RefreshableView(Context context)
	{
		super(context);
		// Subclass overrides of createListView, isOnlyPullRefresh, getModel and getHeaderView run
		// from here, during the superclass constructor, before any subclass fields are
		// initialised.
		init(context, null);
	}

	public RefreshableView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public RefreshableView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs);
		init(context, attrs);
	}

    private void init(Context context, AttributeSet attrs)
	{
		// Set up before the model layout is built, because the header layout params use
		// mRefreshTransitionHeight.
		mDefaultProgressOffset = dpToPxInt(getContext(), 50.0f);
		setHeightForScreenHeight(context);
		TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.LvRefreshableView);
		setOrientation(LinearLayout.VERTICAL);
		if (!isOnlyPullRefresh())
		{
			// The list and footer must exist before nativeInit or tipInit, which add mAbsListView
			// as a child.
			mAbsListView = createListView(context, attrs);
			mAbsListView.setOnScrollListener(mOnScrollListener);
			boolean autoLoadMoreEnabled = styledAttributes.getBoolean(R.styleable.LvRefreshableView_lv_autoLoadMoreEnabled, true);
			mIsAutoLoadMore = autoLoadMoreEnabled;
			mRefreshableFooter = new RefreshableFooterView(context);
			mRefreshableFooter.setOnClickListener(mFooterOnClickListener);
			addLoadingFooterView(mRefreshableFooter);
			// The footer starts hidden and first appears when a load begins.
			showFooter(false);
		}
		mModel = getModel();
		if (mModel == Model.NATIVE)
		{
			nativeInit(context);
		}
		else if (mModel == Model.WITH_TIP)
		{
			tipInit(context);
		}
		// Resources.getColor(int) is deprecated on newer API levels but still returns the colour.
		setBackgroundColor(getResources().getColor(R.color.ahlib_common_bgcolor22));
		styledAttributes.recycle();
	}

	private void nativeInit(Context context)
	{
		// Clears the children of any earlier model when reached through setModel.
		removeAllViews();
	    mRefreshableHeader = getHeaderView(context);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mRefreshTransitionHeight);
		// A negative top margin equal to the header height places the header just above the
		// visible area; a negative scrollY then reveals it.
		llp.topMargin = -mRefreshTransitionHeight;
		addView(mRefreshableHeader, llp);
		if (!isOnlyPullRefresh())
		{
			LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			addView(mAbsListView, listParams);
		}
	}
	
	private void tipInit(Context context)
	{
		removeAllViews();
		mTopView = new RefreshableTopView(getContext());
		LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Child order is fixed: tip view at 0, header container at 1, list at 2.
		addView(mTopView, 0, layoutParams);
		mHeaderLayout = new LinearLayout(getContext());
		mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
		mRefreshableHeader = getHeaderView(context);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mRefreshTransitionHeight);
		// Hidden the same way as in nativeInit, but scrollToY reveals it by shrinking this margin
		// rather than by scrolling the view.
		llp.topMargin = -mRefreshTransitionHeight;
		mHeaderLayout.addView(mRefreshableHeader, llp);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(mHeaderLayout, 1, layoutParams);
		if (!isOnlyPullRefresh())
		{
			LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			addView(mAbsListView, 2, listParams);
		}
	}
	
	/**
	 * 设置mRefreshTransitionHeight & mCurrentRefreshTransitionHeight
	 * 按当前屏幕高度的1/8
	 */
	protected void setHeightForScreenHeight(Context context) {
		mCurrentRefreshTransitionHeight = mRefreshTransitionHeight = ScreenUtils.getScreenHeight(context) / REFRESH_TRANSITION_DIVIDER;
	}
	
	/**
	 * 设置下来刷新头, 若在设置前banner上已经有下拉刷新头则会自动移除, 而代码里设置的下拉刷新头始终会在下拉刷新事件最上方显示
	 */
	public void setRefreshableHeaderView(AbsRefreshableHeaderView refreshableHeader)
	{
		// A null header is ignored and the current one stays.
		if (refreshableHeader != null)
		{
			if (mModel == Model.NATIVE)
			{
				removeView(mRefreshableHeader);
			}
			else if (mModel == Model.WITH_TIP)
			{
				mHeaderLayout.removeView(mRefreshableHeader);
			}
			mRefreshableHeader = refreshableHeader;
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mRefreshTransitionHeight);
			llp.topMargin = -mRefreshTransitionHeight;
			if (mModel == Model.NATIVE)
			{
				// Index 0 keeps the header above the list in the NATIVE layout.
				addView(mRefreshableHeader, 0, llp);
			}
			else if (mModel == Model.WITH_TIP)
			{
				mHeaderLayout.addView(mRefreshableHeader, llp);
			}
		}
	}

	public AbsRefreshableHeaderView getRefreshableHeaderView()
	{
		return mRefreshableHeader;
	}

	protected AbsRefreshableHeaderView getHeaderView(Context context)
	{
		return new RingAnimHeaderView(context);
	}

	public void setSelection(int position)
	{
		// In pull-only mode the list is never created, so this and the other list pass-throughs
		// need a list-backed subclass.
		mAbsListView.setSelection(position);
	}

	public T getListView()
	{
		return mAbsListView;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		mAbsListView.setOnItemClickListener(listener);
	}

	// 手动刷新
	public void startRefreshing()
	{
		startRefreshing(false);
	}

	public void startRefreshing(boolean isAutoRefresh)
	{
		// Does nothing when pull refresh is disabled, so neither the header nor the callbacks
		// change.
		if (mIsPullRefreshEabled)
		{
			mHeaderState = HeaderState.STATE_REFRESHING;
			mRefreshableHeader.onState(mHeaderState);
			// Scrolls to minus the full header height so the header stays fully shown while
			// refreshing; the callback is called in the same pass, before the animation runs.
			smoothScrollTo(-mRefreshTransitionHeight, SMOOTH_SCROLL_DURATION_MS);
			onRefresh(isAutoRefresh);
		}
	}

	protected void onRefresh(boolean isAutoRefresh)
	{
		// 推荐用mPullToRefreshCallback 替换 mOnRefreshListener
		if (mPullToRefreshCallback == null || !mPullToRefreshCallback.onPullToRefresh(isAutoRefresh))
		{
			if (mOnRefreshListener != null)
			{
				mOnRefreshListener.onRefresh();
			}
		}
	}

	public void onRefreshComplete()
	{
		// Animates back before resetting the state; touch handling is re-enabled once mHeaderState
		// leaves STATE_REFRESHING.
		smoothScrollTo(0);
		resetHeaderState();
	}

	protected void resetHeaderState()
	{
		mHeaderState = HeaderState.STATE_RESET;
		mRefreshableHeader.onState(mHeaderState);
	}
	
	private void smoothScrollTo(int scrollToY)
	{
		smoothScrollTo(scrollToY, SMOOTH_SCROLL_DURATION_MS);
	}

	protected boolean isSmoothScrollRunning()
	{
		// Tells whether the last animation is still running; false when none has started.
		return mSmoothScrollRunnable == null ? false : mSmoothScrollRunnable.isRunning();
	}

	protected void smoothScrollTo(int scrollToY, long duration)
	{
		if (null != mSmoothScrollRunnable)
		{
			// Any running animation is cancelled so two runnables never drive the header at once.
			mSmoothScrollRunnable.stop();
		}
		int scrollFromY = 0;
		if (mModel == Model.NATIVE)
		{
			scrollFromY = getScrollY();
		}
		else if (mModel == Model.WITH_TIP)
		{
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mRefreshableHeader.getLayoutParams();
			// Inverts the margin formula of scrollToY: height 240 with margin -240 gives 0, and
			// margin 0 gives -240.
			scrollFromY = -llp.height - llp.topMargin;
		}
		// When already at the target, no runnable is posted and the stopped one stays in
		// mSmoothScrollRunnable.
		if (scrollFromY != scrollToY)
		{
			if (mScrollAnimationInterpolator == null)
			{
				mScrollAnimationInterpolator = new DecelerateInterpolator();
			}
			mSmoothScrollRunnable = new SmoothScrollRunnable(scrollFromY, scrollToY, duration);
			post(mSmoothScrollRunnable);
		}
	}

	public void smoothScrollToPosition(int position) {
		if (mAbsListView != null) {
			mAbsListView.smoothScrollToPosition(position);
		}
	}

	protected void scrollToY(int y)
	{
		if (mModel == Model.NATIVE)
		{
			scrollTo(0, y);
		}
		else if (mModel == Model.WITH_TIP)
		{
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mRefreshableHeader.getLayoutParams();
			// E.g. y = -100 with height 240 gives margin -140, showing 100 px of the header.
			llp.topMargin = -llp.height - y;
			mRefreshableHeader.setLayoutParams(llp);
			// Tells the tip view how far the header is shown.
			mTopView.onScrollHeader(y);
		}
	}

	public abstract void addFooterView(View footerView);

	public abstract void removeFooterView(View footerView);

	public abstract int getFooterViewsCount();

	public abstract void addHeaderView(View headerView);

	public abstract void removeHeaderView(View headerView);

	public abstract int getHeaderViewsCount();

	public abstract void setAdapter(ListAdapter adapter);

	public abstract ListAdapter getAdapter();

	@Deprecated
	public void setOnRefreshListener(OnRefreshListener listener)
	{
		mOnRefreshListener = listener;
	}

	public void setPullToRefreshCallback(PullToRefreshCallback callback)
	{
		mPullToRefreshCallback = callback;
	}

	public void setLoadMoreCallback(LoadMoreCallback callback)
	{
		mLoadMoreCallback = callback;
	}

	public void setListDataStatusAdapter(ListDataStatusAdapter adapter)
	{
		mListDataStatusAdapter = adapter;
	}

	/**
	 * Returning true takes the gesture from the list; after that, later events go to onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (isOnlyPullRefresh())
		{
			return super.onInterceptTouchEvent(event);
		}
		final int action = event.getAction();
		LvLog.v(TAG, "onInterceptTouchEvent , action: " + action);

		if (!mIsPullRefreshEabled)
		{
			LvLog.v(TAG, "onInterceptTouchEvent , NOT enable Pull to Refesh!");
			return super.onInterceptTouchEvent(event);
		}

		// No new pull can start while a refresh runs.
		if (isDataRefreshing())
		{
			LvLog.v(TAG, "onInterceptTouchEvent , is loading data!");
			return super.onInterceptTouchEvent(event);
		}

		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
		{
			mIsBeingDragged = false;
			LvLog.v(TAG, "onInterceptTouchEvent result ACTION_UP: ---> " + false);
			return false;
		}

		// Once dragging, the move events are stolen without any further checks.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged)
		{
			LvLog.v(TAG, "onInterceptTouchEvent result: ---> " + true);
			return true;
		}

		float y = event.getY();
		switch (action)
		{
			case MotionEvent.ACTION_MOVE:
				//update current y-axis
				mCurMotionY = y;
				if (isReadyForPullAction())
				{
					// Moves the reference point to where the pull is recognised, so the header's
					// travel is counted from the down point stored in mInitialMotionY.
					mLastMotionY = y;
					mIsBeingDragged = true;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				//Init y-axis
				mInitialMotionY = mLastMotionY = event.getY();
				if (isReadyForPullAction())
				{
					mIsBeingDragged = false;
				}
				break;
		}
		LvLog.v(TAG, "onInterceptTouchEvent result: ---> " + mIsBeingDragged);
		return mIsBeingDragged;
	}

	/**
	 * 判断当前状态是否是下拉刷新
	 */
	protected boolean isReadyForPullAction()
	{
		if (isOnlyPullRefresh())
		{
			return true;
		}
		// 若adapter中无任何数据, 可下拉刷新
		if (mAbsListView.getAdapter() == null)
		{
			return true;
		}

		// 若AdapterView 第一个可见item为0个/1个 且当前第一个item是否处于顶端, 可下拉刷新
		if (mAbsListView.getFirstVisiblePosition() <= 1)
		{
			// With an adapter but no laid-out children this stays null and the method returns
			// false.
			View firstVisibleChild = mAbsListView.getChildAt(0);
			if (firstVisibleChild != null)
			{
				// 当前第一个可见的item的顶端, top == 0代表此时第一个item已经在列表的顶部
				// top <0代表此时第一个item已经被部分隐藏, 不可下拉
				if (firstVisibleChild.getTop() < 0)
				{
					return false;
				}
				
				// 若滑动权限夺回给自身, 且当前滑动高度大于mMinPullActionShift 且firstVisibleChild.getTop()>=0, 可下拉
				// mCurMotionY 当前触摸点; mLastMotionY 手指在触摸后第一次移动时新修正的触摸起始点; dpToPxInt(context, dp) : mMinPullActionShift 转化成px后的高度
				return ((mCurMotionY - mLastMotionY) > ScreenUtils.dpToPxInt(getContext(), mMinPullActionShift));
			}

		}
		return false;
	}
	
	/**
	 * 实现下拉刷新需要大于的偏移, 默认5dp, 即下拉距离大于
	 */
	public void setMinPullActionShift(int minOffset)
	{
		mMinPullActionShift = minOffset;
	}

	/**
	 * 获取实现下拉刷新最小偏移
	 */
	public int getMinPullActionShift()
	{
		return mMinPullActionShift;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		if (isOnlyPullRefresh())
		{
			return super.onTouchEvent(event);
		}
		LvLog.v(TAG, "onTouchEvent, action: " + event.getAction());

		if (!mIsPullRefreshEabled)
		{
			LvLog.v(TAG, "onTouchEvent , NOT enable Pull to Refesh!");
			return super.onTouchEvent(event);
		}

		if (isDataRefreshing())
		{
			LvLog.v(TAG, "onTouchEvent , is loading data!");
			return super.onTouchEvent(event);
		}

		// Down events that begin at a screen edge are declined.
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0)
		{
			return false;
		}

		switch (event.getAction())
		{
		case MotionEvent.ACTION_MOVE:
			if (mIsBeingDragged)
			{
				mLastMotionY = event.getY();
				performPullAction();
				return true;
			}
			break;

		case MotionEvent.ACTION_DOWN:
			if (isReadyForPullAction())
			{
				// Taking the down here lets later moves of the same gesture reach this view.
				mInitialMotionY = mLastMotionY = event.getY();
				return true;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged)
			{
				mIsBeingDragged = false;
				// Release is handled only when a pull was in progress; otherwise the event falls
				// through and false is returned.
				onPullRefreshActionUp();
				return true;
			}
			break;

		default:
			break;
		}

		return false;
	}

	protected void onPullRefreshActionUp()
	{
		// 在松开手时处理
		if (mHeaderState == HeaderState.STATE_RELEASE_TO_REFRESH)
		{
			// 执行下拉
			startRefreshing(true);
		}
		else
		{
			// 若下拉不足够, 则回显
			onRefreshComplete();
		}
	}

	/**
	 * 执行下拉动画动作
	 */
	protected void performPullAction()
	{
		performPullAction(mInitialMotionY - mLastMotionY);
	}

	/**
	 * 执行下拉动画动作
	 *
	 * @param distance　下拉距离
	 */
	protected void performPullAction(float distance)
	{
		// Upward travel is clamped to 0 so the header never moves past its rest place. E.g. a 600
		// px downward drag gives distance -600 and scrollY -300; with a 240 px threshold 300 ≥
		// 240, so the state becomes release-to-refresh.
		int scrollY = Math.round(Math.min(distance, 0) / FRICTION);
		if (-scrollY < mCurrentRefreshTransitionHeight)
		{
			mHeaderState = HeaderState.STATE_PULL_TO_REFRESH;
		}
		else
		{
			mHeaderState = HeaderState.STATE_RELEASE_TO_REFRESH;
		}
		mRefreshableHeader.onState(mHeaderState);
		// Sends the pull distance as a positive pixel count.
		publishProgressToHeader(Math.abs(scrollY));
		if (mModel == Model.NATIVE)
		{
			scrollTo(0, scrollY);
		}
		else if (mModel == Model.WITH_TIP)
		{
			scrollToY(scrollY);
		}
		// Listeners get the negative offset, e.g. -300.
		onHeaderScroll(scrollY);
	}

	protected void publishProgressToHeader(int scrollY)
	{
		if (Math.abs(scrollY) < mDefaultProgressOffset)
		{
			return;
		}
		// The divisor simplifies to height minus offset, so progress = (|scrollY| - offset) /
		// (height - offset) × 100; with offset 150, height 240 and scrollY 300 that is 150 / 90 ×
		// 100 ≈ 167, so values above 100 are passed on unclamped.
		float progress = ((float) Math.abs(scrollY) - mDefaultProgressOffset)
				/ (((float) mRefreshTransitionHeight - mDefaultProgressOffset) / mRefreshTransitionHeight * mRefreshTransitionHeight) * 100f;
		LvLog.d(TAG, "progress:" + progress);
		mRefreshableHeader.setProgress(progress);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener)
	{
		mExternalOnScrollListener = onScrollListener;
	}

	public void setAutoLoadMore(boolean autoLoadMore)
	{
		// Turns off only the scroll-idle trigger; footer clicks and startLoadMore still load.
		mIsAutoLoadMore = autoLoadMore;
	}

	public void setShowFooterWhileLoadMore(boolean isShowFooterWhileLoadMore)
	{
		this.mIsShowFooterWhileLoadMore = isShowFooterWhileLoadMore;
	}

	public void setLoadMoreEnabled(boolean loadEnabled)
	{
		mIsLoadMoreEabled = loadEnabled;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled)
	{
		mIsPullRefreshEabled = pullRefreshEnabled;
	}

	public boolean isOnlyPullRefresh()
	{
		// A subclass returning true skips the list, the footer and all pull touch handling; the
		// value is read during construction.
		return false;
	}

	public void startLoadMore(){
		startLoadMore(false);
	}

	public void startLoadMore(boolean isAutoLoadMore)
	{
		// When load-more is disabled the footer is only hidden and no callback runs.
		if (mIsLoadMoreEabled)
		{
			if (mIsShowFooterWhileLoadMore)
			{
				mFooterState = FooterState.STATE_LOADING;
				mRefreshableFooter.onState(mFooterState);
			}
			else
			{
				// In this branch the footer view is hidden, but the state stays LOADING so
				// isDataLoadingMore reports true while the load runs.
				showFooter(false);
				// Assigned after showFooter(false), which itself writes STATE_LOAD_HIDE.
				mFooterState = FooterState.STATE_LOADING;
			}

			// The same fallback as onRefresh: the deprecated listener runs only if no callback
			// handled the request.
			if (mLoadMoreCallback == null || !mLoadMoreCallback.onLoadMore(isAutoLoadMore))
			{
				if (mOnRefreshListener != null)
				{
					mOnRefreshListener.onLoadMore();
				}
			}
		}
		else
		{
			showFooter(false);
		}
	}

	public void onLoadMoreComplete()
	{
		// Clears STATE_LOADING; without a status adapter the footer always hides, even when no
		// data is left.
		if (mListDataStatusAdapter == null)
		{
			showFooter(false);
		}
		else
		{
			if (mListDataStatusAdapter.isDataFinish())
			{
				showFooterInfoNoMore();

			}
			else
			{
				showFooter(false);
			}
		}
	}

	public void showFooterInfoNoMore()
	{
		mFooterState = FooterState.STATE_LOAD_NO_MORE;
		mRefreshableFooter.onState(mFooterState);
	}

	public void showFooterInfoError()
	{
		mFooterState = FooterState.STATE_LOAD_ERROR;
		mRefreshableFooter.onState(mFooterState);
	}

	public void showFooterSpecificInfo(String infoText)
	{
		// Resets the state so taps and auto-loading work again, but only changes the text, without
		// passing the state to the footer.
		mFooterState = FooterState.STATE_LOAD_RESET;
		mRefreshableFooter.setFooterInfo(infoText);
	}

	protected abstract void addLoadingFooterView(View footerView);

	public void showFooter(boolean show)
	{
		// Showing puts the footer in the reset state and hiding in the hide state; both replace
		// any loading, no-more or error state.
		mFooterState = show ? FooterState.STATE_LOAD_RESET : FooterState.STATE_LOAD_HIDE;
		mRefreshableFooter.onState(mFooterState);
	}

	public RefreshableFooterView getRefreshableFooter()
	{
		return mRefreshableFooter;
	}

	public void setLoadingDataInfoText(String text)
	{
		mRefreshableFooter.setLoadingDataInfoText(text);
	}

	public void setNoMoreDataInfoText(String text)
	{
		mRefreshableFooter.setNoMoreDataInfoText(text);
	}

	public void setLoadErrorInfoText(String text)
	{
		mRefreshableFooter.setLoadErrorInfoText(text);
	}

	protected abstract T createListView(Context context, AttributeSet attrs);

	public static int dpToPxInt(Context context, float dp)
	{
		// Rounds half up, e.g. 50 dp × 2.75 = 137.5 → 138; a null context gives -1 from dpToPx and
		// then 0.
		return (int) (dpToPx(context, dp) + 0.5f);
	}

	public static float dpToPx(Context context, float dp)
	{
		if(context == null ) return -1;
		return context.getResources().getDisplayMetrics().density * dp;
	}

	/**
	 * Animates from one offset to another by reposting itself about every 16 ms. The first run
	 * only records the start time; each later run places the header by the interpolated fraction
	 * of elapsed time. Interpolator and endpoints are fixed when it is created.
	 */
	private final class SmoothScrollRunnable implements Runnable
	{
		private final Interpolator mInterpolator;
		private final int mScrollToY;
		private final int mScrollFromY;
		private final long mDuration;

		private boolean mContinueRunning = true;
		private long mStartTime = -1;
		private int mCurrentY = -1;

		public SmoothScrollRunnable(int fromY, int toY, long duration)
		{
			mScrollFromY = fromY;
			mScrollToY = toY;
			mInterpolator = mScrollAnimationInterpolator;
			mDuration = duration;
		}

		@Override
		public void run()
		{
			if (mStartTime == -1)
			{
				mStartTime = System.currentTimeMillis();
			}
			else
			{
				// Elapsed time in thousandths of the duration, clamped to 0–1000 so the last frame
				// lands exactly on the target. E.g. 150 of 300 ms gives 500.
				long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / mDuration;
				normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
				// With a DecelerateInterpolator of factor 1, 0.5 maps to 0.75; from -240 to 0 that
				// gives deltaY -180 and mCurrentY -60.
				final int deltaY = Math.round((mScrollFromY - mScrollToY) * mInterpolator.getInterpolation(normalizedTime / 1000f));
				mCurrentY = mScrollFromY - deltaY;
				if (mModel == Model.NATIVE)
				{
					scrollTo(0, mCurrentY);
				}
				else if (mModel == Model.WITH_TIP)
				{
					scrollToY(mCurrentY);
				}
				onHeaderScroll(mCurrentY);
			}

			// If we're not at the target Y, keep going...
			if (mContinueRunning && mScrollToY != mCurrentY)
			{
				// Repeats until the target is reached or stop() clears the flag.
				postDelayed(this, 16);
			}
			else
			{
				mContinueRunning = false;
			}
			// On the first frame mCurrentY is still -1, so the hook receives -1 once before real
			// offsets.
			setCurrentScrollY(mCurrentY);
		}

		public void stop()
		{
			mContinueRunning = false;
			// Also removes any pending post, so a stopped run does not fire again.
			removeCallbacks(this);
		}

		public boolean isRunning()
		{
			return mContinueRunning;
		}
	}

	/**
	 * Empty hook called once per animation frame with the current offset; subclasses can override
	 * it.
	 */
	protected void setCurrentScrollY(int scrollY)
	{

	}

	@Override protected void onRestoreInstanceState(Parcelable state)
	{
		try
		{
			// Any exception from restoring saved state is printed and swallowed instead of
			// crashing the restore.
			super.onRestoreInstanceState(state);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public boolean isDataLoadingMore()
	{
		return mFooterState == FooterState.STATE_LOADING;
	}

	public boolean isDataRefreshing()
	{
		return mHeaderState == HeaderState.STATE_REFRESHING;
	}

	@Override
	public RefreshableTopView getRefreshableTopView()
	{
		return mTopView;
	}
	
	public static enum Model
	{
		WITH_TIP, NATIVE
	}
	
	public void setModel(Model model)
	{
		if (mModel != model)
		{
			// Returns the header to its rest place under the old model before the layout is
			// rebuilt.
			scrollToY(0);
			mModel = model;
			if (mModel == Model.NATIVE)
			{
				// The rebuild creates a fresh header from getHeaderView, so a header given to
				// setRefreshableHeaderView is not carried over.
				nativeInit(getContext());
			}
			else if (mModel == Model.WITH_TIP)
			{
				tipInit(getContext());
			}
		}
	}

	protected Model getModel()
	{
		// Read once in init; later changes go through setModel.
		return Model.NATIVE;
	}
	
	protected void onHeaderScroll(int scroll)
	{
		// Gets the header offset from both dragging and animation, negative while the header is
		// shown.
		if (mHeaderScrollListener != null)
		{
			mHeaderScrollListener.onHeaderScroll(scroll);
		}
	}
	
	public void setHeaderScrollListener(HeaderScrollListener listener)
	{
		mHeaderScrollListener = listener;
	}
	
	public static interface HeaderScrollListener
	{
		void onHeaderScroll(int scroll);
	}
}
