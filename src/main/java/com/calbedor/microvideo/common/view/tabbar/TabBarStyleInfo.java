/*
 * Carries the look of a tab bar: a background given either as an image URL or as a Drawable, plus
 * text colours for selected and unselected tabs and the indicator colour. Values are stored as
 * passed and can be changed through the setters. Nothing is validated or loaded here.
 */
package com.calbedor.microvideo.common.view.tabbar;

import android.graphics.drawable.Drawable;

public class TabBarStyleInfo {
    private String backgroundUrl;// 背景图地址
    private Drawable backgroundDrawable;// 背景drawable
    protected int tabTextColorFocus;// 文字选中color
    private int indicatorColor;// 指示器color
    private int tabTextColor;//文字color

    /**
     * Leaves backgroundDrawable null; the next constructor is the Drawable counterpart and leaves
     * backgroundUrl null.
     */
    public TabBarStyleInfo(String backgroundUrl, int tabTextColorFocus, int tabTextColor, int indicatorColor) {
        this.backgroundUrl = backgroundUrl;
        this.tabTextColorFocus = tabTextColorFocus;
        this.tabTextColor = tabTextColor;
        this.indicatorColor = indicatorColor;
    }

    public TabBarStyleInfo(Drawable backgroundDrawable, int tabTextColorFocus, int tabTextColor, int indicatorColor) {
        this.backgroundDrawable = backgroundDrawable;
        this.tabTextColorFocus = tabTextColorFocus;
        this.tabTextColor = tabTextColor;
        this.indicatorColor = indicatorColor;
    }

    /**
     * Only the background is set, so all three colours stay 0, the fully transparent ARGB value.
     */
    public TabBarStyleInfo(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }

    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }

    public int getTabTextColorFocus() {
        return tabTextColorFocus;
    }

    public void setTabTextColorFocus(int tabTextColorFocus) {
        this.tabTextColorFocus = tabTextColorFocus;
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
    }

    public int getTabTextColor() {
        return tabTextColor;
    }

    public void setTabTextColor(int tabTextColor) {
        this.tabTextColor = tabTextColor;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }
}
