/*
 * Vertical letter index bar that draws a column of strings, each in an equal slice of the padded
 * height, and maps touches on that column back to a letter. The constructor reads colors, text
 * size and letter spacing from styled attributes, and setLetters replaces the column. onMeasure
 * sizes the height from the letter count when the parent allows it, and onDraw paints each letter
 * centered in its slice with a pill or circle marker behind the one at mLetterIndex. That index is
 * shared state: onTouchEvent sets it from the finger position and updateLetterIndexView sets it
 * from outside, and both report to the listener and redraw.
 */
package com.veldadex.android.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.veldadex.android.R;

import java.util.List;

public class LetterBar extends View {

    /**
     * Default column of 26 entries, used until setLetters supplies a non-empty list.
     */
    public static final String[] ENGLISH_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
            "X", "Y", "Z"};

    private final Paint mPaint;
    /**
     * Reused for the highlight shape and reset on each draw, so onDraw does not allocate per
     * letter.
     */
    RectF shapeRectF = new RectF();
    Path shapePath = new Path();
    private int mColor = Color.BLACK;
    private int mHighlightColor = Color.RED;
    private int mHighlightBackground = Color.TRANSPARENT;
    /**
     * Default of 14sp in pixels. Field initializers run after the View constructor, so resources
     * are available here. The styled attribute in the constructor overrides it when set.
     */
    private float mSize = sp2px();
    private String[] mLetters = ENGLISH_LETTERS;
    /**
     * -1 matches no slice, so nothing is highlighted until a touch or updateLetterIndexView sets
     * it.
     */
    private int mLetterIndex = -1;
    /**
     * Extra vertical gap per letter, read only when measuring an AT_MOST height.
     */
    private final int mLetterSpace;
    private final Paint mTouchPaint;
    private OnLetterChangeListener onLetterChangeListener;

    public LetterBar(Context context) {
        this(context, null);
    }

    public LetterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads use positional styleable indexes: 0 text size, 1 color, 2 highlight background, 3
        // highlight color, 4 letter space. Each read falls back to the current field value.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LetterBar);

        mColor = ta.getColor(1, mColor);
        mHighlightColor = ta.getColor(3,
                mHighlightColor);
        mSize = ta.getDimensionPixelSize(0, (int) mSize);
        mLetterSpace = ta.getDimensionPixelSize(4, 0);
        mHighlightBackground =
                ta.getColor(2, mHighlightBackground);

        // The TypedArray must not be read after it is recycled.
        ta.recycle();

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor);
        mPaint.setTextSize(mSize);
        mPaint.setAntiAlias(true);

        mTouchPaint = new Paint();
        mTouchPaint.setAntiAlias(true);
        mTouchPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTouchPaint.setTextSize(LetterBar.dp2px(context,10));
    }

    public void setLetters(List<String> letters) {
        // A null or empty list keeps the current letters, so the divisions by mLetters.length
        // elsewhere never see zero through this path.
        if (letters != null && !letters.isEmpty()) {
            mLetters = new String[letters.size()];
            letters.toArray(mLetters);
        }
        // Layout is requested because the AT_MOST height depends on the letter count.
        requestLayout();
        postInvalidate();
    }

    private float sp2px() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightSize;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (heightMode == MeasureSpec.EXACTLY) {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();
            // Example: 26 letters at 42px with no space and no padding give 26 × 42 = 1092px.
            heightSize = (int) (paddingTop + paddingBottom + (mSize + mLetterSpace) * mLetters.length);
        } else {
            // An UNSPECIFIED height measures as zero.
            heightSize = 0;
        }

        setMeasuredDimension(widthMeasureSpec, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // mPaint is shared, so the background is filled first and the color is then set again for
        // every letter.
        mPaint.setColor(mHighlightBackground);
        canvas.drawRect(0,0,getWidth(),getHeight(),mPaint);

        // Integer slice height inside the padding, for example (1092 - 0 - 0) / 26 = 42.
        int itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / mLetters.length;

        Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();

        // Moves the baseline so the glyph box is centered on the slice middle. With top -40 and
        // bottom 10, the offset is 50/2 - 10 = 15.
        int textOffsetY = (fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom;

        // Unpadded slice height, used only to size the marker shapes.
        int height = getHeight() / mLetters.length;

        for (int i = 0; i < mLetters.length; i++) {
            // This 15dp value is used as the horizontal inset of the pill, not as a text size.
            float textSize = LetterBar.dp2px(getContext(),15);

            float textOffsetX = getWidth() / 2f - mPaint.measureText(mLetters[i]) / 2;
            int textPosY = getPaddingTop() + i * itemHeight + itemHeight / 2 + textOffsetY;

            if (mLetterIndex == i) {
                mPaint.setColor(mHighlightColor);
                mPaint.setColor(Color.WHITE);
                mTouchPaint.setColor(Color.parseColor("#3C78FF"));
                if ("★".equals(mLetters[i])){
                    // A star gets a circle whose radius is 2/5 of a slice, centered 6dp above the
                    // baseline.
                    canvas.drawCircle(getWidth()/2f,textPosY - LetterBar.dp2px(getContext(),6),height/5f*2,mTouchPaint);

                }else {
                    shapeRectF.setEmpty();
                    // The pill runs from a 15dp inset on each side, from half a slice plus 3dp
                    // above the baseline down to 5dp below it.
                    shapeRectF.set(textSize,textPosY - itemHeight/2f - LetterBar.dp2px(getContext(),3)
                            ,getWidth() - textSize,textPosY + LetterBar.dp2px(getContext(),5));
                    // A radius of half a slice rounds the ends into a pill.
                    float radius = height/2f;
                    shapePath.reset();
                    shapePath.addRoundRect(shapeRectF,radius,radius,Path.Direction.CCW);
                    canvas.drawPath(shapePath,mTouchPaint);
                }

            } else {
                mPaint.setColor(mColor);
            }

            canvas.drawText(mLetters[i], textOffsetX, textPosY, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        // Fraction of the padded height times the count. For example, y = 500 with a padded height
        // of 1092 and 26 letters gives 11.9, which truncates to 11 ("L"). The clamps below make a
        // drag past either edge select the first or last letter.
        mLetterIndex = (int) (((y - getPaddingTop()) / (getHeight() - getPaddingTop() - getPaddingBottom())) * mLetters.length);

        if (mLetterIndex < 0) {
            mLetterIndex = 0;
        }

        if (mLetterIndex >= mLetters.length) {
            mLetterIndex = mLetters.length - 1;
        }

        String letter = mLetters[mLetterIndex];
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Fires on every down and move, even when the letter is unchanged. Empty strings
                // are skipped here but not on lift.
                if (onLetterChangeListener != null && !TextUtils.isEmpty(letter)) {
                    onLetterChangeListener.onLetterChanged(true,letter);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:

                // The highlight stays on the chosen letter after the finger lifts.
                if (onLetterChangeListener != null) {
                    onLetterChangeListener.onLetterChoose(letter);
                }

                invalidate();
                break;
        }
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    public void setOnLetterChangeListener(OnLetterChangeListener onLetterChangeListener) {
        this.onLetterChangeListener = onLetterChangeListener;
    }

    /**
     * Outside sync, reported with isClick false. The same index returns early with no callback.
     * position must be a valid index into mLetters.
     */
    public void updateLetterIndexView(int position){
        if (mLetters == null){
            return ;
        }
        if (position == mLetterIndex){
            return ;
        }
        mLetterIndex = position;
        String letter = mLetters[position];
        if (onLetterChangeListener != null && !TextUtils.isEmpty(letter)) {
            onLetterChangeListener.onLetterChanged(false,letter);
        }
        invalidate();
    }

    /**
     * Truncates toward zero, for example 10dp at density 2.75 is 27.5, which becomes 27.
     */
    public static int dp2px(@NonNull Context ctx, float dpVal) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        int size = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, dm));
        return size;
    }

    /**
     * onLetterChoose fires on lift. onLetterChanged gets true from touches and false from
     * updateLetterIndexView.
     */
    public interface OnLetterChangeListener {

        void onLetterChoose(String letter);

        void onLetterChanged(boolean isClick,String letter);
    }
}
