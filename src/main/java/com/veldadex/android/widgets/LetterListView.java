/*
 * Text view that also paints a vertical list of index strings over its right part and lets the
 * user pick one by touch. setLetter stores the strings and sets the layout height to 17dp per
 * entry plus 30dp. drawLetter splits the actual height into equal slices and marks the entry at
 * mChoose with a filled circle; while a finger holds an entry, it also draws a bubble bitmap
 * containing that string. dispatchTouchEvent passes touches left of 120dp to normal text-view
 * handling, turns the rest into an index, updates mChoose and mDownChooseLetter, and calls the
 * show and up listeners. updateLetterIndexView moves mChoose from outside, except while a
 * different entry is held down.
 */
package com.veldadex.android.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.veldadex.android.R;
import com.veldadex.android.Utils.DensityUtils;
import com.veldadex.android.Utils.MyLog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LetterListView extends AppCompatTextView {
    public final String TAG = this.getClass().getSimpleName();
    /**
     * Null until setLetter runs. Drawing, touch handling and outside updates all return early
     * while it is null.
     */
    private List<String> mPys;
    private Paint mPaint;
    private Paint mTouchPaint;
    /**
     * Highlighted index, starting at the first entry.
     */
    private int mChoose = 0;
    /**
     * 17dp per entry, used only for the requested height. Drawing uses the actual height instead.
     */
    private int mSingleHeight = 0;
    private int mLetterHeight = 0;
    private OnTouchingLetterChangedListener mOnTouchingLetterChangedListener;
    private OnTouchingLetterUpListener mOnTouchingUpListener;
    private OnLetterIndexHeightChangedListener mOnLetterIndexHeightChangedListener;
    private Context mContext;
    /**
     * Entry under the finger. While it is non-empty, the bubble is drawn and outside updates for
     * other entries are ignored. It is cleared on up, on cancel and on touches left of the list.
     */
    private String mDownChooseLetter;
    /**
     * Last value passed to updateLetterIndexView, used to drop repeats.
     */
    private String mOldPassValue;
    //绘制字母快捷提示参数
    private boolean isLetterParamsInited;
    /**
     * Colors and dp offsets are filled once by initLetterParams, on the first draw that has
     * entries.
     */
    private int letterSelectedColor;
    private int letterUnSelectedColor;
    private float letterCircleCyOffset;
    private float letterCircleRadius;
    private float letterBitmapXOffset;
    private float letterBitmapYOffset;
    private float letterTextXOffset;

    public LetterListView(Context context) {
        super(context);
        mContext = context;
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public LetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public List<String> getPy() {
        return mPys;
    }

    /**
     * pys must be non-null and the view must already have layout params. Example: 20 entries
     * request 20 × 17 + 30 = 370dp.
     */
    public void setLetter(List<String> pys) {
        mPys = pys;
        mSingleHeight =DensityUtils.dp2px(mContext,17);
        mLetterHeight = mSingleHeight* pys.size()+DensityUtils.dp2px(getContext(),30);
        getLayoutParams().height = mLetterHeight;
        setGravity(Gravity.CENTER_VERTICAL);
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mOnLetterIndexHeightChangedListener != null) {
            // An equal height counts as longer. The first layout, with oldh 0, reports longer.
            if (h<oldh){
                mOnLetterIndexHeightChangedListener.shorterThenOld();
            }else {
                mOnLetterIndexHeightChangedListener.longerThenOld();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLetter(canvas);
    }
    /**
     * Called lazily from drawLetter, so the paints and pixel offsets are computed once per view.
     */
    private void initLetterParams() {
        mPaint = new Paint();
        mPaint.setTextSize(DensityUtils.dp2px(mContext, 10));
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setAntiAlias(true);

        mTouchPaint = new Paint();
        mTouchPaint.setAntiAlias(true);
        mTouchPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTouchPaint.setTextSize(DensityUtils.dp2px(mContext,10));

        letterSelectedColor = Color.parseColor("#3C78FF");
        letterUnSelectedColor = Color.parseColor("#7E8DA6");

        letterCircleCyOffset = DensityUtils.dp2px(getContext(),4);
        letterCircleRadius = DensityUtils.dp2px(getContext(),8);
        letterBitmapXOffset = DensityUtils.dp2px(getContext(),25);
        letterBitmapYOffset = DensityUtils.dp2px(getContext(),30);
        letterTextXOffset = DensityUtils.dp2px(getContext(),60);

    }

    private void drawLetter(Canvas canvas) {
        if (mPys == null || mPys.size() == 0) return;
        if (!isLetterParamsInited){
            isLetterParamsInited = true;
            initLetterParams();
        }
        // Despite its name, this is the full width. xPos centers each string in it, and the text
        // is then drawn 60dp to the right of that.
        float widthCenter = getWidth();
        float heightCenter = getHeight();
        int allHeight = (int) heightCenter;
        // Integer slice from the real height, for example 1110px / 20 = 55px. Each baseline sits
        // at the bottom of its slice, at (i + 1) × singleHeight.
        int singleHeight = allHeight / mPys.size();

        for (int i = 0; i < mPys.size(); i++) {
            String pyText = mPys.get(i);
            float pyWidth = mPaint.measureText(pyText);
            float xPos = (widthCenter - pyWidth) / 2;
            if (i == mChoose) {
                mPaint.setColor(Color.WHITE);
                mTouchPaint.setColor(letterSelectedColor);
                float yPos = (i + 1) * singleHeight;
                // The circle is centered 60dp right of the middle, matching the shifted text, 4dp
                // above the baseline, with an 8dp radius.
                canvas.drawCircle(getWidth()/2 + letterTextXOffset,yPos - letterCircleCyOffset,letterCircleRadius,mTouchPaint);
                if (!TextUtils.isEmpty(mDownChooseLetter)) {
                    // The bubble top starts 30dp above the baseline and is clamped below so the
                    // bubble stays inside the view height.
                    float bitmapYOffset = yPos - letterBitmapYOffset;
                    float threshold = getHeight();

                    // The bubble is decoded and copied again on every draw while an entry is held.
                    Bitmap star = drawTextToBitmap(mContext, R.mipmap.sidebar_common_bubble_bg, pyText);
                    if (bitmapYOffset < 0) {
                        bitmapYOffset = 0;
                    }else if (bitmapYOffset+star.getHeight() > threshold){
                        bitmapYOffset = threshold - star.getHeight();
                    }
                    // The bubble is drawn 25dp left of the unshifted centered position, to the
                    // left of the list.
                    canvas.drawBitmap(star, xPos - letterBitmapXOffset, bitmapYOffset, null);
                }
            } else {
                mPaint.setColor(letterUnSelectedColor);
            }
            canvas.drawText(pyText, xPos + letterTextXOffset,(i + 1) * singleHeight, mPaint);
        }
    }

    /**
     * Decodes the resource, makes a mutable copy and draws the text in white bold at 36 × density
     * px. Any exception returns null. A bitmap without a config is copied as RGB_565.
     */
    public Bitmap drawTextToBitmap(Context context, int resId, String text) {
        try {
            Resources resources = context.getResources();
            float scale = resources.getDisplayMetrics().density;
            Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
            Bitmap.Config bitmapConfig = bitmap.getConfig();
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.RGB_565;
            }
            // Canvas requires a mutable bitmap, and the decoded one may not be mutable.
            bitmap = bitmap.copy(bitmapConfig, true);
            // 创建画布
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize((int) (36 * scale));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            Rect boundingRect = new Rect();
            paint.getTextBounds(text, 0, text.length(), boundingRect);
            // Example: a 150×180 bitmap and 60×70 text bounds give x = 45 - 15 = 30 and y = 125,
            // minus 20 for Chinese text. All of this uses integer division.
            canvas.drawText(text, (bitmap.getWidth() - boundingRect.width()) / 2 - bitmap.getWidth() / 10, (bitmap.getHeight() + boundingRect.height()) / 2 - (checkChinese(text) ? bitmap.getHeight() / 9 : 0) // 中文字符上移
                    , paint);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final float x = event.getX();
        final int oldChoose = mChoose;
        final OnTouchingLetterChangedListener listener = mOnTouchingLetterChangedListener;
        if (mPys == null) {
            return false;
        }
        // Example: y = 300 on a 1110px view with 20 entries gives 5.4, which truncates to 5. A y
        // above or below the view gives an index out of range, which the branches below check.
        final int c = (int) (y / getHeight() * mPys.size());
        float letterListRight = DensityUtils.dp2px(getContext(),120);
        // Each event is judged on its own, so a drag that crosses the 120dp line switches between
        // the two handlers.
        if (x < letterListRight) {
            mDownChooseLetter = null;
            invalidate();
            return super.dispatchTouchEvent(event);
        }
        switch (action) {
            case MotionEvent.ACTION_UP:
                // Reports the entry under the finger on lift, even if it is already chosen.
                // mChoose is kept.
                if (c >= 0 && c < mPys.size()) {
                    if (mOnTouchingUpListener != null) {
                        mOnTouchingUpListener.onTouchingLetterUp(mPys.get(c));
                    }
                }
                mDownChooseLetter = null;
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                // Down acts only on a new index and only when a listener is set. A down on the
                // current entry shows no bubble until the finger moves.
                if (oldChoose != c) {
                    if (listener != null) {
                        if (c < mPys.size()) {
                            listener.onTouchingLetterShow(mPys.get(c));
                            mChoose = c;
                            mDownChooseLetter = mPys.get(c);
                            invalidate();
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // A move always sets the held entry so the bubble follows the finger. mChoose
                // changes only on a new index with a listener set.
                if (c < mPys.size() && c >= 0) {
                    mDownChooseLetter = mPys.get(c);
                    if (oldChoose != c) {
                        if (listener != null) {
                            listener.onTouchingLetterShow(mPys.get(c));
                            mChoose = c;
                        }
                    }
                    if (!TextUtils.isEmpty(mPys.get(c))) {
                        invalidate();
                    }
                }


                break;
            case MotionEvent.ACTION_CANCEL:
                mDownChooseLetter = null;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mOnTouchingLetterChangedListener = listener;
    }

    public void setOnTouchingLetterUpListener(OnTouchingLetterUpListener listener) {
        mOnTouchingUpListener = listener;
    }

    public void setLetterIndexHeightChangedListener(OnLetterIndexHeightChangedListener listener){
        mOnLetterIndexHeightChangedListener = listener;
    }

    public interface OnLetterIndexHeightChangedListener{

        void shorterThenOld();

        void longerThenOld();

    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterShow(String powerfulIndex);

    }

    public interface OnTouchingLetterUpListener {
        void onTouchingLetterUp(String letter);
    }

    /**
     * Ignores a null list, an empty value and a repeat of the last value. While an entry is held,
     * only a matching value applies. The first equal entry wins, and no match leaves mChoose
     * unchanged. mOldPassValue is stored even when the value is not applied, so sending it again
     * later is dropped.
     */
    public void updateLetterIndexView(String index){
        if (mPys == null || TextUtils.isEmpty(index)){
            return ;
        }
        if (index.equals(mOldPassValue)){
            return ;
        }
        mOldPassValue = index;
        MyLog.d(TAG,"--->choose>"+index+",mChoose:"+mChoose+",downLetter:"+mDownChooseLetter);
        if ((!TextUtils.isEmpty(mDownChooseLetter) ? index.equals(mDownChooseLetter) : true)){
            for (int i =0;i<mPys.size();i++){
                if (index.equals(mPys.get(i))){
                    mChoose = i;
                    invalidate();
                    break;
                }
            }
        }
    }
    /**
     * True when any character falls in the U+4E00–U+9FA5 CJK range. The pattern is compiled on
     * each call.
     */
    public boolean checkChinese(String name) {
        String regex = "[\u4e00-\u9fa5]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(name);
        if (matcher.find()) {
            return true;
        }
        return false;
    }
}
