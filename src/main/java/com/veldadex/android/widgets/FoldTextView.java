package com.veldadex.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.veldadex.android.R;

/**
 * Text shown folded to a few lines; fold() toggles between folded and full. The fold view (a
 * "more" label) appears only when the text is longer than the folded lines, and its text follows
 * the state.
 */
public class FoldTextView extends AppCompatTextView {
    public static final int FOLDED_LINES = 3;
    private boolean folded = true;
    private TextView foldView;

    public FoldTextView(Context context) {
        super(context);
        setMaxLines(FOLDED_LINES);
    }

    public FoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(FOLDED_LINES);
    }

    public void setFoldView(TextView foldView) {
        this.foldView = foldView;
        post(this::updateFoldView);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        post(this::updateFoldView);
    }

    public void fold() {
        folded = !folded;
        setMaxLines(folded ? FOLDED_LINES : Integer.MAX_VALUE);
        updateFoldView();
    }

    public boolean isFolded() {
        return folded;
    }

    private void updateFoldView() {
        if (foldView == null) {
            return;
        }
        boolean longText = getLayout() != null && getLayout().getLineCount() > FOLDED_LINES;
        foldView.setVisibility(longText ? View.VISIBLE : View.GONE);
        foldView.setText(folded ? R.string.fold_text_more : R.string.fold_text_less);
    }
}
