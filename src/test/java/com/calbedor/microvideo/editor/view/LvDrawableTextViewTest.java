/*
 * Checks two behaviours of LvDrawableTextView when it is built in code. If its attributes set
 * android:enabled to false, it comes out disabled and not clickable. Disabling one view does not
 * change the alpha of another view's background made from the same constant state.
 */
package com.calbedor.microvideo.editor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LvDrawableTextViewTest {

    @Test
    public void keepsTheDisabledStateOfItsLayout() {
        LvDrawableTextView view = new LvDrawableTextView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.enabled, "false").build());
        assertFalse(view.isEnabled());
        assertFalse(view.isClickable());
    }

    @Test
    public void disablingOneViewLeavesASharedBackgroundOfAnotherOpaque() {
        Drawable first = new ColorDrawable(Color.RED);
        // Both drawables come from one constant state, so an alpha change on one that skips mutate
        // would show on the other.
        Drawable second = first.getConstantState().newDrawable();
        LvDrawableTextView disabled = new LvDrawableTextView(RuntimeEnvironment.getApplication());
        LvDrawableTextView enabled = new LvDrawableTextView(RuntimeEnvironment.getApplication());
        disabled.setBackground(first);
        enabled.setBackground(second);
        disabled.setEnabled(false);
        // 255 is full opacity; the enabled view's background must not take on the disabled view's
        // alpha.
        assertEquals(255, enabled.getBackground().getAlpha());
    }
}
