/*
 * Both font getters return the default typeface of a new TextView built on the LvConfig context;
 * the condensed getter just calls the alternate one.
 */
package com.calbedor.microvideo.support;

import android.graphics.Typeface;
import android.widget.TextView;

import com.calbedor.microvideo.LvConfig;

public class FontHelper {
    public static Typeface getCondensedBoldFont() {
        return getAlternateBoldFont();
    }

    /**
     * 替代字体集
     */
    public static Typeface getAlternateBoldFont() {
        return new TextView(LvConfig.getInstance().getContext()).getTypeface();
    }
}
