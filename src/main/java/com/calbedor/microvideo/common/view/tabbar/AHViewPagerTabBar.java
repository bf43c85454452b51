/*
 * Builds one equal-width text tab per page of the pager's adapter, and keeps the tab styling, the
 * underline and the optional centring in step with the pager's selected page. setViewPager hooks a
 * page listener that calls select and passes every pager event on to the external listener. A tap
 * on a tab changes the pager's page, and the change comes back through that listener. select
 * recolours and resizes the texts and records the position that onDraw uses for the underline.
 */
package com.calbedor.microvideo.common.view.tabbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a ViewPager (titles from the adapter's page titles). A tap selects
 * the page; the selected tab is highlighted, optionally larger, and underlined.
 */
public class AHViewPagerTabBar extends AHWrapperHorizontalScrollView {

    /**
     * Holds the tabs; it is created on demand by getLinearLayout.
     */
    private TabbarLinearLayout mContainer;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mExternalListener;
    private int mCurrentPosition;
    private boolean mUnderlineVisible = true;
    private boolean mKeepCenter;
    private float mTextSizeSp = 15;
    private float mZoomTextSizeSp;
    private int mTabPadding;
    private Paint mIndicatorPaint;

    public AHViewPagerTabBar(Context context) {
        this(context, null);
    }

    public AHViewPagerTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport lets the weighted tabs stretch across the bar, and drawing is turned on so
        // that onDraw can paint the underline.
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        // Each tab gets 12 dp of side padding, which is also used to inset the underline; at
        // density 3 that is 36 px.
        mTabPadding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndicatorPaint.setColor(Color.WHITE);
        addView(getLinearLayout(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected TabbarLinearLayout getLinearLayout() {
        // called from the super constructor too, before this class's fields are set
        if (mContainer == null) {
            mContainer = new TabbarLinearLayout(getContext());
            mContainer.setOrientation(LinearLayout.HORIZONTAL);
        }
        return mContainer;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // onPageSelected updates the tabs before the external listener hears of the change.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mExternalListener != null) {
                    mExternalListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (mExternalListener != null) {
                    mExternalListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mExternalListener != null) {
                    mExternalListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Tabs come from the adapter present at this moment; call notifyDataSetChanged after the
        // adapter or its titles change.
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        TabbarLinearLayout container = getLinearLayout();
        container.removeAllViews();
        // With no pager or no adapter, the bar is left empty.
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TabbarTextParent tab = new TabbarTextParent(getContext());
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setSingleLine();
            CharSequence title = adapter.getPageTitle(i);
            // A null page title shows as empty text.
            text.setText(title == null ? "" : title);
            tab.addView(text);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            // A tap only sets the pager's page; when the page changes, the highlight follows
            // through the page listener.
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the row.
            container.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(mViewPager.getCurrentItem());
    }

    private void select(int position) {
        mCurrentPosition = position;
        TabbarLinearLayout container = getLinearLayout();
        for (int i = 0; i < container.getChildCount(); i++) {
            View tab = container.getChildAt(i);
            // Skips children that are not tabs holding text, so the first child of each tab must
            // be its TextView.
            if (!(tab instanceof TabbarTextParent) || ((TabbarTextParent) tab).getChildCount() == 0) {
                continue;
            }
            TextView text = (TextView) ((TabbarTextParent) tab).getChildAt(0);
            boolean selected = i == position;
            text.setTextColor(selected ? Color.WHITE : Color.GRAY);
            // The zoom size applies only when it is set above 0; otherwise every tab uses 15 sp.
            float size = selected && mZoomTextSizeSp > 0 ? mZoomTextSizeSp : mTextSizeSp;
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            // Layout is requested because a changed text size can change the tab's size.
            tab.requestLayout();
        }
        if (mKeepCenter && position < container.getChildCount()) {
            View tab = container.getChildAt(position);
            // Scrolls so that the tab's centre meets the bar's centre: a tab at left 300 with
            // width 200, in a 720 px bar, gives scroll x 40.
            smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
        }
        // Redraws so that onDraw moves the underline.
        invalidate();
    }

    public void setUnderlineVisible(boolean visible) {
        mUnderlineVisible = visible;
        invalidate();
    }

    /** The selected tab's text grows to this size, in sp. */
    public void enableTextSizeZoom(int zoomTextSizeSp) {
        mZoomTextSizeSp = zoomTextSizeSp;
        // Reapplies the current selection so the new size shows at once.
        select(mCurrentPosition);
    }

    public void setKeepCenterOnScrolling(boolean keepCenter) {
        mKeepCenter = keepCenter;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mExternalListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        TabbarLinearLayout container = getLinearLayout();
        // The underline is 2 dp tall at the bottom and spans the tab minus its padding on each
        // side, so it sits under the text area.
        if (mUnderlineVisible && mCurrentPosition < container.getChildCount()) {
            View tab = container.getChildAt(mCurrentPosition);
            float h = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft() + mTabPadding, getHeight() - h, tab.getRight() - mTabPadding,
                    getHeight(), mIndicatorPaint);
        }
    }

    @Override
    protected int getTabMargins() {
        return 0;
    }

    @Override
    protected int getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    protected int getTabPadding() {
        return mTabPadding;
    }
}
