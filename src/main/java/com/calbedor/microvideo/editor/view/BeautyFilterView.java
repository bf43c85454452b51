/*
 * Shows a panel whose 100dp content frame sits above a tab row, with a horizontal filter list and
 * a beauty seek bar stacked in that frame and only one of them visible at a time. Filter taps and
 * seek-bar moves update the temp fields and notify the listeners right away. ensureEdit, also run
 * by close, makes them the committed values, and cancelEdit pushes the committed values back
 * through the same paths. onShow syncs the bar and list to the current state each time the panel
 * appears. open and close play the slide animations, and the close animation hides the view when
 * it ends.
 */
package com.calbedor.microvideo.editor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.ViewUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.BaseRecyclerAdapter;
import com.calbedor.microvideo.editor.StaticFilterAdapter;
import com.calbedor.microvideo.support.PVManager;
import com.calbedor.microvideo.utils.ScreenUtils;

/**
 * Two-tab panel holding a beauty seek bar and a filter list. Changes go live into the temp fields
 * at once. ensureEdit commits them to the committed fields, and cancelEdit rolls them back.
 */
public class BeautyFilterView extends LinearLayout implements View.OnClickListener,
        BaseRecyclerAdapter.OnItemClickListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = BeautyFilterView.class.getSimpleName();

    /**
     * animatable is true only for user taps via onItemClick, and false when cancelEdit or reset
     * re-applies a filter.
     */
    public interface OnFilterChangeListener {
        /**
         * 设置滤镜
         *
         * @param filterPosition
         */
        void onFilterChange(int filterPosition, String filterName, boolean animatable);
    }

    /**
     * The value is progress divided by the bar's max, so progress 5 on a max of 10 gives 0.5. It
     * is only sent when isSupportBeauty is true.
     */
    public interface OnBeautyChangeListener {
        /**
         * 设置美颜
         *
         * @param value 归一化后的 0~1的数值
         */
        void onBeautyChange(float value, boolean fromUser);
    }

    private View beautyBtn;
    private View filterBtn;

    private View tabView;
    private FrameLayout contentView;
    private SeekBar beautySeekBar;
    private TextView seekIndicator;
    /**
     * The indicator's own params object, which is edited in place and set again so that each
     * update moves the label.
     */
    private ViewGroup.MarginLayoutParams seekIndicatorLP;
    /**
     * A fixed 5dp inset that is added to the label's left margin and also taken off the width the
     * label can travel.
     */
    private int indicatorOffsetFinal;
    private LvDrawableTextView beautyResetBtn;

    private RecyclerView filterView;
    private StaticFilterAdapter filterAdapter;

    private View beautyView;

    private OnFilterChangeListener filterChangeListener;
    private OnBeautyChangeListener beautyChangeListener;

    private Animation upAnimation, closeAnimation;

    /**
     * The non-temp fields hold the committed choice. The temp fields follow the live selection
     * until ensureEdit copies them over.
     */
    private int currFilterChoose = 0, currFilterChooseTemp = 0;// 当前是第几个filter
    private int currentBeauty = 0, currentBeautyTemp = 0;// 当前美颜值

    /**
     * The bar shows this value when nothing is committed, and the reset button is disabled
     * whenever the bar sits on it.
     */
    private static final int DEFAULT_PREVIEW_BEAUTY_VALUE = 5;

    /**
     * Set by ensureEdit and never cleared here. onShow uses it to choose between the committed
     * beauty value and the preview default.
     */
    private boolean mHasEdit = false;
    /**
     * Chooses whether tab clicks are reported as record-page or edit-page events.
     */
    private boolean mFromRecord = false;

    public BeautyFilterView(Context context) {
        super(context);
        initView(context);
    }

    public BeautyFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BeautyFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Gates whether the beauty view is shown, and guards every beauty step in onShow, cancelEdit,
     * reset and the beauty listener call.
     */
    private boolean isSupportBeauty;

    private void initView(Context context) {
        setOrientation(VERTICAL);

        // The content frame is added first, so it lies above the tab row that is inflated into
        // this vertical layout next.
        contentView = new FrameLayout(context);
        contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) ScreenUtils.dp2px(context, 100)));
        addView(contentView);

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflating with this as root attaches the tab row as a child below the content frame. The
        // row then starts out GONE.
        inflater.inflate(R.layout.module_beauty_filter_btn, this);
        tabView = findViewById(R.id.module_beauty_filter_btn_layout);
        beautyBtn = findViewById(R.id.module_beauty_btn);
        beautyBtn.setOnClickListener(this);
        beautyBtn.setSelected(true);
        filterBtn = findViewById(R.id.module_filter_btn);
        filterBtn.setOnClickListener(this);
        tabView.setVisibility(View.GONE);

        filterView = new RecyclerView(context);
        filterView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        filterView.addItemDecoration(new StaticFilterAdapter.SpacesItemDecoration(0));
        FrameLayout.LayoutParams filterViewLP = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        filterViewLP.gravity = Gravity.CENTER;
        // These margins are raw pixels, not dp.
        filterViewLP.leftMargin = 28;
        filterViewLP.rightMargin = 28;
        filterView.setLayoutParams(filterViewLP);
        contentView.addView(filterView);

        // The filter list and the beauty view share one frame. showBeautyUI and showFilterUI
        // switch between them by visibility.
        beautyView = inflater.inflate(R.layout.module_beauty_view, null);
        beautySeekBar = (SeekBar) beautyView.findViewById(R.id.module_beauty_view_seek_bar);
        beautySeekBar.setOnSeekBarChangeListener(this);
        seekIndicator = (TextView) beautyView.findViewById(R.id.module_beauty_view_seek_bar_indicator);
        seekIndicatorLP = (MarginLayoutParams) seekIndicator.getLayoutParams();
        indicatorOffsetFinal = (int) ScreenUtils.dp2px(context, 5);
        beautyResetBtn = (LvDrawableTextView) beautyView.findViewById(R.id.module_beauty_view_reset);
        beautyResetBtn.setDisableAlpha(76);
        beautyResetBtn.setDisableColor(Color.parseColor("#4cffffff"));
        beautyResetBtn.setOnClickListener(this);
        contentView.addView(beautyView);

        beautyView.setVisibility(isSupportBeauty ? View.VISIBLE : GONE);

        filterAdapter = new StaticFilterAdapter(getContext());
        filterAdapter.setOnItemClickListener(this);
        filterView.setAdapter(filterAdapter);
    }

    @Override
    public void onClick(View v) {
        // Each tab click switches the visible child and reports a click event, using different
        // codes for the record page and the edit page.
        if (v.getId() == R.id.module_beauty_btn) {
            showBeautyUI();
            if (mFromRecord) {
                PVManager.forRecordPageSimpleClick(getContext(), "36");
            } else {
                PVManager.forEditPageSimpleClick(getContext(), "12");
            }
        }
        if (v.getId() == R.id.module_filter_btn) {
            showFilterUI();
            if (mFromRecord) {
                PVManager.forRecordPageSimpleClick(getContext(), "37");
            } else {
                PVManager.forEditPageSimpleClick(getContext(), "13");
            }
        }
        if (v.getId() == R.id.module_beauty_view_reset) {
            // The reset button only moves the bar back to the preview default. The committed value
            // changes only on ensureEdit.
            beautySeekBar.setProgress(DEFAULT_PREVIEW_BEAUTY_VALUE);
            refreshResetBtn();
        }
    }

    public void setFromRecord(boolean fromRecord) {
        mFromRecord = fromRecord;
    }

    private void showBeautyUI() {
        beautyView.setVisibility(View.VISIBLE);
        filterView.setVisibility(View.GONE);
        beautyBtn.setSelected(true);
        filterBtn.setSelected(false);
    }

    private void showFilterUI() {
        filterView.setVisibility(View.VISIBLE);
        beautyView.setVisibility(View.GONE);
        beautyBtn.setSelected(false);
        filterBtn.setSelected(true);
    }

    @Override
    public void onItemClick(View v, int position) {
        onFilterChange(position, true);
    }

    /**
     * Called each time the panel appears. setProgress fires onProgressChanged only when the value
     * actually changes, so currentBeautyTemp is also set directly to match the bar.
     */
    public void onShow() {
        int currentSelectedPos = filterAdapter.getCurrentSelectedPos();
        filterView.scrollToPosition(currentSelectedPos);
        if (isSupportBeauty) {
            if (mHasEdit) {
                beautySeekBar.setProgress(currentBeauty);
                currentBeautyTemp = currentBeauty;
            } else {
                beautySeekBar.setProgress(DEFAULT_PREVIEW_BEAUTY_VALUE);
                // Keeps the committed value at 0 while the bar shows the preview default.
                // getCurrentBeauty therefore returns 0 until ensureEdit runs once.
                currentBeauty = 0;
                currentBeautyTemp = DEFAULT_PREVIEW_BEAUTY_VALUE;
            }
            refreshResetBtn();
        }
    }

    private void refreshResetBtn() {
        // Reset is disabled exactly when the bar already holds the preview default.
        if (beautySeekBar == null || beautySeekBar.getProgress() == DEFAULT_PREVIEW_BEAUTY_VALUE) {
            beautyResetBtn.setEnabled(false);
        } else {
            beautyResetBtn.setEnabled(true);
        }
    }

    /**
     * If the filter list is hidden and the choice changed, the list is made INVISIBLE for 50 ms so
     * that it still takes part in layout and can scroll to the committed item. It is then set GONE
     * again. The filter and the bar are then restored to the committed values, and the bar's
     * callback resets currentBeautyTemp.
     */
    public void cancelEdit() {
        if (!ViewUtils.isVisible(filterView) && currFilterChooseTemp != currFilterChoose) {
            filterView.setVisibility(View.INVISIBLE);
            filterView.scrollToPosition(currFilterChoose);
            filterView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.setGone(filterView, true);
                }
            }, 50);
        }
        // The assignment inside the call brings the temp choice back to the committed one.
        // onFilterChange then sets it to the same value.
        onFilterChange(currFilterChooseTemp = currFilterChoose, false);
        if (isSupportBeauty) {
            beautySeekBar.setProgress(currentBeauty);
        }
    }

    /**
     * Commits without checking anything. close calls this, so cancelEdit must run before close for
     * changes to be thrown away.
     */
    public void ensureEdit() {
        currFilterChoose = currFilterChooseTemp;
        currentBeauty = currentBeautyTemp;
        mHasEdit = true;
    }

    /**
     * 设置滤镜
     *
     * @param position
     */
    private void onFilterChange(int position, boolean animatable) {
        String filterName = filterAdapter.getFilterName(position);
        // Only the pending choice moves here. currFilterChoose changes in ensureEdit.
        currFilterChooseTemp = position;
        filterAdapter.setCurrentSelectedPos(position);
        if (filterChangeListener != null) {
            filterChangeListener.onFilterChange(position, filterName, animatable);
        }

        if (LvLog.sDebug) {
            LvLog.d("设置当前滤镜：" + position + ", filterName=" + filterName);
        }
    }

    /**
     * Runs for user drags and for programmatic setProgress alike, and fromUser tells the two
     * apart. The temp value updates even when beauty is unsupported.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        currentBeautyTemp = progress;
        LvLog.d("设置当前美颜：" + currentBeautyTemp);
        if (isSupportBeauty && beautyChangeListener != null) {
            beautyChangeListener.onBeautyChange(
                    currentBeautyTemp * 1.0f / beautySeekBar.getMax(), fromUser);
        }

        updateSeekIndicator(seekBar, progress);
    }

    /**
     * The travel is the bar's width less its padding, twice the thumb offset, and the inset. For
     * example, a width of 300, padding of 20 on each side, a thumb offset of 10 and an inset of 10
     * give 230. Progress 5 of 10 then gives 115, a left margin of 125, and the text "50%". A bar
     * that has not been laid out yet has width 0.
     */
    private void updateSeekIndicator(SeekBar seekBar, int progress) {
        float progressPercent = progress * 1.0f / seekBar.getMax();
        float indicatorOffset = progressPercent * (seekBar.getWidth() - seekBar.getPaddingLeft()
                - seekBar.getPaddingRight() - seekBar.getThumbOffset() * 2 - indicatorOffsetFinal);

        if (LvLog.sDebug) {
            LvLog.d("getThumbOffset=" + seekBar.getThumbOffset() + ",indicatorOffset=" + indicatorOffset);
        }

        seekIndicator.setText(progress * 10 + "%");
        seekIndicatorLP.leftMargin = indicatorOffsetFinal + (int) indicatorOffset;
        seekIndicator.setLayoutParams(seekIndicatorLP);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Places the label at the current progress before it becomes visible for the drag.
        updateSeekIndicator(beautySeekBar, beautySeekBar.getProgress());
        seekIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Hides the label once the drag ends, and re-checks the reset button against the final
        // value.
        seekIndicator.setVisibility(View.INVISIBLE);
        refreshResetBtn();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The request is made on every ACTION_DOWN, so it covers the whole gesture that follows,
        // including list scrolls and seek-bar drags.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //通知父View不要拦截点击事件
            super.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Both animations are loaded together on the first open or close and reused after that.
     */
    public void open() {
        ViewUtils.setGone(this, false);
        if (upAnimation == null) {
            loadAnimation();
        }
        startAnimation(upAnimation);
        LvLog.d(TAG, "open");
    }

    /**
     * Commits before animating. The close animation's listener sets the view GONE when it ends.
     */
    public void close() {
        ensureEdit();
        if (closeAnimation == null) {
            loadAnimation();
        }
        startAnimation(closeAnimation);
        LvLog.d(TAG, "close");
    }

    private void loadAnimation() {
        upAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.ahlib_common_anim_updrawer);
        closeAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.ahlib_common_anim_updrawer_close);
        // Only the close animation gets a listener. The open animation leaves visibility alone.
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation is cleared before the view is hidden, so its end state does not
                // remain on the view.
                clearAnimation();
                ViewUtils.setGone(BeautyFilterView.this, true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Resets only the temp values: the bar goes to the default and the filter to position 0. The
     * committed fields stay unchanged until ensureEdit. The listener is called directly without
     * animation, so onFilterChange's debug log does not run.
     */
    public void reset() {
        if (isSupportBeauty) {
            beautySeekBar.setProgress(DEFAULT_PREVIEW_BEAUTY_VALUE);
        }
        currFilterChooseTemp = 0;
        filterAdapter.setCurrentSelectedPos(0);
        String filterName = filterAdapter.getFilterName(0);
        if (filterChangeListener != null) {
            filterChangeListener.onFilterChange(0, filterName, false);
        }
        LvLog.w(TAG, "reset Page(invalidate).......");
    }

    public void setFilterChangeListener(OnFilterChangeListener filterChangeListener) {
        this.filterChangeListener = filterChangeListener;
    }

    public void setBeautyChangeListener(OnBeautyChangeListener beautyChangeListener) {
        this.beautyChangeListener = beautyChangeListener;
    }

    public void setContentBackground(int color) {
        contentView.setBackgroundColor(color);
    }

    public void setTabBackground(int color) {
        tabView.setBackgroundColor(color);
    }

    public int getCurrentBeauty() {
        return currentBeauty;
    }

    public int getCurrFilterChoose() {
        return currFilterChoose;
    }

    /**
     * Returns the committed filter's name, not the one being previewed.
     */
    public String getCurrFilterName() {
        return filterAdapter.getFilterName(currFilterChoose);
    }
}
