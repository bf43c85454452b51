/*
 * Hosts video output inside a FrameLayout by stacking a render view, which is a texture or surface
 * view, under a thumbnail ImageView, and ties both to an AHMediaController. Play-state events from
 * the controller build or tear down the render view and switch the window's keep-screen-on flag.
 * Surface events from the current render view pass the surface to the controller and player, then
 * go on to an optional outer callback. Aspect mode, size, sample ratio and rotation are stored
 * here and pushed into each new render view, so mRenderView, mIsRenderViewInited and
 * mVideoOnInfoRotation are shared by the listeners, the rebuild path and the thumbnail code.
 */
package com.calbedor.mediaplayer.widget.videoview;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.mediaplayer.R;
import com.calbedor.mediaplayer.utils.AHVideoPlayerUtils;
import com.calbedor.mediaplayer.utils.LogUtil;
import com.calbedor.mediaplayer.widget.AHMediaController;
import com.calbedor.mediaplayer.widget.AHMediaInfo;
import com.calbedor.mediaplayer.widget.AHMediaPlayerConfig;
import com.calbedor.mediaplayer.widget.IMediaController;
import com.calbedor.mediaplayer.widget.player.IMediaPlayer;

import java.util.Locale;

public class AHVideoView extends FrameLayout {

    public View mVideoView;
    private static final float TOLERANCE_ACCURACY = 0.02f;

    private static String TAG = "[LFF]" + AHVideoView.class.getSimpleName();
    /**
     * Starts from the shared config singleton's render type; initVideoView passes it to
     * setRenderType on every rebuild, so a later setRenderType call changes what each following
     * rebuild creates.
     */
    private AHRenderType mCurrentRenderType = AHMediaPlayerConfig.getInstance().getRenderType();
    private IRenderView mRenderView;
    private IRenderView.ISurfaceHolder mSurfaceHolder = null;
    /**
     * True once the latest rotation from the info listener has reached the current render view;
     * initVideoView reads it to decide whether to apply mVideoOnInfoRotation after building a
     * view.
     */
    private boolean mIsRenderViewInited = false;
    /**
     * Last rotation reported by the info listener; it is applied to both the render view and the
     * thumbnail, and resetVideoView sets it back to 0.
     */
    private int mVideoOnInfoRotation = 0;
    private boolean mIsRNCompatible = false;
    private int mCurrentAspectRatio = 0;
    /**
     * -1 means no outer value, so getVideoAspectRatio falls back to mCurrentAspectRatio.
     */
    private int mOuterVideoRatio = -1;
    private IRenderView.IRenderCallback mRenderCallback;
    private IMediaController mMediaController;

    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Height divided by width from the RatioLayout attributes, and -1 unless both weights are
     * positive.
     */
    private float ratio = -1;
    private int mVideoSarNum;
    private int mVideoSarDen;
    private int mVideoRotationDegree;
    /**
     * Activity whose window gets the keep-screen-on flag; if null, keepScreenOn fills it from the
     * view's context.
     */
    private Activity mAttachActivity;    // for screen on
    private ImageView mThumbnailView;
    private boolean mShowingLastFrameWhilePlayComplete = false;

    public AHVideoView(Context context) {
        this(context,null);
    }

    public AHVideoView(Context context,AttributeSet attrs) {
        this(context,attrs,0);
    }

    public AHVideoView(Context context,AttributeSet attrs,int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        TAG = "[LFF]" + AHVideoView.class.getSimpleName() + "@" + Integer.toHexString(this.hashCode());
        // From here on the application context is used, so the controller built in init gets it,
        // while views created later through getContext() still get the original context.
        context = context.getApplicationContext();
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.RatioLayout);
        Float h = a.getFloat(R.styleable.RatioLayout_heightWeightValue,0);
        Float w = a.getFloat(R.styleable.RatioLayout_widthWeightValue,0);
        // For example, heightWeightValue 9 and widthWeightValue 16 give 9 / 16 = 0.5625; a zero or
        // missing weight leaves ratio at -1.
        if (h > 0 && w > 0) {
            ratio = new Float(h / w);
        }
        a.recycle();
        init(context);
    }

    private void init(Context context) {
        // The thumbnail is added before any render view exists; setRenderView brings it back to
        // the front after each render view is added.
        createThumbnailView();
        mMediaController = new AHMediaController(context);
        // Both listeners are registered here, so every play-state and info event from the
        // controller reaches this view for its whole life.
        mMediaController.registerPlayStateChangeListener(mPlayStateChangeListener);
        mMediaController.registerOnInfoListener(mOnInfoListener);
    }

    public IMediaController getMediaController() {
        return this.mMediaController;
    }

    private IMediaController.IPlayStateChangeListener mPlayStateChangeListener = new IMediaController.IPlayStateChangeListener() {
        @Override
        public void onPlayStateChange(AHMediaInfo mediaInfo, int curState, int targetState, Bundle params) {
            LogUtil.d(TAG,"~~~~ state : " + AHVideoPlayerUtils.convertPlayState(curState) + ",   target : " + AHVideoPlayerUtils.convertPlayState(targetState) + ", bundle: "+params);

            // State 2 rebuilds the render view.
            if (curState == 2) {
                initVideoView();
            } else if (curState == 0 || curState == 5 && !isShowingLastFrameWhilePlayComplete()) {
                resetVideoView();
            }
            // Runs after the view change for every state, including those that neither build nor
            // reset the view.
            updateScreenOnStatus(curState);
        }
    };

    /**
     * Attach activity for screenon
     * 
     * @param activity
     */
    public void setAttachActivity(Activity activity) {
        if(activity == null){
            return;
        }
        // Clears the flag on the activity held so far, or on the context's activity, before the
        // new activity replaces it, so the old window does not stay on.
        keepScreenOn(false);
        if (activity != null)
            mAttachActivity = activity;
    }

    private void updateScreenOnStatus(int playState) {
        // States 1, 2 and 3 keep the screen on, states 0, -1, 4 and 5 release it, and any other
        // state leaves the flag as it is.
        switch (playState) {
            case 1:
            case 2:
            case 3:
                keepScreenOn(true);
                break;
            case 0:
            case -1:
            case 4:
            case 5:
                keepScreenOn(false);
                break;
            default:
                break;

        }
    }

    /**
     * keep  screen on
     */
    public void keepScreenOn(boolean keepOn) {
        if (mAttachActivity == null) {
            // If the context is not an Activity, the cast throws, the exception is swallowed, and
            // the static overload then logs and returns because the activity is null.
            try {
                mAttachActivity = (Activity) getContext();
            } catch (Exception e) {
            }
        }

        keepScreenOn(mAttachActivity, keepOn);
    }
    public static void keepScreenOn(Activity ac, boolean keepOn) {
        LogUtil.d("keepScreenOn, shouldKeepScreenOn : " + keepOn);

        if (ac == null) {
            LogUtil.e("keepScreenOn, mAttachActivity is null !");
            return;
        } else if (ac.getParent() != null
                && ac.getParent() instanceof TabActivity) {
            LogUtil.d("keepScreenOn, mAttachActivity's parent is TabActivity !");
            ac = (Activity) ac.getParent();
        }

        if (keepOn) {
            ac.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            ac.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }
    public void setRenderType(AHRenderType type) {
        this.mCurrentRenderType = type;
        LogUtil.v(TAG,"setRenderType, type : " + type);

        // Each branch except the default goes through setRenderView, which first resets the
        // existing render view; RENDER_NONE therefore only tears down, and RENDER_AUTO builds a
        // texture view just like RENDER_TEXTURE_VIEW.
        switch (type) {
            case RENDER_NONE:
                setRenderView(null);
                break;
            case RENDER_TEXTURE_VIEW:
                setRenderView(createTextureRenderView());
                break;
            case RENDER_SURFACE_VIEW:
                setRenderView(createSurfaceRenderView());
                break;
            case RENDER_AUTO:
                setRenderView(createTextureRenderView());
                break;
            default:
                LogUtil.e(TAG,String.format(Locale.getDefault(),"invalid render %d\n",type));
                break;
        }
    }

    private TextureRenderView createTextureRenderView() {
        TextureRenderView tv = new TextureRenderView(getContext());
        // When a player already exists, the new view's holder is bound to it at once and the
        // player's video size, sample ratio and current aspect mode are copied in, without waiting
        // for a surface callback.
        if (mMediaController.getMediaPlayer() != null) {
            bindSurfaceHolder(mMediaController.getMediaPlayer(),tv.getSurfaceHolder());
            tv.setVideoSize(mMediaController.getMediaPlayer().getVideoWidth(),mMediaController.getMediaPlayer().getVideoHeight());
            tv.setVideoSampleAspectRatio(mMediaController.getMediaPlayer().getVideoSarNum(),mMediaController.getMediaPlayer().getVideoSarDen());
            tv.setAspectRatio(getVideoAspectRatio());
        }
        return tv;
    }

    private SurfaceRenderView createSurfaceRenderView() {
        SurfaceRenderView sv = new SurfaceRenderView(getContext());
        setRenderView(sv);
        return sv;
    }

    public AHRenderType getRenderType() {
        return mCurrentRenderType;
    }

    private void setRenderView(IRenderView renderView) {
        LogUtil.d(TAG,"setRenderView, renderView : " + renderView);

        // Resetting first detaches the player and removes the old view, so at most one render view
        // is a child at a time.
        resetVideoView();
        if (renderView == null) return;
        mRenderView = renderView;
        mRenderView.setAspectRatio(getVideoAspectRatio());

        // Size and sample ratio are pushed only when positive, so zeros leave the render view's
        // own defaults.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            mRenderView.setVideoSize(mVideoWidth,mVideoHeight);
        }
        if (mVideoSarNum > 0 && mVideoSarDen > 0) {
            mRenderView.setVideoSampleAspectRatio(mVideoSarNum,mVideoSarDen);
        }
        View renderUIView = mRenderView.getView();
        {
            // Wrap-content with centre gravity lets the render view size itself from the video and
            // aspect mode inside this frame.
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,Gravity.CENTER);
            addView(renderUIView,lp);
        }
        if (mIsRNCompatible)
            layoutRenderUIView(renderUIView);
        // Keeps the thumbnail above the newly added render view so a shown thumbnail covers it.
        mThumbnailView.bringToFront();
        // The callback is registered only after the view is added and placed.
        mRenderView.addRenderCallback(mSHCallback);
        LogUtil.d(TAG,">>>>> addRenderCallback, callback : " + mSHCallback);
        mRenderView.setVideoRotation(mVideoRotationDegree);
    }

    private void layoutRenderUIView(View renderUIView) {
        // 重绘,并居中显示
        int w = View.MeasureSpec.makeMeasureSpec(getWidth(),View.MeasureSpec.AT_MOST);
        int h = View.MeasureSpec.makeMeasureSpec(getHeight(),View.MeasureSpec.AT_MOST);
        // Measures with AT_MOST bounds from this frame and places the view centred without waiting
        // for a layout pass. For example, a 1080x600 frame and a 1080x608 measured view give l = 0
        // and t = -4, which is clamped to 0; nothing is placed while the frame or measured size is
        // still zero.
        renderUIView.measure(w,h);
        int mw = renderUIView.getMeasuredWidth();
        int mh = renderUIView.getMeasuredHeight();
        if (mw > 0 && mh > 0 && getHeight() > 0 && getWidth() > 0) {
            int l = (getWidth() - mw) / 2;
            int t = (getHeight() - mh) / 2;
            if (t < 0) {
                t = 0;
            }
            if (l < 0) {
                l = 0;
            }
            renderUIView.layout(l,t,l + mw,t + mh);
        }
    }

    public void setRenderCallback(IRenderView.IRenderCallback callback) {
        this.mRenderCallback = callback;
    }

    IRenderView.IRenderCallback mSHCallback = new IRenderView.IRenderCallback() {
        @Override
        public void onSurfaceChanged(IRenderView.ISurfaceHolder holder,int format,int w, int h) {
            LogUtil.d(TAG,"SHCallback, onSurfaceChanged, format:" + format + ", weight:" + w + ", height:" + h);
            // Each callback drops events whose holder belongs to a view other than mRenderView, so
            // a replaced render view cannot reach the player or the outer callback.
            if (holder.getRenderView() != mRenderView) {
                LogUtil.e(TAG,"onSurfaceChanged: unmatched render callback\n");
                return;
            }

            if (mRenderCallback != null) {
                mRenderCallback.onSurfaceChanged(holder,format,w,h);
            }
        }

        @Override
        public void onSurfaceUpdated(IRenderView.ISurfaceHolder holder) {
            LogUtil.v(TAG,"SHCallback, onSurfaceUpdated");
            if (holder.getRenderView() != mRenderView) {
                LogUtil.e(TAG,"onSurfaceUpdated: unmatched render callback\n");
                return;
            }
            if (mRenderCallback != null) {
                mRenderCallback.onSurfaceUpdated(holder);
            }
        }


        @Override
        public void onSurfaceCreated(IRenderView.ISurfaceHolder holder, int width, int height) {
            LogUtil.d(TAG,"SHCallback, onSurfaceCreated, width:" + width + ", height:" + height);

            if (holder.getRenderView() != mRenderView) {
                LogUtil.e(TAG,"onSurfaceCreated: unmatched render callback\n");
                return;
            }
            // Stores the holder, gives it to the controller, and binds it to the player; binding
            // does nothing while the controller has no player yet.
            mSurfaceHolder = holder;
            mMediaController.setSurfaceHolder(holder);
            bindSurfaceHolder(mMediaController.getMediaPlayer(),holder);

            if (mRenderCallback != null) {
                mRenderCallback.onSurfaceCreated(holder,width,height);
            }

            // Outside RN mode a new surface takes the current mode again; an outer ratio set
            // through setOuterVideoRatio still wins in getVideoAspectRatio.
            if (!mIsRNCompatible) {
                mRenderView.setAspectRatio(getVideoAspectRatio());
            }
        }

        @Override
        public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
            LogUtil.d(TAG,"SHCallback, onSurfaceDestroyed");
            // This runs before the match check, so even a destroyed surface from a replaced view
            // clears the controller's holder.
            mMediaController.setSurfaceHolder(null);
            if (holder.getRenderView() != mRenderView) {
                LogUtil.e(TAG,"onSurfaceDestroyed: unmatched render callback\n");
                return;
            }

            if (mRenderCallback != null) {
                mRenderCallback.onSurfaceDestroyed(holder);
            }
        }
    };

    private void bindSurfaceHolder(IMediaPlayer mp,IRenderView.ISurfaceHolder holder) {
        if (mp == null) return;
        // A null holder detaches the player's display instead of binding.
        if (holder == null) {
            mp.setDisplay(null);
            return;
        }

        holder.bindToMediaPlayer(mp);
    }

    /**
     * Sets the aspect ratio mode of the render view and rebuilds it.
     *
     * @param aspectRatio
     */
    public void setVideoAspectRatio(int aspectRatio) {
        // Needs an existing render view; the new mode is applied by rebuilding the whole view
        // through initVideoView, which also hides the thumbnail.
        if (mRenderView == null) {
            LogUtil.e(TAG,"setVideoAspectRatio, renderview cannot be null!");
            return;
        }
        mCurrentAspectRatio = aspectRatio;
        initVideoView();
    }

    /**
     * 将渲染控件的宽高比适配放到外层控制, -1 表示不使用
     */
    public void setOuterVideoRatio(int ratio) {
        mOuterVideoRatio = ratio;
    }

    public int getVideoAspectRatio() {
        // For example, outer 3 and current 1 return 3; outer -1 and current 1 return 1.
        return (mOuterVideoRatio == -1 ? mCurrentAspectRatio : mOuterVideoRatio);
    }

    public void initVideoView() {
        LogUtil.d(TAG,"------------ initVideoView ------------");
        // remove thumbnail
        setThumbnail(null);
        setRenderType(mCurrentRenderType);
        /**
         * 若旋转信息尚未应用到渲染控件,在此补上
         */
        if (!mIsRenderViewInited) {
            if (mRenderView != null) {
                mRenderView.setVideoRotation(mVideoOnInfoRotation);
            }
        }
        mIsRenderViewInited = true;
    }

    /**
     * Call this to reset the AHVideoView to its uninitialized state.
     * After calling this method, you will have to initialize it again.
     */
    public void resetVideoView() {
        LogUtil.d(TAG,"------------ resetVideoView ------------");
        // remove thumbnail
        setThumbnail(null);
        if (mRenderView != null) {
            // The display and holder are cleared only when a player exists; the view itself is
            // removed either way.
            if (mMediaController.getMediaPlayer() != null) {
                mMediaController.getMediaPlayer().setDisplay(null);
                mMediaController.setSurfaceHolder(null);
            }
            View renderUIView = mRenderView.getView();
            // Unregisters before removing the view and clears the rotation state, so the next
            // initVideoView starts from rotation 0.
            mRenderView.removeRenderCallback(mSHCallback);
            LogUtil.d(TAG,">>>>> removeRenderCallback, callback : " + mSHCallback);
            mRenderView = null;
            mIsRenderViewInited = false;
            mVideoOnInfoRotation = 0;
            removeView(renderUIView);
        }
    }

    public Bitmap getScreenshot() {
        Bitmap bmp = null;
        // Any Throwable from the render view is logged and swallowed; the result is null when
        // there is no render view or the capture fails.
        try {
            if (mRenderView != null) {
                bmp = mRenderView.getVideoScreenshot();
            }
        } catch (Throwable t) {
            LogUtil.e(TAG,"getScreenshot, throwable:"+t);
        }
        LogUtil.d(TAG,"getScreenshot, bitmap:"+bmp);
        return bmp;
    }

    private IMediaController.IOnInfoListener mOnInfoListener = new IMediaController.IOnInfoListener() {
        @Override
        public void onInfo(int what,int extra) {
            switch (what) {

                // video rotation changed
                case 10001:
                    // Stored even without a render view so that the next initVideoView can apply
                    // it.
                    mVideoOnInfoRotation = extra;
                    if (mRenderView != null) {
                        mIsRenderViewInited = true;
                        mRenderView.setVideoRotation(mVideoOnInfoRotation);
                        // A non-zero rotation forces aspect mode 0, although an outer ratio set
                        // through setOuterVideoRatio still wins in getVideoAspectRatio.
                        if (mVideoOnInfoRotation != 0) {
                            mCurrentAspectRatio = 0;
                            mRenderView.setAspectRatio(getVideoAspectRatio());
                        }
                    } else {
                        mIsRenderViewInited = false;
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private void createThumbnailView() {
        if (mThumbnailView == null) {
            LogUtil.d(TAG,"createThumbnailView");
            mThumbnailView = new ImageView(getContext());
            // Starts hidden and fills the frame until setThumbnail gives it the render view's
            // size.
            mThumbnailView.setVisibility(View.GONE);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,Gravity.CENTER);
            addView(mThumbnailView,lp);
        }
    }

    public void setThumbnail(Bitmap bitmap) {
        LogUtil.d(TAG,"setThumbnail: bitmap = " + bitmap);
        if (bitmap == null) {
            removeThumbnail();
            return;
        }
        // Shows the bitmap only once the render view has a laid-out size and takes that size;
        // before the first layout the call has no effect.
        if (mRenderView != null && mRenderView.getView() != null && mRenderView.getView().getWidth() > 0 && mRenderView.getView().getHeight() > 0) {
            setThumbnail(bitmap,mRenderView.getView().getWidth(),mRenderView.getView().getHeight());
        }
    }

    public void setThumbnail(Bitmap bitmap, int thumbnailWidth, int thumbnailHeight) {
        LogUtil.d(TAG,"setThumbnail: bitmap = " + bitmap + ", thumbnailWidth = " + thumbnailWidth + ", thumbnailHeight = " + thumbnailHeight);
        if (bitmap == null) {
            removeThumbnail();
            return;
        }
        // Unlike the one-argument overload, this accepts any positive size, but still needs a
        // render view to exist.
        if (mRenderView != null && mRenderView.getView() != null && thumbnailWidth > 0 && thumbnailHeight > 0) {
            mThumbnailView.setImageBitmap(bitmap);
            // FIT_XY stretches the bitmap to exactly the given size, and the rotation matches what
            // the render view received.
            mThumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams lp = new LayoutParams(thumbnailWidth,thumbnailHeight,Gravity.CENTER);
            mThumbnailView.setLayoutParams(lp);
            mThumbnailView.setRotation(mVideoOnInfoRotation);
            mThumbnailView.setVisibility(VISIBLE);
        }
    }

    public void removeThumbnail() {
        LogUtil.d(TAG,"removeThumbnail");
        if (mThumbnailView != null) {
            mThumbnailView.setVisibility(GONE);
        }
    }

    public boolean isThumbnailViewShowing() {
        return mThumbnailView != null && mThumbnailView.getVisibility() == VISIBLE;
    }

    public IRenderView getRenderView() {
        return mRenderView;
    }

    public int getRenderViewHeight() {
        // Returns 0 when there is no render view or its view is missing.
        return (mRenderView != null && mRenderView.getView() != null) ? mRenderView.getView().getHeight() : 0;
    }

    public int getRenderViewWidth() {
        return (mRenderView != null && mRenderView.getView() != null) ? mRenderView.getView().getWidth() : 0;
    }

    /**
     * 测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
        // Measures as a plain FrameLayout; the logged values are the raw spec sizes without their
        // modes.
        LogUtil.d(TAG,"onMeasure: width = " + MeasureSpec.getSize(widthMeasureSpec) + ", height = " + MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }

    /**
     * @param show true to keep the last frame when playback completes, false to reset the view
     */
    public void setShowingLastFrameWhilePlayComplete(boolean show) {
        mShowingLastFrameWhilePlayComplete = show;
    }

    public boolean isShowingLastFrameWhilePlayComplete() {
        return mShowingLastFrameWhilePlayComplete;
    }

    public void setIsRNCompatible(boolean rn) {
        // Read by setRenderView and onSurfaceCreated, so it takes effect only for render views and
        // surfaces created after it is set.
        mIsRNCompatible = rn;
    }
}
