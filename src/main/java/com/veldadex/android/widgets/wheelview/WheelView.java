/*
 * A View-based picker in which a single float offset decides which rows are drawn where and which
 * item is selected. Touches go to a GestureDetector: drags move the offset directly, flings start
 * the OverScroller that computeScroll then follows, and taps jump to the tapped row. Every gesture
 * ends in settleAt, which snaps the offset to a whole row, stores the wrapped index and calls the
 * listener; setCurrentItem and setAdapter move the wheel without calling it. In cyclic mode the
 * offset is unbounded and indexes wrap; otherwise the offset is clamped to the first and last
 * rows.
 */
package com.veldadex.android.widgets.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

/**
 * Vertical picker wheel: the item on the centre line is the selected one; drag or fling to move,
 * and it settles on the nearest item and reports it.
 */
public class WheelView extends View {
    private ArrayWheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private int visibleCount = 5;
    private int selectedIndex;
    /** Scroll offset in pixels; item i sits on the centre line at offset i * itemHeight. */
    private float offset;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float itemHeight;
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = 40 * density;
        textPaint.setTextSize(16 * density);
        textPaint.setColor(0xFFA8A8A8);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(18 * density);
        centerPaint.setColor(0xFF2A2A2A);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFD5D5D5);
        linePaint.setStrokeWidth(density);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which raises the offset and
                // brings later items toward the centre.
                setOffset(offset + distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int count = getCount();
                // Cyclic flings get half the int range each way, so the fling has no practical
                // limit while the bounds passed to the scroller stay clear of overflow.
                int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = cyclic ? Integer.MAX_VALUE / 2 : (int) ((count - 1) * itemHeight);
                // Velocity is negated because an upward fling, with negative velocityY, must
                // increase the offset, the same direction as dragging up.
                scroller.fling(0, (int) offset, 0, (int) -velocityY, 0, 0, min, max);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                float fromCentre = e.getY() - getHeight() / 2f;
                // The tapped row's index comes from its distance from the centre: with itemHeight
                // 80 and offset 160 (item 2), a tap 100px below centre gives round(260 / 80) = 3.
                settleAt(Math.round((offset + fromCentre) / itemHeight));
                return true;
            }
        });
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
        requestLayout();
    }

    public ArrayWheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setItemsVisibleCount(int count) {
        // Forced odd so there is an equal number of rows above and below the centre row: 4 becomes
        // 5, 0 becomes 1, and negative counts end up as 1.
        visibleCount = Math.max(1, count % 2 == 0 ? count + 1 : count);
        requestLayout();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return selectedIndex;
    }

    /**
     * Moves without animation and without calling the listener.
     */
    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        selectedIndex = clampIndex(index);
        offset = selectedIndex * itemHeight;
        invalidate();
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int clampIndex(int index) {
        int count = getCount();
        if (count == 0) {
            return 0;
        }
        if (cyclic) {
            // Double modulo keeps negative indexes in range: with 5 items, -1 gives 4 and 7 gives
            // 2.
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    private void setOffset(float newOffset) {
        int count = getCount();
        if (!cyclic) {
            // With no items the upper bound is -itemHeight, so the clamp yields 0.
            newOffset = Math.max(0, Math.min((count - 1) * itemHeight, newOffset));
        }
        offset = newOffset;
        invalidate();
    }

    /** Moves to the item and reports it as selected. */
    private void settleAt(int rawIndex) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        // In cyclic mode the raw index is kept for the offset so the wheel does not jump back to
        // its first lap; only selectedIndex wraps, e.g. raw index 6 of 5 items leaves offset at 6
        // rows and selects 1.
        int target = cyclic ? rawIndex : Math.max(0, Math.min(count - 1, rawIndex));
        offset = target * itemHeight;
        selectedIndex = clampIndex(target);
        invalidate();
        if (listener != null) {
            listener.onItemSelected(selectedIndex);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A tap or a fling is handled by the detector and a running fling settles in
        // computeScroll, so this path snaps a slow drag released between rows.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished() && !handled) {
            settleAt(Math.round(offset / itemHeight));
        }
        // While a gesture is in progress the parent is asked not to steal the vertical drag; it is
        // released again on up or cancel.
        getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setOffset(scroller.getCurrY());
            if (scroller.isFinished()) {
                // The fling has stopped wherever velocity ran out, so it is snapped to the nearest
                // row and reported.
                settleAt(Math.round(offset / itemHeight));
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wheel asks for exactly visibleCount rows plus vertical padding, e.g. 5 rows of 40dp
        // give 200dp.
        int height = (int) (visibleCount * itemHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        float centreY = getHeight() / 2f;
        // The two lines frame the centre row, which is the selected item once the wheel settles.
        canvas.drawLine(0, centreY - itemHeight / 2, getWidth(), centreY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centreY + itemHeight / 2, getWidth(), centreY + itemHeight / 2, linePaint);
        if (count == 0) {
            return;
        }
        int centreIndex = Math.round(offset / itemHeight);
        // One extra row on each side is drawn so rows partly scrolled into view at the edges are
        // painted; 5 visible rows give 3 each side, 7 in all.
        int half = visibleCount / 2 + 1;
        for (int i = centreIndex - half; i <= centreIndex + half; i++) {
            // Non-cyclic wheels skip rows past either end instead of wrapping them.
            if (!cyclic && (i < 0 || i >= count)) {
                continue;
            }
            Object item = adapter.getItem(clampIndex(i));
            // Row i is at its place relative to the centre shifted by the offset, so it sits
            // exactly on the centre line when offset equals i × itemHeight.
            float y = centreY + i * itemHeight - offset;
            Paint paint = i == centreIndex ? centerPaint : textPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(String.valueOf(item), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }
}
