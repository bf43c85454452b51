/*
 * Lays the text out in a StaticLayout with the view's own paint, line spacing and font padding, so
 * the count matches how the view would wrap at that width.
 */
package com.veldadex.android.Utils;

import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

public class TextViewLinesUtil {
    /** The number of lines the view's text takes at the given width in pixels. */
    public static int getTextViewLines(TextView textView, int textViewWidth) {
        // Compound padding includes any drawables beside the text; a width of zero or less gives 0
        // lines.
        int width = textViewWidth - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
        if (width <= 0) {
            return 0;
        }
        CharSequence text = textView.getText();
        StaticLayout layout = new StaticLayout(text, textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), textView.getIncludeFontPadding());
        return layout.getLineCount();
    }
}
