/*
 * Base class for a popup that fills the width and height under an anchor view, over a translucent
 * dark backdrop. Subclasses set the content and anchorView and call init before showing. show does
 * nothing while the activity is finishing or no anchor is set.
 */
package com.calbedor.microvideo.common.view.dropdownselector;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A full-width popup window shown below an anchor view; subclasses fill its content.
 */
public abstract class AHSelectWindow extends PopupWindow {

    protected Context context;
    protected Activity parentActivity;
    protected View anchorView;
    protected View rootContentLayout;
    protected LinearLayout contentLayout;

    public AHSelectWindow(Activity activity) {
        super(activity);
        context = activity;
        parentActivity = activity;
    }

    /** Sizes the window; the subclass calls it once its content is set. */
    protected void init() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background together with focusable and outside-touchable lets a tap outside
        // the content dismiss the window.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
    }

    public void show() {
        show(0, 0);
    }

    public void show(int xOffset, int yOffset) {
        // Without this check, showing from a finishing activity or with no anchor would reach
        // showAsDropDown in that state.
        if (parentActivity == null || parentActivity.isFinishing() || anchorView == null) {
            return;
        }
        showAsDropDown(anchorView, xOffset, yOffset);
    }
}
