/*
 * Base for panels that slide up from the bottom. open makes the view visible and plays the rise;
 * close plays the drop and hides the view when it ends. Subclasses must call initView before open
 * or close, since the constructors leave both animations unset. The animation listeners set isAnim
 * while either animation runs, so open and close are ignored meanwhile, and they flip isOpened at
 * the end. At each end the subclass hook runs first, then the IAnimListener, and only then are the
 * flags updated.
 */
package com.calbedor.microvideo.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.calbedor.microvideo.R;

/**------------------------------------------------------------------------------*
 * <p>描述：从底部弹出的视图基类<br/>
 * <ul>
 * <b>记录：</b>
 * <li>1. 向下关闭动画 {@link #close()}。</li>
 * <li>2. 上升打开动画 {@link #open()}。</li>
 * <li>3. 不需要主动操作 {@link #upAnimation}及{@link #closeAnimation}并提供了几个实用的方法。</li>
 * </ul>
 *-----------------------------------------------------------------------------*/
public abstract class AbsBottomPopView extends FrameLayout{

    /**上升动画 */
    private Animation upAnimation;
    /** 向下关闭动画*/
    private Animation closeAnimation;
    /**是否正在执行动画*/
    private boolean isAnim;
    /** 是否已打开*/
    private boolean isOpened;

    public AbsBottomPopView(Context context) {
        super(context);
    }

    public AbsBottomPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsBottomPopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 打开动画结束时子view的一些逻辑实现*/
    abstract protected void onOpenEnd();

    /** 关闭动画结束时子view的一些逻辑实现*/
    abstract protected void onCloseEnd();
    /**
     * 初始化open和close的animation
     */
    protected void initView(){

        upAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_common_anim_updrawer);
        closeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_common_anim_updrawer_close);
        upAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnim = true;
                if (mAnimListener != null)
                    mAnimListener.onOpenBegin();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Flags change only after both callbacks, so inside onOpened isAnim is still true
                // and a close called there is ignored.
                onOpenEnd();
                if (mAnimListener != null)
                    mAnimListener.onOpened();
                isAnim = false;
                isOpened = true;
            }
        });
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnim = true;
                if (mAnimListener != null)
                    mAnimListener.onCloseBegin();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The finished animation is detached before hiding, so subclasses already see the
                // view GONE in onCloseEnd.
                clearAnimation();
                setVisibility(GONE);
                onCloseEnd();
                if (mAnimListener != null)
                    mAnimListener.onClosed();
                isAnim = false;
                isOpened = false;
            }
        });

    }

    /** 打开、关闭动画的状态监听*/
    protected IAnimListener mAnimListener;
    /** 设置监听*/
    public void setAnimListener(IAnimListener listener){
        mAnimListener = listener;
    }
    /**子view是否正在执行动画*/
    protected boolean isAnim(){
        return isAnim;
    }

    /**是否已经打开*/
    public boolean isOpened(){
        return isOpened;
    }

    /** 开始打开动画*/
    public void open(){
        // isAnim is set only once the animation starts, and isOpened is not checked, so opening an
        // open panel replays the rise.
        if (isAnim) return;
        setVisibility(VISIBLE);
        startAnimation(upAnimation);
    }

    /** 开始关闭动画*/
    public void close(){
        if(isAnim) return;
        // Visibility is not changed here; the view is hidden only when the close animation ends.
        startAnimation(closeAnimation);
    }

    /** 动画状态监听接口*/
    public static interface IAnimListener{
        void onOpenBegin();
        void onOpened();
        void onCloseBegin();
        void onClosed();
    }

    /** 封装空实现*/
    public static class SimpleAnimListener implements IAnimListener{
        @Override
        public void onOpenBegin() {

        }

        @Override
        public void onOpened() {

        }

        @Override
        public void onCloseBegin() {

        }

        @Override
        public void onClosed() {

        }
    }
}
