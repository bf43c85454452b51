/*
 * Paints a white ring around a blue rounded square and animates between an idle look and a
 * recording look. init reads four sizes from XML and keeps them as original values, which later
 * animations use as baseline or target. startAnim swells the ring and shrinks the square, then
 * pulses the ring thickness; stopAnim animates all sizes back over 400 ms and restores the
 * originals when it ends. Each of the two methods cancels the other's set first, and isRunning
 * decides which one switchState calls.
 */
package com.calbedor.microvideo.record.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calbedor.microvideo.R;

public class RecordingButton extends RelativeLayout implements View.OnClickListener {
    private float mRadius;//半径
    private float mCircleWidth;//大圆线宽
    private float mRectWidth;//矩形宽度
    private float mRectR;//矩形圆角
    private Paint mPaint;//大圆画笔
    private Paint mRectPaint;//画笔
    private Context context;
    /**
     * Set true when startAnim begins and false only in the stop set's end callback, so it stays
     * true while shrinking back.
     */
    private boolean isRunning = false;

    private OnButtonClickListener listener;
    AnimatorSet startAnimatorSet;
    AnimatorSet stopAnimatorSet;

    /**
     * Window offset captured once in init and added to the centre in onDraw; it is not refreshed
     * later.
     */
    int[] position = new int[2];



    /**
     * XML sizes kept unchanged, so frames can compute offsets from them and stop can return to
     * them.
     */
    private float originalRadius;
    private float originalCircleWidth;
    private float originalRectWidth;
    private float originalRectR;
    /**
     * Progress of the stop square growth as of the previous frame, from 0 at rWidth to 1 at
     * originalRectWidth.
     */
    private float stopPercent;

    public RecordingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public RecordingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }


    public void init(AttributeSet attrs) {
        // Defaults are radius 110, ring 12, side 180, corner 90; a corner radius of half the side
        // draws the idle square as a circle.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.recording);
        mRadius = ta.getFloat(R.styleable.recording_circle_radius, 110);
        mCircleWidth = ta.getFloat(R.styleable.recording_circle_width, 12);
        mRectWidth = ta.getFloat(R.styleable.recording_rect_width, 180);
        mRectR = ta.getFloat(R.styleable.recording_rect_radius, 90);
        ta.recycle();

        originalRadius=mRadius;
        originalCircleWidth=mCircleWidth;
        originalRectWidth=mRectWidth;
        originalRectR=mRectR;


        mPaint = new Paint();
        mPaint.setAntiAlias(true);  //消除锯齿
        mPaint.setColor(Color.WHITE);   //画笔颜色
        mPaint.setStyle(Paint.Style.STROKE);  //样式
        mPaint.setStrokeWidth(mCircleWidth);  //设置画笔宽度


        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);  //消除锯齿
        mRectPaint.setColor(0xFF3C78FF);   //画笔颜色
        mRectPaint.setStyle(Paint.Style.FILL);  //样式
        mRectPaint.setStrokeWidth(mCircleWidth);  //设置画笔宽度


        getLocationInWindow(position);

        setOnClickListener(this);
    }



    public void startAnim() {

        // Cancelling an AnimatorSet also fires onAnimationEnd, so the stop listener resets
        // isRunning and every size to its original before this start begins.
        if (stopAnimatorSet!=null){
            stopAnimatorSet.cancel();
            stopAnimatorSet=null;
        }

        // A second start while running returns here, so sets never stack.
        if (isRunning){
            return;
        }
        isRunning=true;
         startAnimatorSet = new AnimatorSet();


        // ObjectAnimator maps the name "mRadius" to the setMRadius setter; the listener reads the
        // same value back to derive the square.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "mRadius", mRadius, mRadius + 36);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                // Each frame starts from the original square, so the shrink depends only on how
                // far the ring has grown.
                mRectWidth=originalRectWidth;
                mRectR=originalRectR;

                mRadius = (float) valueAnimator.getAnimatedValue("mRadius");

                // With defaults, the full growth of 36 gives width 180 - 36*0.85 = 149.4 and
                // corner 90 - 36 + 10 = 64.
                mRectWidth=(float) (mRectWidth-(mRadius-originalRadius)*0.85);
                mRectR=mRectR-(mRadius-originalRadius)+10;


                invalidate();
            }
        });
        objectAnimator.setDuration(500);



        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(this, "mCircleWidth", mCircleWidth, mCircleWidth + 20);
        objectAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                // Radius is moved by half the width change so the outer edge stays fixed and the
                // ring thickens inward: width 32 gives radius 146 - 10 = 136, outer edge 136 + 16
                // = 152 = 146 + 6.
                mRadius=originalRadius+36;

                mCircleWidth = (float) valueAnimator.getAnimatedValue("mCircleWidth");

                mRadius=mRadius+(originalCircleWidth-mCircleWidth)/2;

                mPaint.setStrokeWidth(mCircleWidth);
                invalidate();
            }
        });
        // Reverse repeats pulse the thickness between w and w + 20, 800 ms each way.
        objectAnimator2.setRepeatCount(500);
        objectAnimator2.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimator2.setDuration(800);

        // Sequential play starts the pulse only after growth ends, which is why its listener can
        // pin radius at originalRadius + 36.
        startAnimatorSet.playSequentially(objectAnimator,objectAnimator2);
        startAnimatorSet.start();

    }


    public void stopAnim() {

        // The start set has no listener, so cancelling it leaves isRunning true and sizes at their
        // in-between values, which become the start points below.
        if (startAnimatorSet!=null){
            startAnimatorSet.cancel();
            startAnimatorSet=null;
        }

        if (!isRunning){
            return;
        }

         stopAnimatorSet = new AnimatorSet();




        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "mRadius", mRadius,originalRadius);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mRadius = (float) valueAnimator.getAnimatedValue("mRadius");
                invalidate();
            }
        });


        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(this, "mCircleWidth", mCircleWidth, originalCircleWidth);
        objectAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // No invalidate here; the radius animator in the same set redraws each frame.
                mCircleWidth = (float) valueAnimator.getAnimatedValue("mCircleWidth");
                mPaint.setStrokeWidth(mCircleWidth);
            }
        });



        final float rWidth=mRectWidth;
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(this, "mRectWidth", mRectWidth, originalRectWidth);
        objectAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                float w = (float) valueAnimator.getAnimatedValue("mRectWidth");

                // mRectWidth still holds the previous frame's width, so stopPercent lags w by one
                // frame.
                stopPercent=(mRectWidth-rWidth)/(originalRectWidth-rWidth);

                mRectWidth = w;
                if (mRectWidth>originalRectWidth){
                    mRectWidth=originalRectWidth;
                }
                // The corner goes from 20 below half the width to exactly half as stopPercent
                // reaches 1, rounding back to a circle; from 149.4 it starts at 74.7 - 20 = 54.7.
                mRectR=mRectWidth/2-(1-stopPercent)*(5f+15f);

                if (mRectR>originalRectR){
                    mRectR=originalRectR;
                }
            }
        });


        stopAnimatorSet.playTogether(objectAnimator,objectAnimator2,objectAnimator3);
        stopAnimatorSet.setDuration(400);
        stopAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // Exact idle values are written whatever the animators last produced; this also
                // runs when the set is cancelled.
                isRunning=false;
                mRadius=originalRadius;
                mCircleWidth=originalCircleWidth;
                mRectWidth=originalRectWidth;
                mRectR=originalRectR;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        stopAnimatorSet.start();

    }


    /**
     * Chooses from isRunning, which stays true until the stop animation ends.
     */
    public void switchState() {
        if (isRunning) {
            stopAnim();
        } else {
            startAnim();
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The stroke is centred on mRadius, so the ring spans half its width on each side of it.
        canvas.drawCircle(position[0] + getWidth() / 2, position[1] + getHeight() / 2, mRadius, mPaint);

        float rectLeft=position[0] + getWidth() / 2 - mRectWidth / 2;
        float rectRight=position[0] + getWidth() / 2 + mRectWidth / 2;
        float rectTop=position[1] + getHeight() / 2 - mRectWidth / 2;
        float rectBottom=position[1] + getHeight() / 2 + mRectWidth / 2;

            // The float overload of drawRoundRect exists only from API 21; older versions need a
            // RectF.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                canvas.drawRoundRect(rectLeft,rectTop,rectRight,rectBottom,mRectR,mRectR,mRectPaint);
            }else {
                RectF rect=new RectF(rectLeft,rectTop,rectRight,rectBottom);
                canvas.drawRoundRect(rect,mRectR,mRectR,mRectPaint);
            }


    }

    public float getmRadius() {
        return mRadius;
    }

    // setter方法给ValueAnimator回调的时候使用
    public void setMRadius(float mRadius) {
        this.mRadius = mRadius;
    }

    // setter方法给ValueAnimator回调的时候使用
    public void setMCircleWidth(float mCircleWidth) {
        this.mCircleWidth = mCircleWidth;
    }

    // setter方法给ValueAnimator回调的时候使用
    public void setMRectWidth(float mRectWidth) {
        this.mRectWidth = mRectWidth;
    }

    @Override
    public void onClick(View view) {
        // Clicks only reach the listener; the button never switches state on its own.
        if (listener!=null){
            listener.onClick(view);
        }
    }


    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnButtonClickListener{
        void onClick(View view);
    }
}
