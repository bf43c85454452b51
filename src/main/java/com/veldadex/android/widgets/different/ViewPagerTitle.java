/*
 * A horizontal scroller holding one equally weighted TextView per title inside a LinearLayout.
 * initData builds the titles and attaches pageListener to the pager, so pager swipes and title
 * taps both end in setSelectedIndex. setSelectedIndex restyles every title, scrolls to centre the
 * chosen one and invalidates, and dispatchDraw then paints the indicator bar under it. Rebuilding
 * with initData first detaches the listener from any previous pager, so only one pager drives the
 * titles.
 */
package com.veldadex.android.widgets.different;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Tab titles over a ViewPager: tapping a title turns the pager, turning the pager selects the
 * title, and a bar is drawn under the selected one.
 */
public class ViewPagerTitle extends HorizontalScrollView {
    private static final int SELECTED_COLOR = 0xFF2A2A2A;
    private static final int NORMAL_COLOR = 0xFF8E98B5;
    private static final int INDICATOR_COLOR = 0xFF2681FF;

    private final LinearLayout container;
    private final ArrayList<TextView> textViews = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private OnTextViewClick onTextViewClick;
    private int selectedIndex;
    /**
     * Set only through setOld; within this class it is used only to decide whether setOld syncs to
     * the pager's current page.
     */
    private boolean old;

    public interface OnTextViewClick {
        void textViewClick(TextView textView, int index);
    }

    /**
     * One listener instance is kept so the same object can be removed from an old pager in
     * initData.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setSelectedIndex(position);
        }
    };

    public ViewPagerTitle(Context context) {
        this(context, null);
    }

    public ViewPagerTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // With fillViewport the row stretches to the scroller's width, so the weight-1 titles
        // share it equally when they fit; otherwise the row is wider and scrolls.
        setFillViewport(true);
        setWillNotDraw(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(INDICATOR_COLOR);
    }

    /** Builds one title per text, follows the pager and selects defaultIndex. */
    public void initData(String[] titles, ViewPager viewPager, int defaultIndex) {
        if (this.viewPager != null) {
            // Without this, an earlier pager would go on changing the selection after a rebuild.
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        container.removeAllViews();
        textViews.clear();
        int padding = Tool.dip2px(getContext(), 14);
        for (int i = 0; i < titles.length; i++) {
            TextView textView = new TextView(getContext());
            textView.setText(titles[i]);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setPadding(padding, 0, padding, 0);
            final int index = i;
            textView.setOnClickListener(v -> {
                if (this.viewPager != null) {
                    // Turning the pager also triggers onPageSelected, which selects the same
                    // index; the direct call below still selects the title when no pager was
                    // given.
                    this.viewPager.setCurrentItem(index);
                }
                setSelectedIndex(index);
                if (onTextViewClick != null) {
                    onTextViewClick.textViewClick((TextView) v, index);
                }
            });
            // Zero width with weight 1 gives every title the same share of the row, whatever its
            // text length.
            container.addView(textView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            textViews.add(textView);
        }
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageListener);
        }
        // An out-of-range defaultIndex leaves the previous selectedIndex unchanged, since
        // setSelectedIndex ignores it.
        setSelectedIndex(defaultIndex);
    }

    /** Marks the titles as rebuilt for a screen that existed before; the pager's page wins. */
    public void setOld(boolean old) {
        this.old = old;
        if (old && viewPager != null) {
            setSelectedIndex(viewPager.getCurrentItem());
        }
    }

    public boolean isOld() {
        return old;
    }

    public void setSelectedIndex(int index) {
        // Out-of-range indexes, including any call before titles exist, are ignored without
        // changing state.
        if (index < 0 || index >= textViews.size()) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < textViews.size(); i++) {
            TextView tv = textViews.get(i);
            boolean selected = i == index;
            tv.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            tv.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            tv.setSelected(selected);
        }
        View selectedView = textViews.get(index);
        // Posted so the scroll runs after layout, when the title's left and width are known. For a
        // 360px view and a title at left 400 with width 80, it scrolls to 400 - 140 = 260,
        // centring that title; smoothScrollTo keeps the target inside the scrollable range.
        post(() -> smoothScrollTo(selectedView.getLeft() - (getWidth() - selectedView.getWidth()) / 2, 0));
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public ArrayList<TextView> getTextView() {
        return textViews;
    }

    public void setOnTextViewClickListener(OnTextViewClick onTextViewClick) {
        this.onTextViewClick = onTextViewClick;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Guards the case where there are no titles, or fewer than the stored index after a
        // rebuild.
        if (selectedIndex < textViews.size()) {
            TextView tv = textViews.get(selectedIndex);
            float barWidth = Tool.dip2px(getContext(), 20);
            float barHeight = Tool.dip2px(getContext(), 3);
            float centre = tv.getLeft() + tv.getWidth() / 2f;
            // Drawn after the children, so the 20dp by 3dp bar sits on top of the titles along the
            // bottom edge, centred under the selected title.
            canvas.drawRect(centre - barWidth / 2, getHeight() - barHeight, centre + barWidth / 2, getHeight(), indicatorPaint);
        }
    }
}
