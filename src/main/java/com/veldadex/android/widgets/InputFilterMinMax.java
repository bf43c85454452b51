package com.veldadex.android.widgets;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入文本框过滤器，过滤非法输入
 */
public class InputFilterMinMax implements InputFilter {

    private int min;
    private int max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Integer.parseInt throws NumberFormatException for non-numeric strings.
     */
    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        try {
            // The text as it would read after the edit, e.g. "1" plus "5" gives 15.
            int input = Integer.parseInt(dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString());
            // A value below the minimum may be the start of a valid one, e.g. "5" on the way to
            // 50 with a minimum of 10, so while typing only the maximum is held to.
            if (isInRange(min, max, input) || (input >= 0 && input < Math.min(min, max)))
                return null; //null = accept as it is
        } catch (NumberFormatException nfe) {
        }
        // Returning "" drops the new characters. Non-numbers, including a lone "-" or values
        // beyond int, are rejected.
        return ""; //when it's not a number or out of range, other than a start below the minimum
    }

    /**
     * Bounds may come in either order and both ends are inclusive, so (10, 1) accepts 1 to 10.
     */
    private boolean isInRange(int a, int b, int c) { //checks if c is in range of a and b
        return ((b > a) ? ((c >= a && c <= b) ? true : false) : ((c >= b && c <= a) ? true : false));
    }

}
