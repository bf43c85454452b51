/*
 * Video view whose corners can be rounded through a ViewFilletedCornerHelper, which is fed the
 * view's size and wraps the child drawing pass. It also passes changes in window visibility on to
 * an optional callback.
 */
package com.veldadex.android.widgets.videoview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.dueeeke.videoplayer.player.VideoView;

public class MyVideoView extends VideoView {

    private ViewFilletedCornerHelper mViewFilletedCornerHelper;


    public MyVideoView(Context context) {
        this(context, null);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Without this the view would skip onDraw, and with it the helper's clip.
        setWillNotDraw(false);
        mViewFilletedCornerHelper = new ViewFilletedCornerHelper();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewFilletedCornerHelper.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The helper opens a layer before the children draw and erases the corners from it after,
        // so this order has to be kept.
        mViewFilletedCornerHelper.dispatchDrawBegin(canvas);

        super.dispatchDraw(canvas);

        mViewFilletedCornerHelper.dispatchDrawEnd(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mViewFilletedCornerHelper.onDraw(canvas);
    }

    /**
     * The helper rebuilds its corner shapes right away if a size is known; otherwise it waits for
     * onSizeChanged.
     */
    public void setBorderRadius(int borderRadius) {
        mViewFilletedCornerHelper.setCornerRadius(borderRadius);
        invalidate();
    }

    private ViewVisibilityChanged visibilityChanged;

    public interface ViewVisibilityChanged {
        void onViewVisibilityChanged(int visibility);
    }


    public void setOnWindowVisibilityChanged( ViewVisibilityChanged changed) {
        visibilityChanged = changed;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibilityChanged != null)
            visibilityChanged.onViewVisibilityChanged(visibility);
    }
}
