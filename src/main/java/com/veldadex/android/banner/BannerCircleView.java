/*
 * Draws count circles in a centred row, sized from screen density, and listens to a ViewPager to
 * move the filled dot. No dots show until setViewPager sets the count. It also moves the page
 * listener off any earlier pager and picks up the current item. Measure and draw use the same
 * radius and gap, so the drawn row fits the measured width.
 */
package com.veldadex.android.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page dots under a banner: one dot per banner, the current one filled. Follows a ViewPager whose
 * pages may repeat the banners, so the current dot is the page position modulo the count.
 */
public class BannerCircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setCurrent(position);
        }
    };

    public BannerCircleView(Context context) {
        this(context, null);
    }

    public BannerCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2, radius is 6px and gap 16px, so three dots measure 3*12 + 2*16 = 68px wide
        // plus padding, and 12px high.
        radius = 3 * density;
        gap = 8 * density;
    }

    public void setViewPager(ViewPager viewPager, int count) {
        if (this.viewPager != null) {
            // Removed first so the old pager no longer moves these dots once a new one is set.
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        this.count = Math.max(count, 0);
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageListener);
            setCurrent(viewPager.getCurrentItem());
        }
        // INVISIBLE rather than GONE keeps the row's space when there are zero banners or one.
        setVisibility(this.count > 1 ? VISIBLE : INVISIBLE);
        requestLayout();
        invalidate();
    }

    private void setCurrent(int position) {
        // With count 3, page 7 selects dot 1; a count of 0 pins it to 0 and avoids dividing by
        // zero.
        current = count > 0 ? position % count : 0;
        invalidate();
    }

    public int getCurrent() {
        return current;
    }

    public int getCount() {
        return count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        float total = count * 2 * radius + (count - 1) * gap;
        // Starts at the left edge of the row, centred in the view, plus radius to reach the first
        // circle's centre.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
