/*
 * Shows a solid colored circle as the view's background. Every constructor sets the default color
 * and installs a new circle drawable. setBadgeBackgroundColor stores a new color and replaces the
 * drawable.
 */
package com.calbedor.microvideo.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.util.AttributeSet;
import android.view.View;

public class LvCircleDotTipView extends View {
    private int mBadgeBackgroundColor;
    private static final int DEFAULT_BADGE_BACKGROUND_COLOR = Color.parseColor("#fd4d4d"); //红色圆点的背景色

    public LvCircleDotTipView(Context context) {
        super(context);
        initView();
    }

    public LvCircleDotTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LvCircleDotTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mBadgeBackgroundColor = DEFAULT_BADGE_BACKGROUND_COLOR;
        Drawable drawable = getCircleBadgeBackground();
        setBackground(drawable);
    }

    private Drawable getCircleBadgeBackground() {
        // A full 360 degree arc fills the drawable bounds, which match the view, so a non-square
        // view shows an oval.
        ShapeDrawable circle = new ShapeDrawable(new ArcShape(0, 360));
        // The color is read here, whenever the drawable is built.
        circle.getPaint().setColor(mBadgeBackgroundColor);
        circle.getPaint().setStyle(Paint.Style.FILL);
        return circle;
    }

    public void setBadgeBackgroundColor(int badgeBackgroundColor) {
        this.mBadgeBackgroundColor = badgeBackgroundColor;
        // The previous drawable is discarded, and the freshly built one carries the new color.
        setBackground(getCircleBadgeBackground());
    }
}
