/*
 * A numeric EditText whose own text is invisible; onDraw paints six rounded boxes and one digit
 * per filled box instead. A TextWatcher added in the constructor forwards each edit to the single
 * registered TextChangedListener, and also reports completion when the length reaches CODE_LENGTH.
 * The length filter keeps the text at six characters or fewer, so the box loop never has to draw
 * more than six digits.
 */
package com.veldadex.android.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Entry for a six-digit code, drawn as six boxes. Tells its listener about every change and, once
 * all digits are in, that the code is complete.
 */
public class PossWordEditText extends AppCompatEditText {
    public static final int CODE_LENGTH = 6;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private TextChangedListener listener;

    public interface TextChangedListener {
        void textChanged(CharSequence text);

        void textCompleted(CharSequence text);
    }

    public PossWordEditText(Context context) {
        this(context, null);
    }

    public PossWordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setCursorVisible(false);
        setBackground(null);
        // The real text is transparent and the cursor hidden, so the digits drawn in onDraw are
        // the only visible characters.
        setTextColor(Color.TRANSPARENT);
        float density = context.getResources().getDisplayMetrics().density;
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(density);
        boxPaint.setColor(0xFFC5CAD6);
        textPaint.setColor(0xFF2A2A2A);
        textPaint.setTextSize(20 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setMinHeight((int) (48 * density));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) {
                    return;
                }
                listener.textChanged(s);
                // This fires on every change that leaves six characters, including a setText of
                // six digits, so a listener can be told the code is complete more than once.
                if (s.length() == CODE_LENGTH) {
                    listener.textCompleted(s);
                }
            }
        });
    }

    public void setTextChangedListener(TextChangedListener listener) {
        this.listener = listener;
    }

    public void clearText() {
        // An empty setText still passes through the watcher, so the listener gets textChanged with
        // an empty sequence.
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = getResources().getDisplayMetrics().density * 8;
        // Each box is square, sized to the smaller of an equal share of the width and the height
        // less 2px. For example, width 360, height 96, density 2: gap 16, (360 - 80) / 6 ≈ 46.7
        // wide, against 94 tall, so the boxes are 46.7 and total width comes to 360, with left at
        // 0.
        float size = Math.min((getWidth() - gap * (CODE_LENGTH - 1)) / CODE_LENGTH, getHeight() - 2);
        float total = size * CODE_LENGTH + gap * (CODE_LENGTH - 1);
        float left = (getWidth() - total) / 2;
        float top = (getHeight() - size) / 2;
        CharSequence text = getText() == null ? "" : getText();
        for (int i = 0; i < CODE_LENGTH; i++) {
            box.set(left, top, left + size, top + size);
            // The box at index text.length() is the next one to fill and is tinted only while
            // focused; when all six are filled that index is 6, so no box is tinted.
            boxPaint.setColor(i == text.length() && hasFocus() ? 0xFF2681FF : 0xFFC5CAD6);
            canvas.drawRoundRect(box, 6, 6, boxPaint);
            if (i < text.length()) {
                // Subtracting half of ascent plus descent from the centre puts the glyph's
                // vertical middle on the box's centre line.
                float y = box.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
                canvas.drawText(String.valueOf(text.charAt(i)), box.centerX(), y, textPaint);
            }
            left += size + gap;
        }
    }
}
