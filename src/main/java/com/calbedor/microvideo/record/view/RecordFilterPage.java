/*
 * A slide-up filter picker holding a horizontal list of filters supplied by StaticFilterAdapter.
 * Tapping an item marks it selected in the adapter and reports its code, icon and display name to
 * onFilterChangeListener. open shows the page and then plays the slide-up animation. close plays
 * the slide-out and hides the page only when that animation ends. On each gesture start it asks
 * its parents not to intercept, so horizontal swipes stay with the list.
 */
package com.calbedor.microvideo.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.ViewUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.BaseRecyclerAdapter;
import com.calbedor.microvideo.editor.StaticFilterAdapter;

/**
 * @Description : 滤镜选择控件
 */
public class RecordFilterPage extends FrameLayout implements BaseRecyclerAdapter.OnItemClickListener {
    private final static String TAG = RecordFilterPage.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private StaticFilterAdapter mFilterAdapter;
    /**
     * Both animations are loaded once in loadAnimation and reused by every open and close.
     */
    private android.view.animation.Animation upAnimation;
    private android.view.animation.Animation closeAnimation;

    /**
     * Of the listener's three methods, only onFilterChange is called in this class.
     */
    private onFilterChangeListener mOnFilterChangeListener;
    private View mBottomspace;

    public RecordFilterPage(Context context) {
        super(context);
        initViews(context);
    }

    public RecordFilterPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RecordFilterPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public RecordFilterPage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.filter_page_layout, this);
        mRecyclerView = findViewById(R.id.record_filter_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new StaticFilterAdapter.SpacesItemDecoration(15));
        mBottomspace = findViewById(R.id.filter_page_bottomspace);
        loadAnimation();
        initData();
    }

    private void loadAnimation() {
        upAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_common_anim_updrawer);

        closeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_common_anim_updrawer_close);
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing first drops the finished animation before the page is set gone; until
                // this point it stays visible so the slide-out can be seen.
                clearAnimation();
                ViewUtils.setGone(RecordFilterPage.this, true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
    }

    public void open() {
        // The page is made visible before the animation starts, since a gone view would not show
        // it.
        ViewUtils.setGone(this, false);
        this.startAnimation(upAnimation);
        LvLog.d(TAG, "open");
    }

    public void close() {
        // The page is not hidden here; the close animation's end listener does that.
        this.startAnimation(closeAnimation);
        LvLog.d(TAG, "close");
    }

    private void initData() {
        mFilterAdapter = new StaticFilterAdapter(getContext());
        mFilterAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mFilterAdapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        setVideoFilter(position);
    }

    public void setOnFilterChangeListener(onFilterChangeListener listener) {
        this.mOnFilterChangeListener = listener;
    }

    private void setVideoFilter(int pos) {
        String filterName = mFilterAdapter.getFilterName(pos);
        // The selection is stored before notifying, so a listener that reads the adapter sees the
        // new position. pos also indexes FILTER_ICON and FILTER_TEXT, so adapter positions must
        // line up with those arrays.
        mFilterAdapter.setCurrentSelectedPos(pos);
        if (mOnFilterChangeListener != null) {
            mOnFilterChangeListener.onFilterChange(filterName, StaticFilterAdapter.FILTER_ICON[pos],
                    getResources().getString(StaticFilterAdapter.FILTER_TEXT[pos]));
        }
        if (LvLog.sDebug) {
            LvLog.d("设置当前滤镜：" + pos + ", filterName=" + filterName);
        }
    }

    public void onScaleSmall() {
        int position = mFilterAdapter.getCurrentSelectedPos();
        // Selected positions 0 to 4 jump to the start of the list, and other positions scroll to
        // the item itself: position 3 scrolls to 0, and position 7 scrolls to 7.
        if (position <= 4) {
            position = 0;
        }
        mRecyclerView.scrollToPosition(position);
    }

    public void showBottomspace(boolean show) {
        ViewUtils.setGone(mBottomspace, !show);
    }

    public interface onFilterChangeListener {
        void onFilterChange(String filterCode, int iconResId, String filterName);

        void onEditFilterOk(boolean isCaller);

        void onEditFilterCancel();
    }

    /**
     * 按下时禁止父容器拦截触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // This is set on each ACTION_DOWN because a parent ViewGroup clears the request at the
            // start of every new gesture.
            super.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
