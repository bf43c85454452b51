/*
 * Builds a bottom-anchored panel from an inflated layout holding a SlidingDrawer, a
 * half-transparent backdrop view, a content container and a cancel button. openDrawer makes this
 * view visible and runs the upward slide, whose start opens the drawer and fades the backdrop in.
 * closeDrawer runs the closing slide: the backdrop fades out as it starts, and the drawer is
 * closed only when it ends. The drawer's close callback then calls the caller's listener and hides
 * this whole view, so visibility doubles as the open state. Subclasses may supply any of the four
 * animations through the protected getters.
 */
package com.veldadex.android.widgets.drawer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;

import com.veldadex.android.R;

/**
 * 一个方向向上的滑动抽屉
 */
public class Drawer extends LinearLayout implements View.OnClickListener {

    protected Context context;

    protected View rootView;

    protected SlidingDrawer drawer;

    protected LinearLayout content;

    private Button btnCancel;

    /**
     * Half-transparent backdrop behind the drawer; it fades in on open, fades out on close and is
     * set GONE once the closing slide ends.
     */
    private View transHalf;

    private SlidingDrawer.OnDrawerCloseListener drawerCloseListener;

    private SlidingDrawer.OnDrawerOpenListener drawerOpenListener;

    /**
     * Backdrop fades, applied to transHalf rather than to the drawer.
     */
    private Animation alphaOpen, alphaClose;

    private Animation upAnimation;

    private Animation closeAnimation;

    public Drawer(Context context) {
        this(context, null);
    }

    public Drawer(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * init runs inside the constructor, so the four protected animation getters are called before
     * a subclass's own field initializers have run.
     */
    public Drawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        rootView = View.inflate(context, R.layout.common_drawer_layout, null);
        transHalf = rootView.findViewById(R.id.half_tran_back);
        // 0 is a fully transparent colour, so only the inflated layout draws anything.
        setBackgroundColor(0);
        drawer = (SlidingDrawer)rootView.findViewById(R.id.drawer);
        content = (LinearLayout)rootView.findViewById(R.id.drawer_content);
        btnCancel = (Button)rootView.findViewById(R.id.drawer_cancel);
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeDrawer();
            }
        });
        addView(rootView);
        // Keeps the inflated layout at the bottom edge, so taps above it land on this view and
        // reach the close-on-outside-tap listener.
        setGravity(Gravity.BOTTOM);
        // 点击抽屉外的区域时关闭
        super.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                closeDrawer();
            }
        });
        // A null from a getter means the default is built here; fill-after and the 300 ms duration
        // are set on overridden fades too, replacing their own duration.
        alphaOpen = getOpenAlphaAnimation();
        if (alphaOpen == null)
            alphaOpen = new AlphaAnimation(0, 1.0f);
        alphaOpen.setFillAfter(true);
        alphaOpen.setDuration(300);
        alphaClose = getCloseAlphaAnimation();
        if (alphaClose == null)
            alphaClose = new AlphaAnimation(1, 0.0f);
        alphaClose.setFillAfter(true);
        alphaClose.setDuration(300);

        // The slides get no duration here, so it comes from the override or from the animation
        // resource.
        upAnimation = getOpenTranslateAnimation();
        if (upAnimation == null)
            upAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.common_anim_updrawer);
        closeAnimation = getCloseTranslateAnimation();
        if (closeAnimation == null)
            closeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.common_anim_updrawer_close);
        // Close order: the backdrop fade starts with the slide, the drawer closes only at the
        // slide's end, and its close callback then hides this view.
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                transHalf.startAnimation(alphaClose);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Closing only after the slide keeps the drawer content on screen while it moves
                // down.
                drawer.close();
                transHalf.setVisibility(View.GONE);
            }
        });
        upAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Opening at the start makes the expanded content the thing that slides in, while
                // the backdrop fades in alongside it.
                drawer.open();
                transHalf.startAnimation(alphaOpen);
                transHalf.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                if (drawerCloseListener != null) {
                    drawerCloseListener.onDrawerClosed();
                }
                // The caller's listener runs while this view is still visible; hiding it here is
                // what isOpenDrawer later reads as closed.
                setVisibility(View.GONE);
            }
        });
        drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                if (drawerOpenListener != null) {
                    drawerOpenListener.onDrawerOpened();
                }
            }
        });
    }

    public void setTransHalfBackground(int color) {
        transHalf.setBackgroundColor(color);
    }

    /**
     * 从底部弹出
     */
    public void openDrawer() {
        // Visibility is restored first because the close path leaves this whole view GONE.
        setVisibility(View.VISIBLE);
        drawer.startAnimation(upAnimation);
    }

    /**
     * Skips both the slide and the backdrop fade, so the backdrop keeps whatever visibility the
     * last open or close left it in.
     */
    public void openDrawerNoAnim() {
        setVisibility(View.VISIBLE);
        drawer.open();
    }

    /**
     * 是否打开
     */
    public boolean isOpenDrawer() {
        // Reads this view's visibility, not the drawer's state, so it stays true during the
        // closing slide until the close callback hides the view.
        return getVisibility() == View.VISIBLE;
    }

    /**
     * 返回移动主体
     */
    public SlidingDrawer getDrawer() {
        return drawer;
    }

    /**
     * 设置取消按钮是否显示
     */
    public void setCancelButtonEnable(boolean listener) {
        // true shows the cancel button; false sets it GONE so it also takes no space.
        if (!listener) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
        }
    }

    public void setCancelButtonBgDrawble(Drawable dwr) {
        // A null drawable is ignored and the current background stays.
        if (dwr != null) {
            btnCancel.setBackgroundDrawable(dwr);
        }
    }

    public void closeDrawer() {
        // There is no open check, so calling this while closed still runs the slide and the
        // backdrop fade.
        drawer.startAnimation(closeAnimation);
    }

    /**
     * 关闭的监听
     * 
     * @param drawerCloseListener
     */
    public void setOnDrawerCloseListener(SlidingDrawer.OnDrawerCloseListener drawerCloseListener) {
        this.drawerCloseListener = drawerCloseListener;
    }

    public void setOnDrawerOpenListener(SlidingDrawer.OnDrawerOpenListener drawerOpenListener) {
        this.drawerOpenListener = drawerOpenListener;
    }

    /**
     * Final, so subclasses cannot override it; any call from outside replaces the
     * close-on-outside-tap listener set in init.
     */
    @Override
    public final void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
    }

    /**
     * 类似addView()，为抽屉添加内容
     */
    public void addDrawerChildView(View child) {
        // Children go into the inner content container, not into this LinearLayout, whose own
        // child is the inflated layout.
        content.addView(child);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button's id closes the drawer; any other id is ignored.
        switch (v.getId()) {
            case R.id.drawer_cancel: // 按下取消
                closeDrawer();
                break;
            default:
                break;
        }
    }
    
    /**
     * All four hooks return null here, which makes init build the default animation.
     */
    protected Animation getOpenAlphaAnimation() {
        return null;
    }

    protected Animation getOpenTranslateAnimation() {
        return null;
    }

    protected Animation getCloseAlphaAnimation() {
        return null;
    }

    protected Animation getCloseTranslateAnimation() {
        return null;
    }
}
