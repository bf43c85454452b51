/*
 * Plays a sequence of still pictures as an animation on a TextureView. A STOP/START/PAUSE state
 * machine sits in front of a PicturePlayer, which feeds a PictureRenderer that draws onto this
 * view. The renderer's update, stop and error callbacks come back through a NoticeHandler, so the
 * listeners set on this view receive them. GPU filters are inserted into an AhPicturePlayer that
 * the PicturePlayer shares, at positions looked up by layer id in the LvFilterLayerManager
 * singleton. The effect and decorate filters are added in the constructor, and the LUT, beauty,
 * mosaic and rotate filters are added on first use. Data sources are accepted only while stopped,
 * and losing the surface stops playback.
 */
package com.calbedor.microvideo.pictureplayer.pictureplayerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;

import com.braretia.microvideo.entrance.AhPicturePlayer;
import com.braretia.microvideo.filter.GPUCarPlateFilter;
import com.braretia.microvideo.filter.GPUImageFilter;
import com.braretia.microvideo.filter.GPULabelFilter;
import com.braretia.microvideo.filter.GPULutFilter;
import com.braretia.microvideo.filter.GPURotateFilter;
import com.braretia.microvideo.filter.GPUSenseTimeFilter;
import com.braretia.microvideo.filter.GPUVideoFXFilter;
import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.manager.LvFilterLayerManager;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.PathManager;
import com.calbedor.common.littlevideo.utils.TimelineUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.pictureplayer.pictureplayerview.interfaces.OnChangeListener;
import com.calbedor.microvideo.pictureplayer.pictureplayerview.interfaces.OnErrorListener;
import com.calbedor.microvideo.pictureplayer.pictureplayerview.interfaces.OnStopListener;
import com.calbedor.microvideo.pictureplayer.pictureplayerview.interfaces.OnUpdateListener;
import com.calbedor.microvideo.utils.ImageReadUtils;

public class PicturePlayerView extends TextureView implements TextureView.SurfaceTextureListener {
    protected static final String TAG = "PicturePlayerView";

    /**
     * Values of mState; isPlaying treats both START and PAUSE as playing.
     */
    private final static int STOP = 0;
    private final static int START = 1;
    private final static int PAUSE = 2;

    private int mSource;
    private int mScaleType;
    private boolean mIsAntiAlias;
    private boolean mIsFilterBitmap;
    private boolean mIsDither;
    private boolean mIsLoop;
    private boolean mIsOpaque;
    /**
     * Read from XML with a default of 12, but it stays 0 when the view is built without
     * attributes, as do the flags and the source and scale type above.
     */
    private int mCacheFrameNumber;
    /**
     * Kept apart from View's own enabled flag because setEnabled and isEnabled are overridden
     * without calling super; it only gates start().
     */
    private boolean mIsEnabled = true;

    private NoticeHandler mNoticeHandler;
    private PicturePlayer mPlayer;
    private PictureRenderer mRenderer;
    private OnChangeListener mOnChangeListener;
    /**
     * The view's own playback state; pause and resume also check PicturePlayer's started state, so
     * the two can differ.
     */
    private int mState = STOP;
    private GPUCarPlateFilter mCarPlateFilter;
    private GPUSenseTimeFilter mBeautySenseTimeFilter;
    private GPUVideoFXFilter mVideoFXFilter;
    private GPULabelFilter mGpuLabelFilter;
    private GPURotateFilter mRotateFilter;
    private GPULutFilter mLutFilter;
    private AhPicturePlayer mAHLvPicFxPlayer;
    private LvFilterLayerManager.FilterLayer mLutFilterLayer;
    private LvFilterLayerManager.FilterLayer mBeautyFilterLayer;
    private LvFilterLayerManager.FilterLayer mBrandMosaicFilterLayer;
    private LvFilterLayerManager.FilterLayer mEffectLayer;
    private LvFilterLayerManager.FilterLayer mDecorateLayer;

    private String mFormatFilePath;
    private boolean mBrandMosaicOpen;


    public PicturePlayerView(Context context) {
        this(context, null);
    }

    public PicturePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: the renderer and player take the attribute values when they are built,
     * setListener needs mRenderer and mNoticeHandler, and initData adds filters through the
     * AhPicturePlayer created in findView.
     */
    public PicturePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
        findView();
        initView();
        setListener();
        initData();
    }

    private void initAttrs(AttributeSet attrs) {
        // With no attributes every field keeps its Java default (false or 0), not the XML defaults
        // read below.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PicturePlayerView);
        mIsLoop = typedArray.getBoolean(R.styleable.PicturePlayerView_picture_loop, false);
        mIsOpaque = typedArray.getBoolean(R.styleable.PicturePlayerView_picture_opaque, false);
        mIsAntiAlias = typedArray.getBoolean(R.styleable.PicturePlayerView_picture_antiAlias, true);
        mIsFilterBitmap = typedArray.getBoolean(R.styleable.PicturePlayerView_picture_filterBitmap, false);
        mIsDither = typedArray.getBoolean(R.styleable.PicturePlayerView_picture_dither, false);
        mSource = typedArray.getInt(R.styleable.PicturePlayerView_picture_source, 0);
        mScaleType = typedArray.getInt(R.styleable.PicturePlayerView_picture_scaleType, 3);
        mCacheFrameNumber = typedArray.getInt(R.styleable.PicturePlayerView_picture_cacheFrameNumber, 12);
        typedArray.recycle();
    }

    private void findView() {
        // Created first because it is handed to the PicturePlayer below and is the target of every
        // addFilter call.
        mAHLvPicFxPlayer = new AhPicturePlayer();
        mNoticeHandler = new NoticeHandler();
        mRenderer = new PictureRenderer(mIsAntiAlias, mIsFilterBitmap, mIsDither, mScaleType, this);
        mPlayer = new PicturePlayer(getContext(), mSource, mCacheFrameNumber, mRenderer);
        mPlayer.setAHLvFxPicPlayer(mAHLvPicFxPlayer);
    }

    private void initView() {
        setOpaque(mIsOpaque);
    }

    private void setListener() {
        setSurfaceTextureListener(this);
        // Renderer callbacks go only to mNoticeHandler; the listeners the caller registers live on
        // that handler, not on the renderer.
        mRenderer.setOnUpdateListener(new OnUpdateListener() {
            @Override
            public void onUpdate(int frameIndex) {
                mNoticeHandler.noticeUpdate(frameIndex);
            }
        });
        mRenderer.setOnStopListener(new OnStopListener() {
            @Override
            public void onStop() {
                // At the end of a sequence, a view still in START or PAUSE with looping on
                // restarts the player and keeps its state. Otherwise it clears the surface, drops
                // to STOP and sends the stop notice. stop() sets STOP before stopping the player,
                // so an explicit stop always takes the else branch.
                if (mState != STOP && mIsLoop) {
                    mPlayer.start();
                } else {
                    mRenderer.drawClear();
                    mState = STOP;
                    mNoticeHandler.noticeStop();
                }
            }
        });

        mRenderer.setOnErrorListener(new OnErrorListener() {
            @Override
            public void onError(String errorInfo) {
                mNoticeHandler.noticeError(errorInfo);
            }
        });
    }

    private void initData() {
        setEffectFilter();
        setDecorateFilter();
    }

    @Override
    public void setEnabled(boolean enabled) {
        mIsEnabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return mIsEnabled;
    }

    /**
     * Each name is joined to packagePath with a slash, e.g. "pkg" and "a.webp" give "pkg/a.webp".
     * The call is then delegated, so it is ignored unless the view is stopped.
     */
    public void setDataSource(String packagePath, String[] pictureNames, long webpEndTime) {
        final int length = pictureNames.length;
        String[] paths = new String[pictureNames.length];
        for (int i = 0; i < length; ++i) {
            paths[i] = String.format("%s/%s", packagePath, pictureNames[i]);
        }

        setDataSource(paths, webpEndTime);
    }

    public void setDataSource(String[] filePaths, long webpEndTime) {
        if (mState != STOP) {
            return;
        }

        // The frame count passed is just the array length.
        mPlayer.setDataSource(filePaths, webpEndTime, filePaths.length);
    }

    /**
     * formatFilePath is a String.format pattern for frame paths.
     */
    public void setDataSource(String packagePath, String formatFilePath, long webpEndTime) {
        if (mState != STOP) {
            return;
        }
        mPlayer.setDataSource(packagePath, formatFilePath, webpEndTime);
        mFormatFilePath = formatFilePath;
        // Formatting with 0 gives the first frame's path, e.g. "f_%d.webp" becomes "f_0.webp".
        String filePath = String.format(formatFilePath,0);
        // This frame is read from assets only to learn its size for the filter player. If reading
        // fails, the size set earlier stays in place.
        Bitmap bitmap = ImageReadUtils.getAssetBitmap(getContext(), filePath, 1, Bitmap.Config.RGB_565);
        if (bitmap != null) {
            mAHLvPicFxPlayer.setPicSize(bitmap.getWidth(), bitmap.getHeight());
            bitmap.recycle();
        }
    }

    /**
     * Ignored while stopped; it works in both START and PAUSE.
     */
    public void refresh() {
        if (mState == STOP) {
            return;
        }
        mPlayer.refresh();
    }

    /**
     * A disabled view refuses to start. From PAUSE this calls mPlayer.start() again rather than
     * resume().
     */
    public void start() {
        if (!mIsEnabled) {
            return;
        }

        if (mState == START) {
            return;
        }
        mState = START;
        mPlayer.start();
    }

    public void resume() {
        // The state moves to START only if the player is started and reports a successful resume;
        // otherwise it stays PAUSE.
        if (mState == PAUSE && mPlayer.isStarted() && mPlayer.resume()) {
            mState = START;
        }
    }

    public void pause() {
        // Same as resume in reverse: a failed or refused pause leaves the state at START.
        if (mState == START && mPlayer.isStarted() && mPlayer.pause()) {
            mState = PAUSE;
        }
    }

    public void stop() {
        if (mState == STOP) {
            return;
        }
        // The state is set before the player stops, so a stop callback raised by this call does
        // not restart the loop.
        mState = STOP;
        mPlayer.stop();
    }

    /**
     * Seeking is ignored while stopped; the valid frame range is whatever PicturePlayer accepts.
     */
    public void seekTo(int frameIndex) {
        if (mState == STOP) {
            return;
        }

        mPlayer.seekTo(frameIndex);
    }

    public void setScaleType(int scaleMode) {
        mRenderer.setScaleType(scaleMode);
    }

    public void setLoop(boolean loop) {
        // It is read at each end-of-sequence callback, so a change takes effect on the next pass.
        this.mIsLoop = loop;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LvLog.d(TAG, "onSurfaceTextureAvailable\uFF0C width = %d, height = %d", width,height);
        // The new surface is cleared before onCreated is sent, so no stale content shows.
        mRenderer.drawClear();
        if(mOnChangeListener!=null){
            mOnChangeListener.onCreated();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        LvLog.d(TAG, "onSurfaceTextureSizeChanged\uFF0C width = %d, height = %d", width,height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LvLog.d(TAG, "onSurfaceTextureDestroyed");
        // Playback stops before the surface goes. Returning true, under TextureView's contract,
        // lets the view release the SurfaceTexture and nothing more is drawn to it.
        stop();
        if(mOnChangeListener!=null){
            mOnChangeListener.onDestroyed();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public boolean isPaused() {
        return mState == PAUSE;
    }

    public boolean isPlaying() {
        // This is also true while paused.
        return mState != STOP;
    }

    public int getFrameIndex() {
        return mPlayer.getFrameIndex();
    }

    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        mNoticeHandler.setOnUpdateListener(onUpdateListener);
    }

    public void setOnStopListener(OnStopListener onStopListener) {
        mNoticeHandler.setOnStopListener(onStopListener);
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        mNoticeHandler.setOnErrorListener(onErrorListener);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener){
        mOnChangeListener = onChangeListener;
    }

    /**
     * set null to release callback object
     */
    public void release() {
        // The listeners are cleared before stop(), so no listener set on this view receives the
        // stop that follows.
        setOnUpdateListener(null);
        setOnStopListener(null);
        setOnErrorListener(null);
        setOnChangeListener(null);
        stop();
    }

    public void addFilter(GPUImageFilter filter) {
        if (null != mAHLvPicFxPlayer) {
            mAHLvPicFxPlayer.addFilter(filter);
        }
    }

    public void addFilter(int index, GPUImageFilter filter) {
        if (null != mAHLvPicFxPlayer) {
            mAHLvPicFxPlayer.addFilter(index, filter);
        }
    }

    public void removeFilter(GPUImageFilter filter) {
        if (null != mAHLvPicFxPlayer) {
            mAHLvPicFxPlayer.removeFilter(filter);
        }
    }

    public void clearAllFilters() {
        if (null != mAHLvPicFxPlayer) {
            mAHLvPicFxPlayer.clearAllFilters();
        }
    }

    public void setLutFilter(String packageName) {
        // The LUT filter is created once. The first call finds layer id 3 in the manager or
        // registers a new layer, then inserts the filter at that index; later calls only switch
        // the package.
        if (null == mLutFilter) {
            mLutFilter = new GPULutFilter();

            int index = LvFilterLayerManager.getInstance().getFilterLayerIndex(3);
            if(index != -1){
                addFilter(index, mLutFilter);
            }else{
                mLutFilterLayer = new LvFilterLayerManager.FilterLayer(3);
                index = LvFilterLayerManager.getInstance().addFilterLayer(mLutFilterLayer);
                addFilter(index, mLutFilter);
            }

            LvLog.d(TAG,"add lut filter layer index = %d ",index);
        }

        // A null or empty name calls usePackage(null, null) on the existing filter.
        if (!TextUtils.isEmpty(packageName)) {
            // The cache directory comes from the Context held by the LittleVideo singleton, not
            // from this view's context.
            String cacheDir = PathManager.getFilterCacheDir(LittleVideo.getInstance().getContext());
            mLutFilter.usePackage(cacheDir, packageName);
        } else {
            mLutFilter.usePackage(null, null);
        }
    }

    public void setBeautyFilter(float whitenStrength, String filterFile) {
        // filterFile is used only when the filter is first built under layer id 4; later calls
        // change only the strength. Beautify is re-enabled on every call.
        if (mBeautySenseTimeFilter == null) {
            mBeautySenseTimeFilter = new GPUSenseTimeFilter(getContext(), filterFile);
            int index = LvFilterLayerManager.getInstance().getFilterLayerIndex(4);
            if(index != -1){
                addFilter(index, mBeautySenseTimeFilter);
            }else{
                mBeautyFilterLayer = new LvFilterLayerManager.FilterLayer(4);
                index = LvFilterLayerManager.getInstance().addFilterLayer(mBeautyFilterLayer);
                addFilter(index, mBeautySenseTimeFilter);
            }

            LvLog.d(TAG,"add beauty filter layer index = %d ",index);
        }
        mBeautySenseTimeFilter.setBeautifyStrength(whitenStrength);
        mBeautySenseTimeFilter.enableBeautify(true);
    }

    public void setBrandMosaic(boolean open) {
        // The flag records the request before anything else, so isBrandMosaicOpen reflects the
        // last call.
        mBrandMosaicOpen = open;
        // Opening builds the filter once in picture mode, then inserts it at the index of layer id
        // 2, registering that layer if the manager has none.
        if (open) {
            if (mCarPlateFilter == null) {
                mCarPlateFilter = new GPUCarPlateFilter(LittleVideo.getInstance().getContext());
                mCarPlateFilter.setInPictureMode(true);
            }

            int index = LvFilterLayerManager.getInstance().getFilterLayerIndex(2);
            if(index != -1){
                addFilter(index, mCarPlateFilter);
            }else{
                mBrandMosaicFilterLayer = new LvFilterLayerManager.FilterLayer(2);
                index = LvFilterLayerManager.getInstance().addFilterLayer(mBrandMosaicFilterLayer);
                addFilter(index, mCarPlateFilter);
            }

            LvLog.d(TAG,"add brandmosaic filter layer index = %d ",index);


        } else {
            // Closing removes the filter and its layer; closing a mosaic that was never opened
            // does nothing.
            if (mCarPlateFilter != null) {
                removeFilter(mCarPlateFilter);
                LvFilterLayerManager.getInstance().remoteFilterLayer(mBrandMosaicFilterLayer);
            }
        }
    }

    public boolean isBrandMosaicOpen() {
        return mBrandMosaicOpen;
    }

    public void setDecorate(final GPULabelFilter.Item item) {
        // Null items are ignored; mGpuLabelFilter always exists after construction.
        if(item == null){
            return;
        }

        mGpuLabelFilter.addItem(item);
    }

    public GPULabelFilter getGpuDecorateFilter() {
        return mGpuLabelFilter;
    }

    public void removeAllDecorateItem() {
        LvLog.d(TAG,"removeAllDecorateItem");
        mGpuLabelFilter.removeAllItems();
    }

    /**
     * Runs once from the constructor and places the effect filter, marked as non-video input, at
     * layer id 5.
     */
    private void setEffectFilter() {
        mVideoFXFilter = new GPUVideoFXFilter();
        mVideoFXFilter.setIsVideoInput(false);
        int index = LvFilterLayerManager.getInstance().getFilterLayerIndex(5);
        if(index != -1){
            addFilter(index, mVideoFXFilter);
        }else{
            mEffectLayer = new LvFilterLayerManager.FilterLayer(5);
            index = LvFilterLayerManager.getInstance().addFilterLayer(mEffectLayer);
            addFilter(index, mVideoFXFilter);
        }
        LvLog.d(TAG,"add effect filter layer index = %d ",index);
    }

    public void setVideoInputSizeWhenInPictureMode(int width,int height){
        // The size reaches the effect filter only; the picture size for AhPicturePlayer is set
        // through setPicFxSize or setDataSource.
        if(mVideoFXFilter != null){

            LvLog.d(TAG,"setVideoInputSizeWhenInPictureMode, width = %d, height = %d",width,height);
            mVideoFXFilter.setVideoInputSizeWhenInPictureMode(width, height);
        }
    }

    /**
     * Runs once from the constructor after setEffectFilter and places the label filter at layer id
     * 6.
     */
    private void setDecorateFilter() {
        mGpuLabelFilter = new GPULabelFilter();
        mGpuLabelFilter.setIsVideoInput(false);
        int index = LvFilterLayerManager.getInstance().getFilterLayerIndex(6);
        if(index != -1){
            addFilter(index, mGpuLabelFilter);
        }else{
            mDecorateLayer = new LvFilterLayerManager.FilterLayer(6);
            index = LvFilterLayerManager.getInstance().addFilterLayer(mDecorateLayer);
            addFilter(index, mGpuLabelFilter);
        }
        LvLog.d(TAG,"add decorate filter layer index = %d ",index);
    }

    public void addFxEffect(final long startTime, final long endTime, final String key, final float percent) {
        // Builds and adds one timed effect range on mVideoFXFilter through TimelineUtils.
        TimelineUtils.addVideoEffectFx(getContext(), mVideoFXFilter, startTime, endTime, key, percent);

    }

    public void removeAllFxEffect() {
        if (mVideoFXFilter != null) {
            // All ranges added by addFxEffect are cleared.
            mVideoFXFilter.removeAllRange();
        }
    }

    public void removeLastFxEffect() {
        if (mVideoFXFilter != null) {
            mVideoFXFilter.popRange();
        }
    }

    /**
     * This overrides any size taken earlier from the first frame in setDataSource.
     */
    public void setPicFxSize(int width, int height) {

        LvLog.d(TAG,"setPicFxSize, width = %d, height = %d",width,height);
        mAHLvPicFxPlayer.setPicSize(width, height);
    }

    /**
     * Created once and appended to the end of the chain, with no layer index; Y flipping is on
     * from the start.
     */
    private void addRotateFilter() {
        if (mRotateFilter == null) {
            mRotateFilter = new GPURotateFilter();
            mRotateFilter.setNeedFlipY(true);
            addFilter(mRotateFilter);
        }
    }

    /**
     * Every call reuses the same rotate filter and only changes its angle.
     */
    public void rotate(int imageOrientation) {
        addRotateFilter();
        mRotateFilter.setRotateAngle(imageOrientation);
    }
}
