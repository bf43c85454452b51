/*
 * Three callbacks share keys and titleHeight. getItemOffsets reserves titleHeight pixels above
 * each keyed adapter position, and onDraw paints the header into that gap for each visible child.
 * onDrawOver runs after the children: it finds the section of the first visible child and paints
 * its header over the top of the list. Offsets that are already laid out only change at the next
 * layout after setTitleHeight or setKeys.
 */
package com.veldadex.android.dialog.selectModel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Section headers for a list: the adapter positions in the keys map get a header with their text
 * above them, and the header of the section at the top stays pinned while the list scrolls.
 */
public class FloatingItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint bgPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textPadding;
    /**
     * Maps adapter position to header text. setKeys stores the caller's map itself, and a null
     * argument becomes an empty map, so lookups never fail.
     */
    private Map<Integer, String> keys = new HashMap<>();
    /**
     * Stays zero until setTitleHeight is called, and while it is zero no gap is reserved and
     * headers have no height.
     */
    private int titleHeight;

    public FloatingItemDecoration(Context context) {
        bgPaint.setColor(ContextCompat.getColor(context, R.color.white));
        textPaint.setColor(ContextCompat.getColor(context, R.color.color_1C1C28));
        // Text is 16 scaled pixels and the indent 16 density pixels; on a density-2 screen at the
        // default font scale, both come to 32 px.
        textPaint.setTextSize(context.getResources().getDisplayMetrics().scaledDensity * 16);
        textPaint.setFakeBoldText(true);
        textPadding = (int) (context.getResources().getDisplayMetrics().density * 16);
    }

    public void setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
    }

    public void setKeys(Map<Integer, String> keys) {
        this.keys = keys == null ? new HashMap<>() : keys;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.top = keys.containsKey(parent.getChildAdapterPosition(view)) ? titleHeight : 0;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            String key = keys.get(parent.getChildAdapterPosition(child));
            if (key != null) {
                // The header fills the gap from getItemOffsets, from titleHeight above the child's
                // top down to the top itself.
                drawTitle(c, parent, child.getTop() - titleHeight, key);
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildCount() == 0 || keys.isEmpty()) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        String key = sectionOf(position);
        if (key == null) {
            return;
        }
        int top = 0;
        // The next section's header pushes the pinned one up as it arrives.
        if (keys.containsKey(position + 1) && first.getBottom() < titleHeight) {
            // Example: titleHeight 40, the first child's bottom at 25 and a header due at the next
            // position give top -15, so the pinned header slides 15 px up.
            top = first.getBottom() - titleHeight;
        }
        drawTitle(c, parent, top, key);
    }

    private String sectionOf(int position) {
        // Walks back from the first visible position to the nearest keyed one. It returns null
        // when no position at or before it is keyed, and then nothing is pinned.
        for (int p = position; p >= 0; p--) {
            if (keys.containsKey(p)) {
                return keys.get(p);
            }
        }
        return null;
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String text) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + titleHeight, bgPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // fm.top is negative and fm.bottom positive. With titleHeight 40, top -30 and bottom 8,
        // the baseline lands 31 px below the header top, which centres the glyphs.
        float baseline = top + (titleHeight - fm.bottom - fm.top) / 2f;
        c.drawText(text, parent.getPaddingLeft() + textPadding, baseline, textPaint);
    }
}
