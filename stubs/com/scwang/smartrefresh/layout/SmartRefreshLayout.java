// Stand-in for SmartRefreshLayout: pull down to refresh (androidx SwipeRefreshLayout) and load more at the end of the content.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Its child views are the content and, optionally, a ClassicsFooter (one is made when none is
 * given). Pulling down at the top of the content refreshes; scrolling or dragging up at its end
 * loads more, with the content lifted to show the footer until finishLoadMore. Each action runs
 * only while it is enabled and has a listener; load-more also stops once there is no more data.
 * (Inside this class OnRefreshListener names SwipeRefreshLayout's, so ours is written in full.)
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private static final long NO_MORE_DATA_HINT_MS = 1000;

    private final View circleView;
    private final int touchSlop;
    private FrameLayout wrapper;
    private View content;
    private ClassicsFooter footer;
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private Boolean enableLoadMore;
    private boolean loadingMore;
    private float downY;
    private final Runnable hideFooter = this::hideFooterIfIdle;
    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = () -> {
        View scrollable = findScrollable();
        if (scrollable != null && scrollable.canScrollVertically(-1) && !scrollable.canScrollVertically(1)) {
            startLoadMore();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // SwipeRefreshLayout adds its spinner as the first child before any content is added.
        circleView = getChildCount() > 0 ? getChildAt(0) : null;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnRefreshListener(() -> {
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            } else {
                setRefreshing(false);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != circleView) {
                children.add(child);
            }
        }
        if (children.isEmpty()) {
            return;
        }
        wrapper = new FrameLayout(getContext());
        for (View child : children) {
            removeView(child);
            if (child instanceof ClassicsFooter && footer == null) {
                footer = (ClassicsFooter) child;
            } else if (content == null) {
                content = child;
                wrapper.addView(child, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                wrapper.addView(child);
            }
        }
        if (footer == null) {
            footer = new ClassicsFooter(getContext());
        }
        footer.setVisibility(View.INVISIBLE);
        wrapper.addView(footer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        addView(wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        removeCallbacks(hideFooter);
        super.onDetachedFromWindow();
    }

    /** The view that scrolls: the content itself, or the first scrolling view inside it. */
    private View findScrollable() {
        if (content == null) {
            return null;
        }
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(content);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view instanceof ScrollingView || view instanceof AbsListView
                    || view instanceof ScrollView || view instanceof WebView) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return content;
    }

    @Override
    public boolean canChildScrollUp() {
        if (!enableRefresh || refreshListener == null || loadingMore) {
            return true;
        }
        View scrollable = findScrollable();
        return scrollable != null && scrollable.canScrollVertically(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY - ev.getY() > touchSlop) {
                    View scrollable = findScrollable();
                    if (scrollable != null && !scrollable.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isLoadMoreEnabled() {
        return enableLoadMore == null ? loadMoreListener != null : enableLoadMore;
    }

    private void startLoadMore() {
        if (footer == null || loadingMore || isRefreshing() || !isLoadMoreEnabled()) {
            return;
        }
        if (footer.isNoMoreData()) {
            // Shows "No more data" for a moment, the way a list footer would come into view.
            showFooter();
            removeCallbacks(hideFooter);
            postDelayed(hideFooter, NO_MORE_DATA_HINT_MS);
            return;
        }
        if (loadMoreListener == null) {
            return;
        }
        loadingMore = true;
        footer.setLoading(true);
        showFooter();
        loadMoreListener.onLoadMore(this);
    }

    private void showFooter() {
        removeCallbacks(hideFooter);
        footer.setVisibility(View.VISIBLE);
        if (footer.getHeight() == 0) {
            footer.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        if (content != null) {
            int height = footer.getHeight() > 0 ? footer.getHeight() : footer.getMeasuredHeight();
            content.setTranslationY(-height);
        }
    }

    private void hideFooterIfIdle() {
        if (footer == null || loadingMore) {
            return;
        }
        footer.setVisibility(View.INVISIBLE);
        if (content != null) {
            content.setTranslationY(0);
        }
    }

    @Override
    public RefreshLayout setOnRefreshListener(
            com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        if (!enabled && isRefreshing()) {
            setRefreshing(false);
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        if (footer != null) {
            footer.setNoMoreData(noMoreData);
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        // The success flag is ignored in this stub, which just stops the spinner.
        // SmartRefreshLayout passes it on to its header, which can then show a failed state.
        return finishRefresh();
    }

    @Override
    public RefreshLayout finishRefreshWithNoMoreData() {
        finishRefresh();
        return setNoMoreData(true);
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loadingMore = false;
        if (footer != null) {
            footer.setLoading(false);
            hideFooterIfIdle();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        // The success flag is ignored in this stub. SmartRefreshLayout hands it to the footer, and
        // its ClassicsFooter then shows a load-failed line instead of the plain finished state.
        return finishLoadMore();
    }
}
