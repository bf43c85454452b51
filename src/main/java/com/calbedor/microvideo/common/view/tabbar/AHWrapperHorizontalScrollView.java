/*
 * Draws badges over the tabs of a horizontally scrolling tab bar: small dots, rounded text labels,
 * and labels with one square corner. Callers add or drop one badge per tab index through showBadge
 * and hideBadge. Each of those calls rewrites the shared badge list and invalidates the view.
 * onDraw then walks the container's children, looks up each index's badge and passes it to doDraw,
 * which places it using the scroll offset recorded in onScrollChanged, the tab's bounds, and the
 * spacing that subclasses supply. One Paint is reused for every badge, so each draw step sets its
 * own colour, size and bold flag.
 */
package com.calbedor.microvideo.common.view.tabbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.calbedor.commontools.android.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses supply the tab container and spacing values. getLinearLayout is invoked from the
 * constructor through init, before the subclass's field initializers and constructor body run.
 */
public abstract class AHWrapperHorizontalScrollView extends HorizontalScrollView {


    /**
     * Badge kinds stored in Badge.type: a dot when no text is given, a fully rounded text label,
     * and a label drawn with the arrow-style background.
     */
    public static final int BADGE_TYPE_CIRCLE_DOT = 1;
    public static final int BADGE_TYPE_TEXT = 2;
    public static final int BADGE_TYPE_ARROW_TEXT = 3;

    private static final int DEFAULT_BADGE_TEXT_COLOR = Color.WHITE;
    private static final int DEFAULT_BADGE_BACKGROUND_COLOR = Color.parseColor("#f5594e");

    protected TabbarLinearLayout tabsContainer;
    private Context mContext;
    protected Paint mPaint;

    /**
     * Last horizontal scroll position in pixels, as reported to onScrollChanged; doDraw reads it
     * to place badges.
     */
    protected int mHorizontalOffset = 0;
    private int mBadgeBackgroundColor;
    private float mBadgeTextSize;
    private float mBadgeBoldTextSize;
    private int mBadgeTextColor;
    private int mTextHeight;
    private int mTextHorizontalPadding;
    private int mTextVerticalPadding;
    /**
     * Fixed pixel shifts added to the caller's offsets in showBadge, one pair for dots and one for
     * text; they are not scaled by screen density.
     */
    private final float BADGE_TEXT_DOT_OFFSET_HORIZONTAL = -32;
    private final float BADGE_TEXT_DOT_OFFSET_VERTICAL = 35;
    private final float BADGE_TEXT_OFFSET_HORIZONTAL = -35;
    private final float BADGE_TEXT_OFFSET_VERTICAL = 40;
    private final int DEFAULT_BADGE_DOT_SIZE = 3;
    /**
     * Badges in insertion order. showBadge replaces any badge already stored at the same position,
     * and onDraw draws the match that getPosition finds.
     */
    private List<Badge> mBadge = new ArrayList<Badge>();

    public AHWrapperHorizontalScrollView(Context context) {
        this(context, null);
    }

    public AHWrapperHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHWrapperHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(DEFAULT_BADGE_BACKGROUND_COLOR);

        tabsContainer = getLinearLayout();

        mBadgeBackgroundColor = DEFAULT_BADGE_BACKGROUND_COLOR;
        // The arrow variant uses the smaller 8sp size, and mTextHeight serves as the corner radius
        // of both text backgrounds.
        mBadgeTextSize = ScreenUtils.sp2px(mContext, 9f);
        mBadgeBoldTextSize = ScreenUtils.sp2px(mContext, 8f);
        mBadgeTextColor = DEFAULT_BADGE_TEXT_COLOR;
        mTextHeight = ScreenUtils.dpToPxInt(mContext, 7f);
        mTextHorizontalPadding = ScreenUtils.dpToPxInt(mContext, 3f);
        mTextVerticalPadding = ScreenUtils.dpToPxInt(mContext, 1.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        this.mHorizontalOffset = l;
    }

    public void showBadge(int position) {
        showBadge(position, null);
    }

    public void showBadge(int position, String text) {
        showBadge(position, text, 0.0f, 0.0f);
    }

    public void showBadge(int position, String text, boolean isArrow) {
        showBadge(position, text, 0, 0, isArrow);
    }

    public void showBadge(int position, String text, float horizontalOffset, float verticalOffset) {
        showBadge(position, text, horizontalOffset, verticalOffset, false);
    }


    /**
     * Builds a new badge and stores it, replacing any earlier badge for the same index. Empty or
     * null text yields a dot, and isArrow is then ignored. Example: showBadge(2, "new", 0, 0,
     * true) gives an arrow-text badge with offsets -35 and 40.
     */
    public void showBadge(int position, String text, float horizontalOffset, float verticalOffset,
                          boolean isArrow) {
        Badge badge = new Badge();

        badge.position = position;

        if (TextUtils.isEmpty(text)) {
            badge.type = BADGE_TYPE_CIRCLE_DOT;
            badge.horizontalOffset = horizontalOffset + BADGE_TEXT_DOT_OFFSET_HORIZONTAL;
            badge.verticalOffset = verticalOffset + BADGE_TEXT_DOT_OFFSET_VERTICAL;

        } else {
            badge.text = text;
            badge.type = isArrow ? BADGE_TYPE_ARROW_TEXT : BADGE_TYPE_TEXT;
            badge.horizontalOffset = horizontalOffset + BADGE_TEXT_OFFSET_HORIZONTAL;
            badge.verticalOffset = verticalOffset + BADGE_TEXT_OFFSET_VERTICAL;
        }

        add(position, badge);

    }

    public void hideBadge(int position) {
        remove(position);
    }

    /**
     * Removing first keeps at most one badge per index, so the first match that getPosition finds
     * is the only one.
     */
    private void add(int position, Badge badge) {

        if (badge != null) {
            remove(position);
            mBadge.add(badge);
            invalidate();
        }
    }

    /**
     * Invalidates even when nothing matched, so hiding an index that has no badge only triggers a
     * redraw.
     */
    private void remove(int position) {
        Iterator<Badge> iterator = mBadge.iterator();
        while (iterator.hasNext()) {
            Badge badge = iterator.next();
            if (badge.position == position) {
                iterator.remove();
            }
        }
        invalidate();
    }

    private Badge getPosition(int position) {
        for (Badge b : mBadge) {
            if (b.position == position) {
                return b;
            }
        }
        return null;
    }

    /**
     * RoundRectShape reads radius pairs as top-left, top-right, bottom-right, bottom-left, so the
     * zero last pair makes the bottom-left corner square.
     */
    private Drawable getTextBadgeSharpCornerBg() {
        float cornerRadius = mTextHeight;
        float[] outerR = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, 0, 0};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);

        drawable.getPaint().setColor(mBadgeBackgroundColor);
        return drawable;
    }

    private Drawable getTextBadgeBackground() {
        float cornerRadius = mTextHeight;
        float[] outerR = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);

        drawable.getPaint().setColor(mBadgeBackgroundColor);
        return drawable;
    }

    /**
     * Computes the badge's x origin from the scroll offset and the tab's left, right and visible
     * rectangle, then draws either the dot or the text over its background. Vertical placement
     * comes only from verticalOffset.
     */
    private void doDraw(Canvas canvas, int position, View tabView, Badge badgeInfo) {
        int tabViewWidth = tabView.getWidth();

        int drawX = 0;

        Rect outRect = new Rect();
        tabView.getLocalVisibleRect(outRect);

        // Three cases: the tab's left edge lies right of the scroll offset, the offset falls
        // inside the tab, or the tab lies fully left of it. The scale factors in the first case
        // use integer division.
        if (mHorizontalOffset < tabView.getLeft()) {
            if (position == 0) {
                drawX = tabView.getLeft() - mHorizontalOffset
                        * (tabView.getLeft() / outRect.right);
            } else {
                drawX = tabView.getLeft() - mHorizontalOffset
                        * (outRect.right / tabView.getLeft());
            }
        } else {
            if (mHorizontalOffset < tabView.getRight()) {
                drawX = mHorizontalOffset - outRect.left;
            } else {
                drawX = outRect.left;

            }
        }

        // Moves the origin past the tab's right side. Example: a tab at index 1 with left 200 and
        // width 120, unscrolled, gives 200, then 320 plus margins and padding.
        drawX += tabViewWidth + getTabMargins() + getTabPadding();

        if (badgeInfo.type == BADGE_TYPE_CIRCLE_DOT) {
            // 画圆点, 没有圆点带数字的状态

            mPaint.setColor(mBadgeBackgroundColor);

            float circleX = drawX + badgeInfo.horizontalOffset;
            float circleY = badgeInfo.verticalOffset;
            float circleRadius = ScreenUtils.dpToPxInt(mContext, DEFAULT_BADGE_DOT_SIZE);

            canvas.drawCircle(circleX, circleY, circleRadius, mPaint);

        } else {

            String text = badgeInfo.text;
            Rect rect = new Rect();

            // The size is set before measuring, so textWidth below is taken at the size the text
            // is later drawn with.
            mPaint.setTextSize(badgeInfo.type == BADGE_TYPE_ARROW_TEXT ? mBadgeBoldTextSize : mBadgeTextSize);
            mPaint.getTextBounds(text, 0, text.length(), rect);

            float x = drawX + badgeInfo.horizontalOffset;
            float y = badgeInfo.verticalOffset;

            float textWidth = mPaint.measureText(text);

            mPaint.setColor(mBadgeBackgroundColor);
            if (badgeInfo.type == BADGE_TYPE_ARROW_TEXT) {
                mPaint.setFakeBoldText(true);
                mPaint.setTextSize(mBadgeBoldTextSize);
                Drawable shapeBg = getTextBadgeSharpCornerBg();
                // The bounds wrap the text run around baseline y: the negative ascent and the
                // descent give top and bottom, and padding widens each side.
                shapeBg.setBounds((int) (x - mTextHorizontalPadding), (int) (mPaint.ascent() + y
                        - mTextVerticalPadding), (int) (x + textWidth + mTextHorizontalPadding), (int) (mPaint
                        .descent() + y + mTextVerticalPadding));
                shapeBg.draw(canvas);
            } else {
                // A single digit gets a circle instead of a pill. Its radius is 6dp, and it is
                // centred half a dot right of and above the text origin. Example: 6dp = 18px gives
                // centre (x + 9, y - 9) and radius 18.
                if (text.length() == 1 && TextUtils.isDigitsOnly(text)) {
                    mPaint.setFakeBoldText(false);
                    mPaint.setTextSize(mBadgeTextSize);

                    int dotWidth = ScreenUtils.dpToPxInt(mContext, 6f);
                    float dotX = drawX + badgeInfo.horizontalOffset;
                    float dotY = badgeInfo.verticalOffset;
                    float halfDot = (float) (dotWidth / 2);

                    canvas.drawCircle(dotX + halfDot,
                            dotY - halfDot, dotWidth, mPaint);
                } else {
                    mPaint.setFakeBoldText(false);
                    mPaint.setTextSize(mBadgeTextSize);

                    Drawable bg = getTextBadgeBackground();

                    bg.setBounds((int) (x - mTextHorizontalPadding), (int) (mPaint.ascent() + y
                            - mTextVerticalPadding), (int) (x + textWidth + mTextHorizontalPadding), (int) (mPaint
                            .descent() + y + mTextVerticalPadding));
                    bg.draw(canvas);
                }
            }

            // The text is drawn last, in the text colour, with its baseline at y, over whichever
            // background was drawn.
            mPaint.setColor(mBadgeTextColor);
            canvas.drawText(text, x, y, mPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only indices below the child count are drawn; badges stored for higher indices stay in
        // the list but are not drawn.
        final int tabCount = this.tabsContainer.getChildCount();
        for (int position = 0; position < tabCount; position++) {
            Badge badgeInfo = getPosition(position);

            if (badgeInfo != null) {
                View tabView = this.tabsContainer.getChildAt(position);
                doDraw(canvas, position, tabView, badgeInfo);
            }

        }
    }

    /**
     * This value and getTabPadding are both added to every badge's x origin in doDraw.
     */
    protected abstract int getTabMargins();

    protected abstract int getCurrentPosition();

    protected abstract int getTabPadding();

    protected abstract TabbarLinearLayout getLinearLayout();
}
