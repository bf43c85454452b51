/*
 * Keeps the geometry, timing and edit state of one decoration laid over a video preview, and
 * mirrors its changes to an on-screen decorate view and to an item in a GPULabelFilter. Gestures
 * enter through the translate, rotate and scale methods, or through their perform variants, which
 * delegate to behavior objects that subclasses assign in initBehavior once setDecorateView runs.
 * Each gesture updates a layout box, a draw box used for hit testing, the center point, the
 * rotation angle and the scale factor. addVideoRenderItem builds the render item from a bitmap of
 * the view, converting the center into filter coordinates and the in and out points into frame
 * indices, while trim listeners on the TimelineTimeSpan keep those points current.
 * setRectanglePointList must supply four corners before any geometry method runs, and
 * setState(STATE_DONE) snapshots the edit so that restoreToLast can roll back later changes.
 */
package com.calbedor.microvideo.editor.sticker.decorateproxy;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;
import android.view.View;

import com.braretia.microvideo.filter.GPULabelFilter;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.TimeCalculator;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.editor.sticker.AbsDecorate;
import com.calbedor.microvideo.editor.sticker.manager.LvDecorateManager;
import com.calbedor.microvideo.editor.sticker.view.ILvDecorateView;
import com.calbedor.microvideo.editor.view.TimelineEditor;
import com.calbedor.microvideo.editor.view.TimelineTimeSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract because initBehavior is left to subclasses; until they assign the scale, rotate,
 * translate and render-image behaviors, the perform methods do nothing and any bitmap generation
 * has no source.
 */
public abstract class LvDecorateBaseProxy {
    private static final String TAG = "LvDecorateProxy";
    /**
     * Source of the enable flags for rotate, scale and horizontal or vertical translate.
     */
    public AbsDecorate mDecoration;
    //左上->左下->右下->右上的顺序
    private List<PointF> mRectanglePointList = new ArrayList<>();
    /**
     * Snapshot of the layout corners, filled with fresh PointF copies by setState(STATE_DONE) and
     * copied back by restorePointToLast.
     */
    private List<PointF> mDoneRectanglePointList = new ArrayList<>();
    //绘制时点，允许负坐标，根据放大缩小变化时会变化
    private List<PointF> mDrawRectList = new ArrayList<>();
    /**
     * Snapshot of the draw corners taken alongside the layout snapshot, so that a restore also
     * brings back the rotated and scaled hit box.
     */
    private List<PointF> mDoneDrawRectList = new ArrayList<>();
    protected PointF mCenterPoint = new PointF();//装饰框的中心点
    /**
     * Center saved at the last STATE_DONE; restorePointToLast copies it into mCenterPoint field by
     * field.
     */
    protected PointF mDoneCenterPoint = new PointF();
    private ILvDecorateView mDecorateView;
    private TimelineEditor mTimelineEditor;
    private TimelineTimeSpan mTimelineTimeSpan;
    /**
     * Starts true; setActive and changeDecorateVisibleByTime show the timeline span only while
     * this is true.
     */
    private boolean isActive = true;
    /**
     * Holds the negation of the incoming gesture angles, summed and then reduced with Java's
     * remainder, which keeps the sign, so the value stays strictly between -360 and 360.
     */
    public float mRotationAngle;//顺时针为负值，逆时针为正值
    public float mDoneRotationAngle;
    /**
     * scaleDecorate keeps the product between 0.5 and 3, and performScale keeps it between 0.5 and
     * 2.
     */
    public float mScaleFactor = 1.0f;//放大缩小比例
    public float mDoneScaleFactor = 1.0f;
    /**
     * The mDone fields below are written only when the state becomes STATE_DONE, and they are read
     * back by restorePointToLast.
     */
    private long mDoneInPoint;
    private long mDoneOutPoint;
    private int mDoneDecorateBgColor;
    private int mDoneDecorateIdentifyIconResId;
    private String mDoneDecorateContent;
    protected long mInPoint;
    protected long mOutPoint;
    protected IScaleBehavior mScaleBehavior;
    protected IRotateBehavior mRotateBehavior;
    protected ITranslateBehavior mTranslateBehavior;
    protected IGenRenderImageBehavior mGenRenderImageBehavior;
    private String mDecorateContent;
    private int mZValue;//在装饰层的层级
    /**
     * Toggled by setReverseStyle; a reversed label drops its left delete-margin to zero in
     * getDelLeftMargin.
     */
    private boolean isReverseStyle;
    private boolean isDoneReverseStyle;
    protected int mVideoWidth;
    protected int mVideoHeight;
    /**
     * Width over height; a value below 1 marks portrait, which selects orientation 0 in every
     * convertCoordinate call and the larger top margins in getDelTopMargin.
     */
    protected float mVideoRatio;
    /**
     * Frames per second; the frame-index arithmetic divides by 1,000,000, so the in and out points
     * are treated as microseconds.
     */
    private float mFrameRate = 30;
    /**
     * Angle in degrees of each corner as seen from the center with no rotation, computed in
     * setRectanglePointList; the updateDrawRect methods add mRotationAngle to these to place the
     * draw corners.
     */
    private float mDefaultLeftTopAngle;
    private float mDefaultLeftBottomAngle;
    private float mDefaultRightBottomAngle;
    private float mDefaultRightTopAngle;
    /**
     * Set to true by setActive when the decoration goes from inactive to active; only
     * setChangeConfirmActive clears it again.
     */
    private boolean isChangeConfirmActive;//针对取消修改取消active操作时，存储上一次active值，因为有可能在active为false时做修改操作
    private OnSpanChangeListener mSpanChangeListener;
    private long timelinePosition;
    private int mDecorateType;
    /**
     * Bitmap of the view used as the render texture; generateRenderBitmap and release recycle it,
     * so it can be null between a regeneration and the posted rebuild.
     */
    private Bitmap mViewCacheBmp;
    public static final int STATE_UPDATE = 1;
    public static final int STATE_DELETE = 2;
    public static final int STATE_ADD = 3;
    public static final int STATE_DONE = 4;
    /**
     * New proxies start as STATE_ADD, so the DONE-to-UPDATE checks have no effect until
     * setState(STATE_DONE) has run once.
     */
    private int mState = STATE_ADD;
    /**
     * Null until addVideoRenderItem runs and again after releaseVideoRender; the render update
     * methods return early while it is null.
     */
    private GPULabelFilter.Item mVideoPasterItem;
    /**
     * Assigned only by addVideoRenderItem, and handed to the translate behavior in
     * performTranslate.
     */
    protected GPULabelFilter mVideoFxManager;

    /**
     * timelineTimeSpan is dereferenced right away, so it must be non-null here, and videoHeight
     * must be non-zero for the ratio to be finite.
     */
    public LvDecorateBaseProxy(AbsDecorate decoration, TimelineEditor timelineEditor, TimelineTimeSpan timelineTimeSpan,
            int videoWidth, int videoHeight, int decorateType) {
        this.mDecoration = decoration;
        this.mTimelineEditor = timelineEditor;
        this.mTimelineTimeSpan = timelineTimeSpan;
        this.mVideoWidth = videoWidth;
        this.mVideoHeight = videoHeight;
        // For example, 720 by 1280 gives 0.5625, which counts as portrait; 1920 by 1080 gives
        // about 1.78.
        this.mVideoRatio = videoWidth * 1.0f / videoHeight;
        this.mDecorateType = decorateType;
        // Seeds the in and out points from the span; from then on, the listeners below keep them
        // in step with the trim handles.
        setInPoint(timelineTimeSpan.getInPoint());
        setOutPoint(timelineTimeSpan.getOutPoint());
        setTimeSpanListener();
    }

    /**
     * Registers two listeners that move the in or the out point, turn a DONE state into UPDATE so
     * the change can be rolled back, and then forward the new position, the resulting duration and
     * a trim-in flag.
     */
    private void setTimeSpanListener() {
        if (mTimelineTimeSpan != null) {
            mTimelineTimeSpan.addOnChangeListener(
                    new TimelineTimeSpan.OnTrimInChangeListener() {
                        @Override public void onChange(long timelinePosition,
                                boolean isDragEnd) {
                            Log.d(TAG,
                                    "TrimInChange: " + timelinePosition + ", isDragEnd = " + isDragEnd);
                            setInPoint(timelinePosition);
                            if (mState == STATE_DONE) {
                                setState(STATE_UPDATE);
                            }
                            if (mSpanChangeListener != null) {
                                // The duration is read after setInPoint, so it already reflects
                                // the new start; for example, an out point of 5,000,000 and a new
                                // in point of 2,000,000 report 3,000,000.
                                mSpanChangeListener.onChange(timelinePosition,
                                        getOutPoint() - getInPoint(),
                                        isDragEnd, true);
                            }
                        }
                    });

            mTimelineTimeSpan.addOnChangeListener(
                    new TimelineTimeSpan.OnTrimOutChangeListener() {
                        @Override public void onChange(long timelinePosition,
                                boolean isDragEnd) {
                            Log.d(TAG,
                                    "TrimOutChange: " + timelinePosition + ", isDragEnd = " + isDragEnd);
                            setOutPoint(timelinePosition);
                            if (mState == STATE_DONE) {
                                setState(STATE_UPDATE);
                            }
                            if (mSpanChangeListener != null) {
                                mSpanChangeListener.onChange(timelinePosition,
                                        getOutPoint() - getInPoint(),
                                        isDragEnd, false);
                            }
                        }
                    });
        }
    }

    /**
     * 更新字幕
     *
     * @param moveDeltaX x轴偏移大小
     * @param moveDeltaY y轴偏移大小
     */
    public void translateDecorate(float moveDeltaX, float moveDeltaY,
            int previewWidth, int previewHeight) {
        // Guards against a proxy whose corners were never set; past this check, both point lists
        // are indexed 0 to 3, so they must hold four entries.
        if (mRectanglePointList.size() == 0) return;
        // Shifts each layout corner by the same delta, which keeps the box's shape and leaves its
        // corner angles valid.
        mRectanglePointList.get(0).x = mRectanglePointList.get(0).x + moveDeltaX;
        mRectanglePointList.get(0).y = mRectanglePointList.get(0).y + moveDeltaY;
        mRectanglePointList.get(1).x = mRectanglePointList.get(1).x + moveDeltaX;
        mRectanglePointList.get(1).y = mRectanglePointList.get(1).y + moveDeltaY;
        mRectanglePointList.get(2).x = mRectanglePointList.get(2).x + moveDeltaX;
        mRectanglePointList.get(2).y = mRectanglePointList.get(2).y + moveDeltaY;
        mRectanglePointList.get(3).x = mRectanglePointList.get(3).x + moveDeltaX;
        mRectanglePointList.get(3).y = mRectanglePointList.get(3).y + moveDeltaY;

        // The draw corners move by the same delta, so hitDrawRect follows the decoration without
        // recomputing rotation.
        mDrawRectList.get(0).x = mDrawRectList.get(0).x + moveDeltaX;
        mDrawRectList.get(0).y = mDrawRectList.get(0).y + moveDeltaY;
        mDrawRectList.get(1).x = mDrawRectList.get(1).x + moveDeltaX;
        mDrawRectList.get(1).y = mDrawRectList.get(1).y + moveDeltaY;
        mDrawRectList.get(2).x = mDrawRectList.get(2).x + moveDeltaX;
        mDrawRectList.get(2).y = mDrawRectList.get(2).y + moveDeltaY;
        mDrawRectList.get(3).x = mDrawRectList.get(3).x + moveDeltaX;
        mDrawRectList.get(3).y = mDrawRectList.get(3).y + moveDeltaY;

        // The center must move too, because the rotate and scale steps rebuild the draw corners
        // around it.
        mCenterPoint.x = mCenterPoint.x + moveDeltaX;
        mCenterPoint.y = mCenterPoint.y + moveDeltaY;
        Log.d(TAG,
                "translateDecorate, deltaX = " + moveDeltaX + "deltaY = " + moveDeltaY
                        + ", center point: x = " + mCenterPoint.x + ", y = "
                        + mCenterPoint.y + ", mDrawRectList = "
                        + mDrawRectList);
        if (null != mDecorateView) {
            // The view is placed by the layout box's top-left corner, not by its center.
            mDecorateView.translateDecorate(mRectanglePointList.get(0).x,
                    mRectanglePointList.get(0).y);
            // The render position is recomputed from the already shifted center and does not use
            // the delta.
            translateDecorateRender(previewWidth, previewHeight, mCenterPoint);
        }
    }

    /**
     * 缩放字幕
     *
     * @param scaleFactor 放大缩小比例  >1 表示放大 小于1 表示缩小
     */
    public void scaleDecorate(float scaleFactor, int previewWidth,
            int previewHeight) {
        // Tests the would-be total before changing any state; for example, 1.5 times 2 gives 3.0
        // and is accepted, while 1.6 times 2 gives 3.2, so the gesture is dropped and nothing
        // changes.
        float tempScale = mScaleFactor * scaleFactor;
        if (tempScale > 3 || tempScale < 0.5f) return;
        mScaleFactor = tempScale;
        Log.d(TAG,
                "scaleDecorate = " + mScaleFactor + ", scaleFactor=" + scaleFactor);
        if (null != mDecorateView) {
            // The view receives the accumulated absolute scale, not the per-gesture factor.
            mDecorateView.scaleDecorate(mScaleFactor);
        }
        // scaleDecorateRender reads mViewCacheBmp and the decorate view whenever a render item
        // and the cached bitmap both exist.
        scaleDecorateRender(mScaleFactor, previewWidth, previewHeight);
        // Receives the per-gesture factor because it scales the current center-to-corner distance;
        // a distance of 100 with a factor of 1.5 becomes 150.
        updateDrawRectByScale(scaleFactor);
    }

    /**
     * 更新装饰框
     */
    public void rotateDecorate(float angle) {
        // The incoming angle is negated before being summed; for example, a stored -20 followed by
        // angle 30 gives -50, and a sum of -370 reduces to -10.
        float tempAngle = -angle;
        mRotationAngle = (mRotationAngle + tempAngle) % 360;
        Log.d(TAG,
                "angle : " + tempAngle + ", mRotationAngle" + mRotationAngle);
        if (null != mDecorateView) {
            mDecorateView.rotateDecorate(mRotationAngle);
        }
        // Receives degrees; rotateDecorateRender converts them to radians for the filter item.
        rotateDecorateRender(mRotationAngle);
        // Runs after mRotationAngle is updated, because the draw corners are placed from the
        // absolute angle.
        updateDrawRectByRotate();
    }

    /**
     * Reads mCenterPoint rather than its centerPoint parameter, and maps a ratio below 1 to
     * orientation 0 and anything else to 1; it does nothing until a render item and filter exist.
     */
    public void translateDecorateRender(float moveDeltaX, float moveDeltaY,
            PointF centerPoint) {
        if (mVideoPasterItem == null || mVideoFxManager == null) {
            return;
        }
        int[] positionArray = GPULabelFilter.convertCoordinate(mVideoWidth,
                mVideoHeight, (int) moveDeltaX, (int) moveDeltaY,
                (int) mCenterPoint.x, (int) mCenterPoint.y,
                mVideoRatio < 1.0f ? 0 : 1);
        // A null conversion result leaves the item at its previous position.
        if (positionArray != null) {
            mVideoPasterItem.setPosition(positionArray[0], positionArray[1]);
        }
    }

    /**
     * The final render scale is the user scale times a default factor derived from the view size,
     * the bitmap size, the video size and the preview size; for example, a user scale of 1.5 and a
     * default of 0.4 give 0.6.
     */
    public void scaleDecorateRender(float scaleFactor, int previewWidth,
            int previewHeight) {
        if (mVideoPasterItem != null && mViewCacheBmp != null) {
            int decorateWidth = getDecorateView().getDecorateWidth();
            int decorateHeight = getDecorateView().getDecorateHeight();
            float defaultScaleFactor = LvDecorateManager.calcDefaultScaleFactor(
                    mVideoRatio < 1.0f, decorateWidth, decorateHeight,
                    mViewCacheBmp.getWidth(), mViewCacheBmp.getHeight(),
                    mVideoWidth, mVideoHeight, previewWidth, previewHeight);
            mVideoPasterItem.setScale(scaleFactor * defaultScaleFactor);
        }
    }

    /**
     * Converts degrees to radians for the filter; -90 becomes about -1.571.
     */
    public void rotateDecorateRender(float angle) {
        if (mVideoPasterItem != null) {
            mVideoPasterItem.setRotation((float) Math.toRadians(angle));
        }
    }

    /**
     * 执行装饰框旋转操作
     *
     * @param angle 角度
     */
    public void performRotate(float angle) {
        // Runs only once initBehavior has set a rotate behavior; it applies the same angle
        // arithmetic as rotateDecorate, but routes the view and render updates through the
        // behavior and marks DONE as UPDATE.
        if (mRotateBehavior != null) {
            float tempAngle = -angle;
            mRotationAngle = (mRotationAngle + tempAngle) % 360;
            Log.d(TAG,
                    "angle : " + tempAngle + ", mRotationAngle" + mRotationAngle);
            mRotateBehavior.rotateView((View) mDecorateView, mRotationAngle);
            // Receives the render item as it stands, which is null before addVideoRenderItem has
            // run.
            mRotateBehavior.rotateRender(mVideoPasterItem, mRotationAngle);
            updateDrawRectByRotate();
            if (mState == STATE_DONE) {
                setState(STATE_UPDATE);
            }
        }
    }

    /**
     * 执行装饰框平移操作
     *
     * @param deltaX 增量位移x
     * @param deltaY 增量位移y
     */
    public void performTranslate(GPULabelFilter gpuLabelFilter, float deltaX,
            float deltaY, int previewWidth, int previewHeight) {
        // Same corner, draw-box and center shifts as translateDecorate, gated on a translate
        // behavior and followed by a DONE-to-UPDATE transition.
        if (mTranslateBehavior != null) {
            if (mRectanglePointList.size() == 0) return;
            mRectanglePointList.get(0).x = mRectanglePointList.get(0).x + deltaX;
            mRectanglePointList.get(0).y = mRectanglePointList.get(0).y + deltaY;
            mRectanglePointList.get(1).x = mRectanglePointList.get(1).x + deltaX;
            mRectanglePointList.get(1).y = mRectanglePointList.get(1).y + deltaY;
            mRectanglePointList.get(2).x = mRectanglePointList.get(2).x + deltaX;
            mRectanglePointList.get(2).y = mRectanglePointList.get(2).y + deltaY;
            mRectanglePointList.get(3).x = mRectanglePointList.get(3).x + deltaX;
            mRectanglePointList.get(3).y = mRectanglePointList.get(3).y + deltaY;

            mDrawRectList.get(0).x = mDrawRectList.get(0).x + deltaX;
            mDrawRectList.get(0).y = mDrawRectList.get(0).y + deltaY;
            mDrawRectList.get(1).x = mDrawRectList.get(1).x + deltaX;
            mDrawRectList.get(1).y = mDrawRectList.get(1).y + deltaY;
            mDrawRectList.get(2).x = mDrawRectList.get(2).x + deltaX;
            mDrawRectList.get(2).y = mDrawRectList.get(2).y + deltaY;
            mDrawRectList.get(3).x = mDrawRectList.get(3).x + deltaX;
            mDrawRectList.get(3).y = mDrawRectList.get(3).y + deltaY;

            mCenterPoint.x = mCenterPoint.x + deltaX;
            mCenterPoint.y = mCenterPoint.y + deltaY;
            Log.d(TAG,
                    "translateDecorate, deltaX = " + deltaX + "deltaY = " + deltaY
                            + ", center point: x = " + mCenterPoint.x + ", y = "
                            + mCenterPoint.y + ", mDrawRectList = "
                            + mDrawRectList);
            // For captions, the view's x is its own current left edge shifted by deltaX rather
            // than the layout box's x, while y still comes from the layout box.
            if (mDecorateType == AbsDecorate.DECORATE_TYPE_TEXT_CAPTION) {
                View decorView = (View) mDecorateView;
                mTranslateBehavior.translateView(decorView, decorView.getLeft() + deltaX,
                        mRectanglePointList.get(0).y);
            } else {
                mTranslateBehavior.translateView((View) mDecorateView,
                        mRectanglePointList.get(0).x, mRectanglePointList.get(0).y);
            }
            // The render position is derived from the shifted center and the preview size, using
            // the filter stored by addVideoRenderItem.
            mTranslateBehavior.translateRender(mVideoFxManager, mVideoPasterItem, previewWidth, previewHeight, mCenterPoint);
            if (mState == STATE_DONE) {
                setState(STATE_UPDATE);
            }
        }
    }

    /**
     * 执行装饰框缩放操作
     *
     * @param scaleFactor 放大缩小比例  >1 表示放大 小于1 表示缩小
     */
    public void performScale(float scaleFactor, int previewWidth, int previewHeight) {
        // Same product check as scaleDecorate, but with an upper limit of 2; for example, 1.8
        // times 1.2 gives 2.16, which is rejected.
        if (mScaleBehavior != null) {
            float tempScale = mScaleFactor * scaleFactor;
            if (tempScale > 2 || tempScale < 0.5f) return;
            mScaleFactor = tempScale;
            Log.d(TAG,
                    "scaleDecorate = " + mScaleFactor + ", scaleFactor=" + scaleFactor);
            mScaleBehavior.scaleView((View) mDecorateView, mScaleFactor);
            // The render scale is skipped while there is no item or no cached bitmap, because the
            // default factor needs the bitmap's size; the view scale above still applies.
            if (mVideoPasterItem != null && mViewCacheBmp != null) {
                mScaleBehavior.scaleRender(mVideoPasterItem, mScaleFactor, previewWidth, previewHeight, mDecorateView.getDecorateWidth(),
                        mDecorateView.getDecorateHeight(), mViewCacheBmp.getWidth(), mViewCacheBmp.getHeight());
            }
            // Runs after the checks pass, so a rejected gesture leaves the draw box untouched.
            updateDrawRectByScale(scaleFactor);
            if (mState == STATE_DONE) {
                setState(STATE_UPDATE);
            }
        }
    }

    /**
     * 根据旋转角度，更新绘制矩形四点
     */
    private void updateDrawRectByRotate() {
        // Rebuilds all four draw corners from scratch around the current center, using one radius
        // for all of them, since the corners of a rectangle are equidistant from its center.
        if (mRectanglePointList != null && mRectanglePointList.size() > 0) {
            //左上 左下 右下 右上
            float top_left_angle = mDefaultLeftTopAngle + mRotationAngle;
            float bottom_left_angle = mDefaultLeftBottomAngle + mRotationAngle;
            float bottom_right_angle = mDefaultRightBottomAngle + mRotationAngle;
            float top_right_angle = mDefaultRightTopAngle + mRotationAngle;
            float center_x = mCenterPoint.x;
            float center_y = mCenterPoint.y;
            //中心点到顶点的距离
            double diagonalLength = Math.hypot(center_x - mDrawRectList.get(0).x,
                    center_y - mDrawRectList.get(0).y);
            // Polar to Cartesian: with the center at (200, 230), a radius of 104.4 and an angle of
            // 196.7 degrees, the corner lands at about (100, 200).
            float top_left_x = (float) (center_x + diagonalLength * Math.cos(
                    Math.toRadians(top_left_angle)));
            float top_left_y = (float) (center_y + diagonalLength * Math.sin(
                    Math.toRadians(top_left_angle)));
            float bottom_left_x =
                    (float) (center_x + diagonalLength * Math.cos(Math.toRadians(bottom_left_angle)));
            float bottom_left_y =
                    (float) (center_y + diagonalLength * Math.sin(Math.toRadians(bottom_left_angle)));
            float bottom_right_x =
                    (float) (center_x + diagonalLength * Math.cos(Math.toRadians(bottom_right_angle)));
            float bottom_right_y =
                    (float) (center_y + diagonalLength * Math.sin(Math.toRadians(bottom_right_angle)));
            float top_right_x =
                    (float) (center_x + diagonalLength * Math.cos(Math.toRadians(top_right_angle)));
            float top_right_y =
                    (float) (center_y + diagonalLength * Math.sin(Math.toRadians(top_right_angle)));
            mDrawRectList.get(0).x = top_left_x;
            mDrawRectList.get(0).y = top_left_y;
            mDrawRectList.get(1).x = bottom_left_x;
            mDrawRectList.get(1).y = bottom_left_y;
            mDrawRectList.get(2).x = bottom_right_x;
            mDrawRectList.get(2).y = bottom_right_y;
            mDrawRectList.get(3).x = top_right_x;
            mDrawRectList.get(3).y = top_right_y;
        }
    }

    /**
     * Like updateDrawRectByRotate, but the radius is multiplied by the per-gesture factor; any
     * exception is caught and only printed, leaving the corners as they were when it was thrown.
     */
    private void updateDrawRectByScale(float scaleFactor) {
        try {
            if (mDrawRectList != null && mDrawRectList.size() > 0) {
                //左上 左下 右下 右上
                float top_left_angle = mDefaultLeftTopAngle + mRotationAngle;
                float bottom_left_angle = mDefaultLeftBottomAngle + mRotationAngle;
                float bottom_right_angle = mDefaultRightBottomAngle + mRotationAngle;
                float top_right_angle = mDefaultRightTopAngle + mRotationAngle;
                float center_x = mCenterPoint.x;
                float center_y = mCenterPoint.y;
                //缩放后中心点到顶点的距离
                double diagonalLength = Math.hypot(center_x - mDrawRectList.get(0).x,
                        center_y - mDrawRectList.get(0).y) * scaleFactor;
                float top_left_x = (float) (center_x + diagonalLength * Math.cos(
                        Math.toRadians(top_left_angle)));
                float top_left_y = (float) (center_y + diagonalLength * Math.sin(
                        Math.toRadians(top_left_angle)));
                float bottom_left_x =
                        (float) (center_x + diagonalLength * Math.cos(Math.toRadians(bottom_left_angle)));
                float bottom_left_y =
                        (float) (center_y + diagonalLength * Math.sin(Math.toRadians(bottom_left_angle)));
                float bottom_right_x =
                        (float) (center_x + diagonalLength * Math.cos(Math.toRadians(bottom_right_angle)));
                float bottom_right_y =
                        (float) (center_y + diagonalLength * Math.sin(Math.toRadians(bottom_right_angle)));
                float top_right_x =
                        (float) (center_x + diagonalLength * Math.cos(Math.toRadians(top_right_angle)));
                float top_right_y =
                        (float) (center_y + diagonalLength * Math.sin(Math.toRadians(top_right_angle)));
                mDrawRectList.get(0).x = top_left_x;
                mDrawRectList.get(0).y = top_left_y;
                mDrawRectList.get(1).x = bottom_left_x;
                mDrawRectList.get(1).y = bottom_left_y;
                mDrawRectList.get(2).x = bottom_right_x;
                mDrawRectList.get(2).y = bottom_right_y;
                mDrawRectList.get(3).x = top_right_x;
                mDrawRectList.get(3).y = top_right_y;
                Log.d(TAG,
                        "updateDrawRectByScale, centerX= " + center_x + ", "
                                + "centerY=" + center_y + ", radius=" + diagonalLength
                                + ", delPoint=" + mDrawRectList.get(3));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        // Records only the inactive-to-active transition; going inactive leaves the flag as it is.
        if (active && !isActive) {
            isChangeConfirmActive = true;
        }
        isActive = active;
        if (null != mDecorateView) {
            mDecorateView.setActive(active);
        }
        if (mTimelineTimeSpan != null) {
            // An inactive decoration hides its timeline span entirely instead of just making it
            // invisible.
            mTimelineTimeSpan.setVisibility(isActive ? View.VISIBLE : View.GONE);
        }
    }

    public void setChangeConfirmActive(boolean active) {
        isChangeConfirmActive = active;
    }

    public boolean isChangeConfirmActive() {
        return isChangeConfirmActive;
    }

    /**
     * These four checks read directly from the decoration, so their answers can change with it.
     */
    public boolean isEnableRotate() {
        return mDecoration.isEnableRotate();
    }

    public boolean isEnableScale() {
        return mDecoration.isEnableScale();
    }

    public boolean isEnableTranslateHorizontal() {
        return mDecoration.isEnableTranslateHorizontal();
    }

    public boolean isEnableTranslateVertical() {
        return mDecoration.isEnableTranslateVertical();
    }

    /**
     * Returns the view's laid-out width, or 0 when no view is set; View.getWidth does not include
     * a scale transform.
     */
    public int getDrawWidth() {
        if (mDecorateView != null) {
            return ((View) mDecorateView).getWidth();
        }
        return 0;
    }

    public int getDrawHeight() {
        if (mDecorateView != null) {
            return ((View) mDecorateView).getHeight();
        }
        return 0;
    }

    public int getDecorateType() {
        return mDecorateType;
    }

    /**
     * Keeps the caller's list itself, so later moves change the caller's PointF objects, whereas
     * the draw list gets fresh copies. The center and angle steps index 0 to 3 without a size
     * check, so four corners are needed, in the order top-left, bottom-left, bottom-right,
     * top-right.
     */
    public void setRectanglePointList(List<PointF> pointList) {
        mRectanglePointList = pointList;
        mDrawRectList.clear();
        if (pointList.size() > 0) {
            mDrawRectList.add(new PointF(pointList.get(0).x, pointList.get(0).y));
            mDrawRectList.add(new PointF(pointList.get(1).x, pointList.get(1).y));
            mDrawRectList.add(new PointF(pointList.get(2).x, pointList.get(2).y));
            mDrawRectList.add(new PointF(pointList.get(3).x, pointList.get(3).y));
        }
        //计算出中心点
        float center_x = (pointList.get(3).x - pointList.get(0).x) / 2
                + pointList.get(0).x;
        float center_y = (pointList.get(1).y - pointList.get(0).y) / 2
                + pointList.get(0).y;
        mCenterPoint.x = center_x;
        mCenterPoint.y = center_y;
        // Math.atan returns only -90 to 90 degrees, so the left corners add 180 and the top-right
        // adds 360 to land in their own quadrant in y-down coordinates. With the center above, TL
        // gives 196.7, BL 163.3, BR 16.7 and TR 343.3.
        double left_top_angle = Math.atan(
                (pointList.get(0).y - center_y) / (pointList.get(0).x
                        - center_x));
        mDefaultLeftTopAngle = (float) Math.toDegrees(left_top_angle) + 180;
        double left_bottom_angle = Math.atan(
                (pointList.get(1).y - center_y) / (pointList.get(1).x
                        - center_x));
        mDefaultLeftBottomAngle = (float) Math.toDegrees(left_bottom_angle)
                + 180;
        double right_bottom_angle = Math.atan(
                (pointList.get(2).y - center_y) / (pointList.get(2).x
                        - center_x));
        mDefaultRightBottomAngle = (float) Math.toDegrees(right_bottom_angle);
        double right_top_angle = Math.atan(
                (pointList.get(3).y - center_y) / (pointList.get(3).x
                        - center_x));
        mDefaultRightTopAngle = (float) Math.toDegrees(right_top_angle) + 360;
        Log.d(TAG,
                "mDefaultLeftTopAngle = " + mDefaultLeftTopAngle
                        + ", mDefaultLeftBottomAngle=" + mDefaultLeftBottomAngle
                        + ", mDefaultRightBottomAngle=" + mDefaultRightBottomAngle
                        + ", mDefaultRightTopAngle=" + mDefaultRightTopAngle);
    }

    /**
     * Returns the live list, so a caller's changes move the decoration without any view or render
     * update.
     */
    public List<PointF> getRectanglePointList() {
        return mRectanglePointList;
    }

    public List<PointF> getDrawRectList() {
        return mDrawRectList;
    }

    /**
     * Returns the live PointF that the rotate and scale steps use as their pivot.
     */
    public PointF getCenterPoint() {
        return mCenterPoint;
    }

    public AbsDecorate getDecoration() {
        return mDecoration;
    }

    /**
     * Called from setDecorateView after the view is assigned, so implementations can read it.
     */
    protected abstract void initBehavior();

    public float getRotationAngle() {
        return mRotationAngle;
    }

    /**
     * Builds a closed path through the four draw corners, so a rotated box is hit-tested by its
     * real outline; the clip region is the path's bounds truncated to ints, and an empty draw list
     * never hits.
     */
    public boolean hitDrawRect(int x, int y) {
        if (mDrawRectList.size() == 0) return false;
        RectF rectF = new RectF(); //限制区域
        Path path = new Path(); //为区域设置路径
        path.moveTo(mDrawRectList.get(0).x, mDrawRectList.get(0).y);
        path.lineTo(mDrawRectList.get(1).x, mDrawRectList.get(1).y);
        path.lineTo(mDrawRectList.get(2).x, mDrawRectList.get(2).y);
        path.lineTo(mDrawRectList.get(3).x, mDrawRectList.get(3).y);
        path.close(); //使这些点构成封闭的曲线

        path.computeBounds(rectF, true);
        //将路径的区域设为感应区域
        Region region = new Region();
        region.setPath(path, new Region((int) rectF.left, (int) rectF.top,
                (int) rectF.right,
                (int) rectF.bottom));
        return region.contains(x, y);
    }

    /**
     * A fixed value per type and orientation, returned without the dp conversion that
     * getDelLeftMargin applies; animated stickers and any other type get 0.
     */
    public int getDelTopMargin() {
        int marginTop = 0;
        if (mVideoRatio < 1.0f) {
            switch (mDecorateType) {
                case AbsDecorate.DECORATE_TYPE_ANIM_STICKER:
                    marginTop = 0;
                    break;
                case AbsDecorate.DECORATE_TYPE_LABEL:
                    marginTop = 24;
                    break;
                case AbsDecorate.DECORATE_TYPE_TEXT_CAPTION:
                    marginTop = 30;
                    break;
            }
        } else {
            switch (mDecorateType) {
                case AbsDecorate.DECORATE_TYPE_ANIM_STICKER:
                    marginTop = 0 ;
                    break;
                case AbsDecorate.DECORATE_TYPE_LABEL:
                    marginTop = 12;
                    break;
                case AbsDecorate.DECORATE_TYPE_TEXT_CAPTION:
                    marginTop = 20;
                    break;
            }
        }
        return marginTop;
    }

    /**
     * Gives 15 dp converted to pixels once the draw box exists, which requires a decorate view at
     * that point; reversed labels get 0, and so does a proxy with no corners.
     */
    public int getDelLeftMargin() {
        int marginLeft = 0;
        if (mDrawRectList != null && mDrawRectList.size() > 0) {
            marginLeft = ScreenUtils.dpToPxInt(((View) mDecorateView).getContext(),
                    15.0f);
            if (mDecorateType == AbsDecorate.DECORATE_TYPE_LABEL
                    && isReverseStyle) {
                marginLeft = 0;
            }
        }
        return marginLeft;
    }

    public ILvDecorateView getDecorateView() {
        return mDecorateView;
    }

    public void setDecorateView(ILvDecorateView decorateView) {
        // The view is assigned before initBehavior runs, so the behaviors are created with the
        // view available.
        mDecorateView = decorateView;
        initBehavior();
    }

    public boolean isOutLimitEdge(float moveDeltaX, float moveDeltaY,
            RectF moveParentRect, RectF textViewRectF) {
        // A null parent rectangle means there is no limit. The edges are inclusive: a sticker
        // centered at x 10 that moves by -12 against a left edge of 0 reaches -2, so the method
        // returns true.
        if (moveParentRect == null) return false;
        if (mDecorateType == AbsDecorate.DECORATE_TYPE_ANIM_STICKER) {
            if (mCenterPoint.x + moveDeltaX <= moveParentRect.left
                    || mCenterPoint.x + moveDeltaX >= moveParentRect.right
                    || mCenterPoint.y + moveDeltaY <= moveParentRect.top
                    || mCenterPoint.y + moveDeltaY >= moveParentRect.bottom)
                return true;
        } else if (mDecorateType == AbsDecorate.DECORATE_TYPE_TEXT_CAPTION) {
            // Captions are checked only vertically here, using the draw box's top-left y and
            // bottom-left y.
            if (mDrawRectList.get(0).y + moveDeltaY <= moveParentRect.top
                    || mDrawRectList.get(1).y + moveDeltaY
                    >= moveParentRect.bottom) {
                return true;
            }
        } else if (mDecorateType == AbsDecorate.DECORATE_TYPE_LABEL) {
            // Labels take their top from textViewRectF but their bottom, left and right from the
            // draw box; textViewRectF is read only for labels.
            if (textViewRectF.top + moveDeltaY <= moveParentRect.top
                    || mDrawRectList.get(1).y + moveDeltaY
                    >= moveParentRect.bottom
                    || mDrawRectList.get(0).x + moveDeltaX
                    <= moveParentRect.left
                    || mDrawRectList.get(2).x + moveDeltaX
                    >= moveParentRect.right) {
                return true;
            }
        }
        return false;
    }

    public boolean isOutHorizontalLimitEdge(float moveDeltaX,
            RectF moveParentRect) {
        if (moveParentRect == null) return false;
        if (mDecorateType == AbsDecorate.DECORATE_TYPE_ANIM_STICKER) {
            if (mCenterPoint.x + moveDeltaX <= moveParentRect.left
                    || mCenterPoint.x + moveDeltaX >= moveParentRect.right)
                return true;
        } else if (mDecorateType == AbsDecorate.DECORATE_TYPE_TEXT_CAPTION) {
            // Captions report out of bounds for any horizontal delta, including zero.
            return true;
        } else if (mDecorateType == AbsDecorate.DECORATE_TYPE_LABEL) {
            if (mDrawRectList.get(0).x + moveDeltaX
                    <= moveParentRect.left
                    || mDrawRectList.get(2).x + moveDeltaX
                    >= moveParentRect.right) {
                return true;
            }
        }
        return false;
    }

    /**
     * Vertical-only version of isOutLimitEdge, with the same per-type choice of reference points.
     */
    public boolean isOutVerticalLimitEdge(float moveDeltaY,
            RectF moveParentRect, RectF textViewRectF) {
        if (moveParentRect == null) return false;
        if (mDecorateType == AbsDecorate.DECORATE_TYPE_ANIM_STICKER) {
            if (mCenterPoint.y + moveDeltaY <= moveParentRect.top
                    || mCenterPoint.y + moveDeltaY >= moveParentRect.bottom)
                return true;
        } else if (mDecorateType == AbsDecorate.DECORATE_TYPE_TEXT_CAPTION) {
            if (mDrawRectList.get(0).y + moveDeltaY <= moveParentRect.top
                    || mDrawRectList.get(1).y + moveDeltaY
                    >= moveParentRect.bottom) {
                return true;
            }
        } else if (mDecorateType == AbsDecorate.DECORATE_TYPE_LABEL) {
            if (textViewRectF.top + moveDeltaY <= moveParentRect.top
                    || mDrawRectList.get(1).y + moveDeltaY
                    >= moveParentRect.bottom) {
                return true;
            }
        }
        return false;
    }

    public Bitmap getCacheScreenShot() {
        if (mDecorateView == null) return null;
        // Captures the view in its current state; getViewBitmap returns null when the drawing
        // cache is null.
        return getViewBitmap((View) mDecorateView);
    }

    public Bitmap getViewBitmap(View view) {
        if (view == null) {
            return null;
        }
        // Turns the drawing cache on and builds it, then copies it through a scaling matrix with
        // filtering; for example, a 200 by 80 label becomes 1200 by 480 at factor 6.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap != null) {
            float scaleFactor = getBitmapScaleFactor();
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.postScale(scaleFactor, scaleFactor);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // The cache is disabled only after a successful copy, because the returned bitmap no
            // longer depends on it.
            view.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    /**
     * Upscales the captured bitmap by type: 3 for animated stickers, 2 for captions and 6 for
     * labels, with 1 for any other type.
     */
    private float getBitmapScaleFactor() {
        float scaleFactor = 1.0f;

        if (mDecorateType == AbsDecorate.DECORATE_TYPE_ANIM_STICKER) {
            scaleFactor = 3.0f;
        } else if (mDecorateType == AbsDecorate.DECORATE_TYPE_TEXT_CAPTION) {
            scaleFactor = 2.0f;
        } else if (mDecorateType == AbsDecorate.DECORATE_TYPE_LABEL) {
            scaleFactor = 6.0f;
        }

        return scaleFactor;
    }

    /**
     * Requires a decorate view; it flips the flag and the view style together and then rebuilds
     * the render bitmap, so calling it twice returns to the original style.
     */
    public void setReverseStyle() {
        isReverseStyle = !isReverseStyle;
        mDecorateView.setReverseStyle();
        if (mState == STATE_DONE) {
            setState(STATE_UPDATE);
        }
        generateRenderBitmap();
    }

    public long getInPoint() {
        return mInPoint;
    }

    public void setInPoint(long in) {
        // A plain setter: unlike the trim listeners, it neither changes the state nor notifies
        // anyone.
        mInPoint = in;
    }

    public long getOutPoint() {
        return mOutPoint;
    }

    public void setOutPoint(long out) {
        mOutPoint = out;
    }

    public int getZValue() {
        return mZValue;
    }

    public void setZValue(int mZValue) {
        this.mZValue = mZValue;
    }

    public void setSpanChangeListener(OnSpanChangeListener listener) {
        mSpanChangeListener = listener;
    }

    public void setDecorateContent(String content) {
        LvLog.d(TAG, "setDecorateContent = %s", content);
        getDecorateView().setDecorateContent(content);
        // For labels, the box is rebuilt from a posted runnable, so that it reads the view size
        // after the new content has been laid out.
        if (getDecorateType() == AbsDecorate.DECORATE_TYPE_LABEL) {
            ((View) getDecorateView()).post(new Runnable() {
                @Override
                public void run() {
                    calDecoratePointByContentChange();
                }
            });
        }
    }

    public void updateDecorateContent(String content) {
        // The state changes before the content, so the edit is recorded as an update, and the
        // render bitmap is then rebuilt from the new view.
        if (mState == STATE_DONE) {
            setState(STATE_UPDATE);
        }
        setDecorateContent(content);
        generateRenderBitmap();
    }

    public String getDecorateContent() {
        // Reads the text from the view, not from the mDecorateContent field.
        return getDecorateView().getDecorateContent();
    }

    private void calDecoratePointByContentChange() {
        // The variable named right holds the left edge (center x minus half the width), and left
        // holds the right edge. The halves use integer division, so a width of 201 gives 100.
        float right = mCenterPoint.x - getDrawWidth() / 2;
        float top = mCenterPoint.y - getDrawHeight() / 2;
        float left = mCenterPoint.x + getDrawWidth() / 2;
        float bottom = mCenterPoint.y + getDrawHeight() / 2;
        PointF leftTopPoint = new PointF(right, top);
        PointF leftBottomPoint = new PointF(right, bottom);
        PointF rightTopPoint = new PointF(left, top);
        PointF rightBottomPoint = new PointF(left, bottom);
        List<PointF> pointFList = new ArrayList<>();
        //左上->左下->右下->右上的顺序
        pointFList.add(leftTopPoint);
        pointFList.add(leftBottomPoint);
        pointFList.add(rightBottomPoint);
        pointFList.add(rightTopPoint);
        // The rebuilt box is axis-aligned and unscaled, and setRectanglePointList resets the draw
        // list and the default angles from it.
        setRectanglePointList(pointFList);
    }

    /**
     * The second argument is the span duration, out minus in, and isTrimIn is true for the start
     * handle and false for the end handle.
     */
    public abstract interface OnSpanChangeListener {

        void onChange(long timelinePosition, long timelinespanOffset,
                boolean isDragEnd,
                boolean isTrimIn);

    }

    /**
     * Unlike updateDecorateBg, this neither changes the state nor rebuilds the bitmap, which is
     * why restorePointToLast can use it.
     */
    public void setDecorateBg(int bgColor) {
        getDecorateView().setDecorateBgColor(bgColor);
    }

    public void updateDecorateBg(int bgColor) {
        if (mState == STATE_DONE) {
            setState(STATE_UPDATE);
        }
        getDecorateView().setDecorateBgColor(bgColor);
        generateRenderBitmap();
    }

    /**
     * Like setDecorateBg: it changes the view only, with no state change and no bitmap rebuild.
     */
    public void setDecorateIdentifyIcon(int decorateIdentifyIcon) {
        getDecorateView().setDecorateIdentifyIcon(decorateIdentifyIcon);
    }

    public void updateDecorateIdentifyIcon(int decorateIdentifyIcon) {
        if (mState == STATE_DONE) {
            setState(STATE_UPDATE);
        }
        setDecorateIdentifyIcon(decorateIdentifyIcon);
        generateRenderBitmap();
    }

    public void generateRenderBitmap() {
        // The old bitmap is recycled right away, and the new one is produced only when the posted
        // runnable runs on the view's queue; until then, the cache is null and scaleDecorateRender
        // skips the item.
        if (mViewCacheBmp != null) {
            mViewCacheBmp.recycle();
            mViewCacheBmp = null;
        }
        ((View) getDecorateView()).post(new Runnable() {
            @Override
            public void run() {
                mViewCacheBmp = mGenRenderImageBehavior.getRenderImage();
            }
        });
    }

    public void addVideoRenderItem(GPULabelFilter videoFxManager,
            int previewWidth, int previewHeight, int dpWidth, int dpHeight, int dpBottom) {
        // Stores the filter for later translate calls; the cached bitmap is created here if no
        // rebuild has filled it yet.
        mVideoFxManager = videoFxManager;
        LvLog.d(TAG,
                "addVideoRenderItem mViewCacheBmp = " + mViewCacheBmp);
        TimeCalculator timeCalculator = new TimeCalculator();
        if (mViewCacheBmp == null) {
            mViewCacheBmp = mGenRenderImageBehavior.getRenderImage();
        }
        int decorateWidth = getDecorateView().getDecorateWidth();
        int decorateHeight = getDecorateView().getDecorateHeight();
        LvLog.d(TAG,
                "addVideoRenderItem getbitmap cost = %d",
                timeCalculator.calcTimeDuration(""));
        GPULabelFilter.Item ins = new GPULabelFilter.Item(mViewCacheBmp);
        int orientation = mVideoRatio < 1.0f ? 0 : 1;
        int centerY = (int) mCenterPoint.y;
        //转换为底部裁剪坐标系
        if (!(mVideoRatio < 1.0f)) {
            centerY -= (dpBottom - previewHeight) / 2;//上下居中且根据倒影来调整中心点
        }
        int renderWidth;
        int renderHeight;
        // When the video is wider than the dp area, both sides take the larger value, otherwise
        // both take the smaller. For example, a 1080 by 1920 video with a 720 by 1280 area keeps
        // 1080 by 1920, while a 540 by 960 video keeps 540 by 960.
        if (mVideoWidth > dpWidth) {
            renderWidth = Math.max(dpWidth, mVideoWidth);
            renderHeight = Math.max(dpHeight, mVideoHeight);
        } else {
            renderWidth = Math.min(dpWidth, mVideoWidth);
            renderHeight = Math.min(dpHeight, mVideoHeight);
        }
        int[] positionArray = GPULabelFilter.convertCoordinate(renderWidth,
                renderHeight, previewWidth, previewHeight,
                (int) mCenterPoint.x, centerY,
                orientation);
        if (positionArray != null) {
            ins.setPosition(positionArray[0], positionArray[1]);
        }
        //存储原始几个参数：当前预览区宽高，装饰框中心点，视频方向;
        ins.posCache[0] = previewWidth;
        ins.posCache[1] = previewHeight;
        ins.posCache[2] = (int) mCenterPoint.x;
        ins.posCache[3] = centerY;
        ins.posCache[4] = orientation;
        // Microseconds to frame number, truncated: at 30 fps an in point of 2,000,000 gives 30 /
        // 1,000,000 × 2,000,000 = frame 60.
        int startFrameIndex = (int) (mFrameRate / 1000000f * mInPoint);
        int endFrameIndex = (int) (mFrameRate / 1000000f * mOutPoint);
        ins.setStartFrameIndex(startFrameIndex);
        ins.setEndFrameIndex(endFrameIndex);
        float defaultScaleFactor = LvDecorateManager.calcDefaultScaleFactor(
                mVideoRatio < 1.0f, decorateWidth, decorateHeight,
                mViewCacheBmp.getWidth(), mViewCacheBmp.getHeight(),
                renderWidth, renderHeight, previewWidth, previewHeight);
        // The user scale is applied on top of the default factor that is computed against the
        // render size chosen above.
        float scale = mScaleFactor * defaultScaleFactor;
        ins.setScale(scale);
        //存储原始几个参数：我们装饰框的宽高，bitmap的宽高，预览区宽高，缩放值;
        ins.scaleCache[0] = decorateWidth;
        ins.scaleCache[1] = decorateHeight;
        ins.scaleCache[2] = mViewCacheBmp.getWidth();
        ins.scaleCache[3] = mViewCacheBmp.getHeight();
        ins.scaleCache[4] = previewWidth;
        ins.scaleCache[5] = previewHeight;
        ins.scaleCache[6] = mScaleFactor;
        // The angle is stored in radians both on the item and in its rotation cache.
        float angle = (float) Math.toRadians(mRotationAngle);
        ins.setRotation(angle);
        ins.rotateCache[0] = angle;
        videoFxManager.addItem(ins);
        // Kept so that the later translate, scale and rotate calls can update this item.
        mVideoPasterItem = ins;
        LvLog.d(TAG,
                "[dev]addVideoRenderItem create renderItem cost = %d, startFrameIndex = "
                        + "%d, endFrameIndex = %d, center point: (x = %f, y = %d), "
                        + "renderFinalScale = %f, renderDefaultScale = %f, mScaleFactor = %f",
                timeCalculator.calcTimeDuration(""), startFrameIndex,
                endFrameIndex, mCenterPoint.x, centerY, scale, defaultScaleFactor, mScaleFactor);
    }

    /**
     * 图片播放器需要添加回看视频的坐标位置，和视频播放器需要的不一样。
     */
    public void setPicPlayerRenderItem(GPULabelFilter videoFxManager,
            int previewWidth, int previewHeight, int dpWidth, int dpHeight) {
        // Differs from addVideoRenderItem in several ways: it converts against the dp size
        // directly, applies no dpBottom shift, does not cache a newly generated bitmap, fills no
        // cache arrays, and keeps no reference to the item or the filter.
        if (videoFxManager == null) return;
        LvLog.d(TAG,
                "setPicPlayerRenderItem mViewCacheBmp = " + mViewCacheBmp);
        Bitmap bitmap = mViewCacheBmp;
        if (bitmap == null) {
            bitmap = mGenRenderImageBehavior.getRenderImage();
        }
        int decorateWidth = getDecorateView().getDecorateWidth();
        int decorateHeight = getDecorateView().getDecorateHeight();
        GPULabelFilter.Item ins = new GPULabelFilter.Item(bitmap);
        int orientation = mVideoRatio < 1.0f ? 0 : 1;
        int[] positionArray = GPULabelFilter.convertCoordinate(dpWidth,
                dpHeight, previewWidth, previewHeight,
                (int) mCenterPoint.x, (int) mCenterPoint.y, orientation);
        if (positionArray != null) {
            ins.setPosition(positionArray[0], positionArray[1]);
        }
        int startFrameIndex = (int) (mFrameRate / 1000000f * mInPoint);
        int endFrameIndex = (int) (mFrameRate / 1000000f * mOutPoint);
        ins.setStartFrameIndex(startFrameIndex);
        ins.setEndFrameIndex(endFrameIndex);
        float defaultScaleFactor = LvDecorateManager.calcDefaultScaleFactor(
                mVideoRatio < 1.0f, decorateWidth, decorateHeight,
                bitmap.getWidth(), bitmap.getHeight(), dpWidth, dpHeight, previewWidth,
                previewHeight);
        float scale = mScaleFactor * defaultScaleFactor;
        ins.setScale(scale);
        float angle = (float) Math.toRadians(mRotationAngle);
        ins.setRotation(angle);
        videoFxManager.addItem(ins);
    }

    public GPULabelFilter.Item getVideoRenderItem() {
        return mVideoPasterItem;
    }

    public void setFrameRate(float frameRate) {
        mFrameRate = frameRate;
    }

    public void releaseVideoRender() {
        // Drops the reference so that the render update methods stop touching the item, then
        // recycles the cached bitmap.
        mVideoPasterItem = null;
        release();
    }

    public void release() {
        LvLog.d(TAG, "LvDecorateBaseProxy release");
        // The bitmap is recycled and cleared; a later addVideoRenderItem regenerates it.
        if (mViewCacheBmp != null) {
            mViewCacheBmp.recycle();
            mViewCacheBmp = null;
        }
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        // Every state is stored, but only STATE_DONE takes a snapshot, which needs four corners in
        // both lists and a decorate view. The corners are copied into new PointF objects, so later
        // edits cannot change the snapshot.
        mState = state;
        if (mState == STATE_DONE) {
            if (mDoneRectanglePointList != null) {
                mDoneRectanglePointList.clear();
                mDoneRectanglePointList.add(new PointF(mRectanglePointList.get(0).x, mRectanglePointList.get(0).y));
                mDoneRectanglePointList.add(new PointF(mRectanglePointList.get(1).x, mRectanglePointList.get(1).y));
                mDoneRectanglePointList.add(new PointF(mRectanglePointList.get(2).x, mRectanglePointList.get(2).y));
                mDoneRectanglePointList.add(new PointF(mRectanglePointList.get(3).x, mRectanglePointList.get(3).y));
            }
            if (mDoneDrawRectList != null) {
                mDoneDrawRectList.clear();
                mDoneDrawRectList.add(new PointF(mDrawRectList.get(0).x, mDrawRectList.get(0).y));
                mDoneDrawRectList.add(new PointF(mDrawRectList.get(1).x, mDrawRectList.get(1).y));
                mDoneDrawRectList.add(new PointF(mDrawRectList.get(2).x, mDrawRectList.get(2).y));
                mDoneDrawRectList.add(new PointF(mDrawRectList.get(3).x, mDrawRectList.get(3).y));
            }
            mDoneCenterPoint.x = mCenterPoint.x;
            mDoneCenterPoint.y = mCenterPoint.y;
            mDoneScaleFactor = mScaleFactor;
            mDoneRotationAngle = mRotationAngle;
            mDoneInPoint = mInPoint;
            mDoneOutPoint = mOutPoint;
            mDoneDecorateContent = getDecorateContent();
            mDoneDecorateBgColor = getDecorateView().getDecorateBgColor();
            mDoneDecorateIdentifyIconResId = getDecorateView().getDecorateIdentifyIcon();
            isDoneReverseStyle = isReverseStyle;
        }
    }

    /**
     * Copies the snapshot values into the existing PointF objects, so lists held by others see the
     * restore. It restores content, background and icon through the setters that do not regenerate
     * the bitmap; setReverseStyle runs only when the style differs from the snapshot.
     */
    private void restorePointToLast() {
        mRectanglePointList.get(0).x = mDoneRectanglePointList.get(0).x;
        mRectanglePointList.get(0).y = mDoneRectanglePointList.get(0).y;
        mRectanglePointList.get(1).x = mDoneRectanglePointList.get(1).x;
        mRectanglePointList.get(1).y = mDoneRectanglePointList.get(1).y;
        mRectanglePointList.get(2).x = mDoneRectanglePointList.get(2).x;
        mRectanglePointList.get(2).y = mDoneRectanglePointList.get(2).y;
        mRectanglePointList.get(3).x = mDoneRectanglePointList.get(3).x;
        mRectanglePointList.get(3).y = mDoneRectanglePointList.get(3).y;
        mDrawRectList.get(0).x = mDoneDrawRectList.get(0).x;
        mDrawRectList.get(0).y = mDoneDrawRectList.get(0).y;
        mDrawRectList.get(1).x = mDoneDrawRectList.get(1).x;
        mDrawRectList.get(1).y = mDoneDrawRectList.get(1).y;
        mDrawRectList.get(2).x = mDoneDrawRectList.get(2).x;
        mDrawRectList.get(2).y = mDoneDrawRectList.get(2).y;
        mDrawRectList.get(3).x = mDoneDrawRectList.get(3).x;
        mDrawRectList.get(3).y = mDoneDrawRectList.get(3).y;
        mCenterPoint.x = mDoneCenterPoint.x;
        mCenterPoint.y = mDoneCenterPoint.y;
        mScaleFactor = mDoneScaleFactor;
        mRotationAngle = mDoneRotationAngle;
        mInPoint = mDoneInPoint;
        mOutPoint = mDoneOutPoint;
        setDecorateContent(mDoneDecorateContent);
        setDecorateBg(mDoneDecorateBgColor);
        setDecorateIdentifyIcon(mDoneDecorateIdentifyIconResId);
        if(isDoneReverseStyle != isReverseStyle) {
            setReverseStyle();
        }
    }

    public void restoreToLast() {
        // Only UPDATE and DELETE roll back data, and a deleted decoration is shown again first;
        // ADD and DONE skip the rollback, and mState is left as it was.
        if (mState == STATE_UPDATE) {
            restorePointToLast();
        } else if (mState == STATE_DELETE) {
            getDecorateView().showDecorate();
            restorePointToLast();
        }
        // The view's translate, rotate and scale are reapplied from the current values in every
        // state, so the view matches the fields after a rollback.
        if (mTranslateBehavior != null) {
            // Type 3 keeps the view's laid-out x, as in performTranslate: its rectangle spans this
            // view, while the caption view is as wide as the texture.
            mTranslateBehavior.translateView((View) mDecorateView,
                    mDecorateType == AbsDecorate.DECORATE_TYPE_TEXT_CAPTION ? ((View) mDecorateView).getLeft() : mRectanglePointList.get(0).x,
                    mRectanglePointList.get(0).y);
        }
        if (mRotateBehavior != null) {
            mRotateBehavior.rotateView((View) mDecorateView, mRotationAngle);
        }
        if (mScaleBehavior != null) {
            mScaleBehavior.scaleView((View) mDecorateView, mScaleFactor);
        }

        // The timeline span is laid out again from the restored in and out points, because
        // restorePointToLast changes those fields without touching the span.
        if (mTimelineEditor != null) {
            mTimelineEditor.updateSpanLayout(getTimelineTimeSpan(), mInPoint, mOutPoint);
        }
    }

    public boolean isShowInTimeline(long progress) {
        // The in and out points are divided by 1000 and compared with the progress, inclusively at
        // both ends; for example, 2,000,000 to 5,000,000 shows for progress 2000 through 5000.
        long timeInSeconds = progress;
        long startSeconds = getInPoint() / 1000;
        long endSeconds = getOutPoint() / 1000;
        return timeInSeconds >= startSeconds && timeInSeconds <= endSeconds;
    }

    public void changeDecorateVisibleByTime(long timeInMillis) {
        // Needs a non-null timeline span, since there is no null check here, unlike in setActive.
        if (isActive) {
            mTimelineTimeSpan.setVisibility(View.VISIBLE);
        } else {
            mTimelineTimeSpan.setVisibility(View.GONE);
        }
        // Shows the decorate view when the time falls inside the span and hides it otherwise,
        // whether or not the decoration is active.
        if (isShowInTimeline(timeInMillis)) {
            getDecorateView().showDecorate();
        } else {
            getDecorateView().hideDecorate();
        }
    }

    public TimelineTimeSpan getTimelineTimeSpan() {
        return mTimelineTimeSpan;
    }

    @Override
    public String toString() {
        return "mRotationAngle=" + mRotationAngle + ", mScaleFactor=" + mScaleFactor
                + ", mCenterPoint=" + mCenterPoint;
    }
}
