/*
 * Setters only record a pending style. applyLast applies it when the next append or create closes
 * the current piece, covering that piece's start to the builder's end. Example: new Builder("Hi
 * ").setBold().append("there").setForegroundColor(c).create() makes 0–3 bold and 3–8 coloured.
 */
package com.veldadex.android.Utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;

/**
 * Builds styled text piece by piece: each setter styles the piece appended last (or the first one
 * appended, for setters called before any append).
 */
public class SpannableStringUtils {

    public static class Builder {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        private int start;
        private int foregroundColor;
        private boolean hasForegroundColor;
        private boolean bold;
        private ClickableSpan clickSpan;
        /**
         * -1 means no leading margin was requested.
         */
        private int leadingFirst = -1;
        private int leadingRest;
        /**
         * True while an appended piece still awaits its styles; while it is false, setters called
         * before the first append wait for that piece.
         */
        private boolean hasPiece;

        public Builder() {
        }

        public Builder(CharSequence text) {
            append(text);
        }

        public Builder append(CharSequence text) {
            applyLast();
            start = builder.length();
            // Null appends an empty piece, whose spans then cover no characters.
            builder.append(text == null ? "" : text);
            hasPiece = true;
            return this;
        }

        public Builder setForegroundColor(int color) {
            foregroundColor = color;
            hasForegroundColor = true;
            return this;
        }

        public Builder setBold() {
            bold = true;
            return this;
        }

        public Builder setClickSpan(ClickableSpan span) {
            clickSpan = span;
            return this;
        }

        public Builder setLeadingMargin(int first, int rest) {
            leadingFirst = first;
            leadingRest = rest;
            return this;
        }

        public SpannableStringBuilder create() {
            applyLast();
            // The builder itself is returned, so appending after create changes text already
            // handed out; a second create adds no spans.
            return builder;
        }

        private void applyLast() {
            if (!hasPiece) {
                return;
            }
            int end = builder.length();
            // Exclusive on both ends, so text later inserted at a piece's edges does not take its
            // styles.
            int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            if (hasForegroundColor) {
                builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flag);
            }
            if (bold) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, flag);
            }
            if (clickSpan != null) {
                builder.setSpan(clickSpan, start, end, flag);
            }
            if (leadingFirst >= 0) {
                builder.setSpan(new LeadingMarginSpan.Standard(leadingFirst, leadingRest), start, end, flag);
            }
            // Pending styles are cleared so they do not carry over to the next piece.
            hasForegroundColor = false;
            bold = false;
            clickSpan = null;
            leadingFirst = -1;
            hasPiece = false;
        }
    }
}
