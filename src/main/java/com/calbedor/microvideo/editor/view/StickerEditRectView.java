/*
 * Draws an editable outline around a four-point shape and turns touches into listener callbacks
 * for drag, scale, rotate, delete, single tap, double tap and taps outside the shape. setDrawRect
 * supplies the points. onDraw draws either the outline with a delete bitmap on point 3, or, when
 * scale and rotation are both disabled, only a delete bitmap above point 0, and stores the
 * bitmap's hit box in deleteRectF for later touch tests. Touches come either from the view's own
 * onTouchEvent or from a parent through onParentTouchEvent, and both go through
 * onInternalTouchEvent. While a parent sequence is running, isParentTouchEvent stays set and the
 * view ignores its own events until the parent sends UP or CANCEL.
 */
package com.calbedor.microvideo.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.editor.sticker.gesturedetector.ScaleGestureDetectorAPI23;
import com.calbedor.microvideo.editor.sticker.gesturedetector.StickerCustomGestureDetector;

import java.util.List;

/**
 * 矩形图形编辑部件(支持旋转、缩放)：主要用于对矩形图形进行编辑标注的部件。
 */
public class StickerEditRectView extends View implements ScaleGestureDetectorAPI23.OnScaleGestureListener, RotationGestureDetector.OnRotationGestureListener {
    private static final String TAG = StickerEditRectView.class.getSimpleName();

    /**
     * 标签矩形左边距: 单位dp
     **/
    public static final float LABEL_DEF_LEFT_MARGIN = 20;

    /**
     * 当手指在屏幕上按下离开时间间隔不大于200毫秒，且没有移动时，则认为是手指在屏幕上单击事件
     */
    public static final int HAND_CLICK_DURATION = 200;

    /**
     * 当手指屏幕上按下离开期间移动距离大于10时，则认为手指是移动了，不可点击的
     */
    public static final double HAND_MOVE_DISTANCE = 10;

    private float mDelLeftMargin;//标签：删除按钮左边距，单位px
    private float mDelTopMargin;//标签：删除按钮顶部距，单位px
    /**
     * Set in onDraw to the bitmap height plus mDelTopMargin, only in the layout without scale and
     * rotation, and returned by getDelTop.
     */
    private float mDelTop;//标签：删除按钮距顶部距离,单位px
    /**
     * 矩形路径
     **/
    private Path rectPath;
    /**
     * 需要绘制的4点围成矩形
     **/
    private List<PointF> mListPointF;

    /** 绘制的可视区域 */
    private RectF mVisibleDrawRect;

    /**
     * 手指在屏幕上的点：一根手指
     **/
    private PointF singlePointerF = new PointF(0f, 0f);
    /**
     * 手指按下的点击点是否处在绘制的矩形内部
     **/
    private boolean isInnerDrawRect = false;
    /**
     * 手指按下的点击点是否处在绘制的矩形内部 ACTION_DOWN 事件时刻
     **/
    private boolean isInnerDrawRectAtDownEvent = false;
    /**
     * 是否删除,点击删除图标
     **/
    private boolean canDel = false;

    /**
     * 删除按钮尺寸大小
     **/
    private RectF deleteRectF = new RectF();

    /**
     * 删除按钮：默认 R.drawable.sticker_edit_del
     **/
    private Bitmap deleteImgBtn;

    /**
     * 手指在屏幕上的手势事件触发时记录毫秒，用于判断屏幕单击事件
     **/
    private long mPrevMillisecond = 0;
    /**
     * 屏幕点击移动距离
     **/
    private double mClickMoveDistance = 0.0;

    /**
     * Stroke paint for the outline; it is also passed to drawBitmap for the delete icon.
     */
    private Paint mRectPaint;

    /**
     * May be null; every callback site checks it first.
     */
    private StickerEditRectView.OnTouchListener mListener;

    /**
     * 矩形中点
     **/
    PointF centerPointF = new PointF();

    /**
     * 水平平移:当需要禁用是设置false,默认为true;
     **/
    private boolean mEnableHorizontalTranslate = true;
    /**
     * 是否支持旋转,默认支持true
     **/
    private boolean mEnableRotation = true;
    /**
     * 是否支持缩放,默认支持true
     **/
    private boolean mEnableScale = true;

    /** 单根手指手势检测器 */
    private StickerCustomGestureDetector gestureDetector;
    /** 是否是父容器事件 */
    private boolean isParentTouchEvent;

    /** 是否是单指拖动 */
    private boolean isSingleFinger = true;
    //手指在屏幕上的触摸事件触发
    public static interface OnTouchListener {
        void onScale(float scale, PointF pivot);

        void onRotate(float rotate);

        void onDrag(PointF preDragPoint, PointF curDragPoint);

        boolean onTouchDown(PointF touchPoint);

        void onDel();

        /**
         * 拖动框外点击回调
         * */
        void onBeyondDrawRectClick();

        /**
         * 双击回调
         * @param event
         * @param isOutSideEvent 是否为外部事件
         */
        void onDoubleTap(MotionEvent event, boolean isOutSideEvent);

        /**
         * 单机回调
         * @param event
         */
        void onSingleTapConfirmed(MotionEvent event);
    }

    /**
     * 缩放操作触发变化值
     */
    private float mScale = 0.0f;

    /**
     * 旋转操作触发变化值
     * */
    private float mRotatedAngle = 0.0f;
    // 缩放、旋转手势检测器
    private ScaleGestureDetectorAPI23 scaleGestureDetector;
    /**
     * Fed events only while mEnableRotation is true; it reports back through onRotation.
     */
    private RotationGestureDetector rotateGestureDetector;

    public StickerEditRectView(Context context) {
        this(context, null);
    }

    public StickerEditRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Also creates the gesture detectors, so touch handling depends on this running in every
        // constructor.
        initRectPaint();

    }

    /**
     * 初始化矩形绘制画笔
     */
    private void initRectPaint() {
        mRectPaint = new Paint();
        mRectPaint.setColor(getResources().getColor(R.color.color09));
        mRectPaint.setAntiAlias(true);
        mRectPaint.setStrokeWidth(ScreenUtils.dpToPx(getContext(),1.5f));
        mRectPaint.setStyle(Paint.Style.STROKE);
        // Default delete icon; its pixel size sets the delete hit box computed in onDraw.
        deleteImgBtn = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_edit_del);

        // Both margins are converted to px here and are read only by the layout that has no scale
        // and no rotation.
        mDelTopMargin = ScreenUtils.dpToPx(getContext(), 6);
        mDelLeftMargin = ScreenUtils.dpToPx(getContext(), LABEL_DEF_LEFT_MARGIN);

        rectPath = new Path();

        // 旋转、缩放手势检测器
        scaleGestureDetector = new ScaleGestureDetectorAPI23(getContext(), this);
        rotateGestureDetector = new RotationGestureDetector(this);

        gestureDetector = new StickerCustomGestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (LittleVideo.getInstance().isDebug()) {
                    LvLog.i(TAG, "GestureDetector.onSingleTapConfirmed..isInDrawRegion(%b), isParentTouchEvent(%b), isInnerDrawRectAtDownEvent(%b)",
                            isInDrawRegion(e), gestureDetector.isOuterTouchEvent(), isInnerDrawRectAtDownEvent);
                }
                
                /** 绘制区域内单击，显示编辑功能 */
                if (isInnerDrawRectAtDownEvent && !gestureDetector.isOuterTouchEvent()) {
                    // Fires only if the touch-down fell inside the shape and the sequence came
                    // from this view's own events rather than the parent.
                    LvLog.w(TAG, "[CallBack]GestureDetector.onSingleTapConfirmed");
                    if (mListener != null) {
                        mListener.onSingleTapConfirmed(e);
                    }
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if(LvLog.sDebug) {
                    LvLog.i(TAG, "GestureDetector.onDoubleTap..isInDrawRegion(%b), isParentTouchEvent(%b), isInnerDrawRectAtDownEvent(%b)",
                            isInDrawRegion(e), gestureDetector.isOuterTouchEvent(), isInnerDrawRectAtDownEvent);
                }

                /** 绘制区域内双击，显示编辑功能 */
                if (isInDrawRegion(e)) {
                    // Uses the axis-aligned box from points 0 and 2, not the exact shape, and also
                    // fires for parent events, passing the outer flag on.
                    LvLog.w(TAG, "[CallBack]GestureDetector.onDoubleTap");
                    if (mListener != null) {
                        mListener.onDoubleTap(e, gestureDetector.isOuterTouchEvent());
                    }
                }

                return super.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                LvLog.i(TAG, "GestureDetector.onLongPress...");
                super.onLongPress(e);
            }
        });
    }
    
    /**
     * 设置需要绘制的矩形
     * @param listPointF
     */
    public void setDrawRect(List<PointF> listPointF) {
        // Keeps the caller's list as given; the center is the midpoint of diagonal 0–2, e.g.
        // points (0,0) and (100,50) give (50,25). With null or not exactly four points, the center
        // stays (0,0). A new PointF is made each time, so a center returned earlier is not
        // changed.
        mListPointF = listPointF;
        centerPointF = new PointF();
        if(mListPointF != null && mListPointF.size() == 4) {
            centerPointF.x = (mListPointF.get(0).x + mListPointF.get(2).x)/2;
            centerPointF.y = (mListPointF.get(0).y + mListPointF.get(2).y) / 2;
        }

        invalidate();
        LvLog.v(TAG, "[Active]setDrawRect(%s)", mListPointF);
    }

    /**
     * 判断点是否在绘制区域内
     * @param event
     * @return
     */
    private boolean isInDrawRegion(MotionEvent event) {
        // Needs at least three points and treats point 0 as top-left and point 2 as bottom-right;
        // if point 0 lies right of or below point 2, the RectF is empty and contains returns
        // false.
        List<PointF> region = getDrawRect();
        float left = region.get(0).x;
        float top = region.get(0).y;
        float right = region.get(2).x;
        float bottom = region.get(2).y;
        RectF rectF = new RectF(left, top, right, bottom);
        boolean isInRegion = rectF.contains(event.getX(), event.getY());
        
        return  isInRegion;
    }

    /**
     * 获取矩形中点
     * @return
     */
    public PointF getCenterPointF() {
        // Returns the stored instance itself, which setDrawRect replaces rather than updates.
        return centerPointF;
    }

    /**
     * 获取绘制的矩形形坐标点：在屏幕的实际位置
     * @return
     */
    public List<PointF> getDrawRect() {
        return mListPointF;
    }

    /**
     * 设置自定义注册事件监听器
     * @param listener
     */
    public void setOnTouchListener(StickerEditRectView.OnTouchListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With fewer than four points nothing is drawn and deleteRectF keeps its previous bounds.
        if (mListPointF == null || mListPointF.size() < 4) {
            return;
        }

        // 超出可视区域边界不绘制
        if(mVisibleDrawRect != null) {
            // Clips everything drawn below, both outline and icon, to the visible area.
            canvas.clipRect(mVisibleDrawRect);
        }

        // Scale and rotation both off selects the plain layout: icon only, placed above point 0.
        if(false == mEnableScale && false == mEnableRotation) {
            //draw del icon at left top : default
            float del_bitmap_left = mListPointF.get(0).x+ mDelLeftMargin;
            // The icon's bottom edge sits mDelTopMargin above point 0; e.g. a 48px icon with an
            // 18px margin gives mDelTop 66, so the icon spans y0−66 to y0−18.
            mDelTop = deleteImgBtn.getHeight() + mDelTopMargin;
            float del_bitmap_top = mListPointF.get(0).y- mDelTop;

            //bitmap，del按钮
            canvas.drawBitmap(deleteImgBtn, del_bitmap_left, del_bitmap_top, mRectPaint);
            // The delete hit box is padded by 2dp on every side of the icon.
            float delDrawRangeMar = ScreenUtils.dpToPx(getContext(), 2);
            deleteRectF.set(del_bitmap_left - delDrawRangeMar,
                    del_bitmap_top - delDrawRangeMar,
                    del_bitmap_left + deleteImgBtn.getWidth() + delDrawRangeMar,
                    del_bitmap_top + deleteImgBtn.getHeight() + delDrawRangeMar);
        } else {
            //draw line rect,绘制矩形4条边
            rectPath.reset();
            // Connects the points in list order 0-1-2-3, and close joins 3 back to 0, so the list
            // must be in perimeter order.
            rectPath.moveTo(mListPointF.get(0).x, mListPointF.get(0).y);
            rectPath.lineTo(mListPointF.get(1).x, mListPointF.get(1).y);
            rectPath.lineTo(mListPointF.get(2).x, mListPointF.get(2).y);
            rectPath.lineTo(mListPointF.get(3).x, mListPointF.get(3).y);
            rectPath.close();

            //path,绘制矩形4条边
            canvas.drawPath(rectPath, mRectPaint);

            //bitmap，del按钮,绘制在第4个顶点上
            canvas.drawBitmap(deleteImgBtn, mListPointF.get(3).x- deleteImgBtn.getWidth()/2, mListPointF.get(3).y- deleteImgBtn.getHeight()/2, mRectPaint);
            // Here the hit box matches the icon exactly, centered on point 3, with no padding; the
            // half sizes use integer division.
            deleteRectF.set(mListPointF.get(3).x - deleteImgBtn.getWidth()/2,
                    mListPointF.get(3).y- deleteImgBtn.getHeight()/2,
                    mListPointF.get(3).x + deleteImgBtn.getWidth()/2,
                    mListPointF.get(3).y + deleteImgBtn.getHeight()/2);
        }
    }

    /**
     * 设置删除按钮图片id
     * @param resId
     */
    public void setDeleteButtonId(int resId) {
        // Does not redraw; the new icon and its hit box take effect at the next onDraw.
        deleteImgBtn = BitmapFactory.decodeResource(getResources(), resId);
    }

    /**
     * 判断当前点是不是在绘制的矩形区域内
     * @param x 当前x点
     * @param y 当前y点
     * @param drawPoints 绘制的矩形点
     * @return boolean 是 OR 否
     */
    public static boolean curPointIsInnerDrawRect(int x, int y, List<PointF> drawPoints) {
        // Tests against the exact shape, so it also works for rotated points, unlike
        // isInDrawRegion; it needs at least four points. The clip region uses the path bounds
        // truncated to int.
        RectF rectF = new RectF();
        Path path = new Path();

        path.moveTo(drawPoints.get(0).x, drawPoints.get(0).y);
        path.lineTo(drawPoints.get(1).x, drawPoints.get(1).y);
        path.lineTo(drawPoints.get(2).x, drawPoints.get(2).y);
        path.lineTo(drawPoints.get(3).x, drawPoints.get(3).y);
        path.close();
        path.computeBounds(rectF, true);

        Region region = new Region();
        region.setPath(path, new Region((int)rectF.left, (int)rectF.top, (int)rectF.right,(int)rectF.bottom));
        return region.contains(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /** 父容器事件，不处理 */
        if(isParentTouchEvent) {
            // Returning false while the parent owns the sequence leaves these events to the
            // parent.
            return false;
        }

        /** 子容器事件 */
        gestureDetector.setOuterTouchEvent(false);
        // Own events mark the sequence as inner so the tap callbacks treat it that way.
        return onInternalTouchEvent(event);
    }

    /**
     * 外部传入ACTION_DOWN、ACTION_MOVE、ACTION_UP、ACTION_CANCEL事件
     * @note:当最后一个ACTION_DOWN后，最后一个ACTION_UP或ACTION_CANCEL前，该View事件处理优于自身事件
     * @param event
     * @return
     */
    public boolean onParentTouchEvent(MotionEvent event) {
        /** 非父容器 ACTION_UP事件 或 ACTION_CANNEL 可以响应本容器事件 */
        if(event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
            // The outer flag is left untouched on UP or CANCEL, so the closing event of a parent
            // sequence is still seen as outer by the tap callbacks.
            isParentTouchEvent = true;
            gestureDetector.setOuterTouchEvent(true);
        } else {
            isParentTouchEvent = false;
            LvLog.w(TAG, "End ParentTouchEvent when ACTION_UP!");
        }

        return onInternalTouchEvent(event);
    }
    
    public boolean onInternalTouchEvent(MotionEvent event) {
        // Without points, events are consumed and ignored, so the view still receives the rest of
        // the sequence.
        if (mListPointF == null) {
            return true;
        }
        
        // The detectors see every event before the state machine below, and any exception they
        // throw is caught and printed.
        try {
            if (mEnableScale) {
                scaleGestureDetector.onTouchEvent(event);
            }
            
            if (mEnableRotation) {
                rotateGestureDetector.onTouchEvent(event);
            }
            
            gestureDetector.onTouchEvent(event);
            
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Once a second finger appears, dragging and click detection stay off until UP or CANCEL
        // sets the flag back.
        if(event.getPointerCount() > 1) {
            isSingleFinger = false;
        }

        // Only pointer index 0 is used for every position test.
        float curTouchX = event.getX(0);
        float curTouchY = event.getY(0);
        // Outside the visible area the down flag is cleared, which suppresses a later single-tap
        // callback; state is reset only on UP or CANCEL.
        if(isBeyondVisibleRect(curTouchX, curTouchY)) {

            /** 可视区域以外，不响应手势事件,可能为拖动或缩放 */
            isInnerDrawRectAtDownEvent = false;
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                canDel = false;
                isInnerDrawRect = false;
                mClickMoveDistance = 0.0;
                isSingleFinger = true;
            }
            return true;
        }
        // 屏幕触点
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Start time for the click-duration check at UP.
                mPrevMillisecond = System.currentTimeMillis();

                //是不是点击的除按钮区域:父容器事件不处理
                canDel = deleteRectF.contains(curTouchX, curTouchY) && !isParentTouchEvent;
                //点击绘制的矩形内部才可对标签编辑拖动
                isInnerDrawRect = StickerEditRectView.curPointIsInnerDrawRect((int) curTouchX, (int) curTouchY, mListPointF) && !canDel;
                // Snapshot for the single-tap callback, because isInnerDrawRect may be replaced by
                // the listener and is cleared at UP.
                isInnerDrawRectAtDownEvent= isInnerDrawRect;
                if (LittleVideo.getInstance().isDebug()) {
                    LvLog.d(TAG, "isInnerDrawRect=%b,canDel=%b", isInnerDrawRect, canDel);
                }

                // A delete hit consumes the down: onTouchDown is not called and the drag anchor is
                // not set; with no listener, canDel stays true.
                if (canDel && mListener != null) {
                    canDel = false;
                    mListener.onDel();
                    return true;
                }

                if (mListener != null) {
                    // The listener's answer replaces the geometric test and decides whether MOVE
                    // events drag.
                    isInnerDrawRect = mListener.onTouchDown(new PointF(curTouchX, curTouchY));
                }

                // Anchor from which the first drag delta is measured.
                singlePointerF.set(curTouchX, curTouchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if(isSingleFinger) {
                    if (isInnerDrawRect) {
                        // 与两点前一个触点坐标的距离
                        mClickMoveDistance = Math.hypot((curTouchX - singlePointerF.x), (curTouchY - singlePointerF.y));
                        if(false == mEnableHorizontalTranslate) {
                            //禁止水平移动
                            curTouchX = singlePointerF.x;
                        }

                        if (mListener != null && isInnerDrawRect && !canDel) {
                            mListener.onDrag(singlePointerF, new PointF(curTouchX, curTouchY));
                        }

                        // Each move becomes the start of the next onDrag delta.
                        singlePointerF.set(curTouchX, curTouchY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if(isSingleFinger) {
                    //屏幕单击事件
                    long clipTime = System.currentTimeMillis() - mPrevMillisecond;
                    // A click outside the shape: it lasted 200ms or less, moved less than 10px,
                    // and started neither a drag nor a delete. Without a drag the distance stays
                    // 0, so e.g. an up 150ms after a down outside the shape fires the callback.
                    if((mClickMoveDistance < HAND_MOVE_DISTANCE && clipTime <= HAND_CLICK_DURATION)
                            && (!isInnerDrawRect && !canDel)) {
                        if(mListener != null) {
                            mListener.onBeyondDrawRectClick();
                        }
                    }

                    isInnerDrawRect = false;
                    mClickMoveDistance = 0.0;
                }
                // Resets for the next sequence even after a multi-finger gesture.
                isSingleFinger = true;
                break;

            case MotionEvent.ACTION_CANCEL:
                // Clears all per-sequence state without firing any click callback.
                canDel = false;
                isInnerDrawRect = false;
                mClickMoveDistance = 0.0;
                isSingleFinger = true;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetectorAPI23 detector) {
        // Returning true lets the detector go on reporting onScale.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetectorAPI23 detector) {
        float factor = detector.getScaleFactor();
        // A factor equal to the last one, or zero, is not sent; the pivot is a copy of the shape's
        // center, not the fingers' focus point.
        if (mListener != null && factor != mScale) {
            if(factor != 0) {
                mScale = factor;
                mListener.onScale(factor, new PointF(centerPointF.x, centerPointF.y));
            }
        }

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetectorAPI23 detector) {

    }

    @Override
    public boolean onRotation(RotationGestureDetector rotationDetector) {
        float angle = rotationDetector.getAngle();
        // Only an angle different from the last reported one reaches the listener.
        if(mListener != null && angle != mRotatedAngle) {
            mRotatedAngle = angle;
            mListener.onRotate(angle);
        }
        return true;
    }

    /**
     * 设置绘制的可视区域
     * @param rectF
     */
    public void setVisibleDrawRect(RectF rectF) {
        // Kept as given; it clips drawing and filters touches, and null turns both off.
        mVisibleDrawRect = rectF;
    }

    /**
     * 判断手指点击区域是否超出绘制的可视区域外：不响应手势事件,包括拖动、旋转、放大、缩小
     * @param curTouchX
     * @param curTouchY
     * @return
     */
    private boolean isBeyondVisibleRect(float curTouchX, float curTouchY) {
        // With no visible area set, no touch counts as outside it.
        if(mVisibleDrawRect == null) {
            return false;
        }

        boolean isBeyondRect = !mVisibleDrawRect.contains(curTouchX, curTouchY);
        if(LvLog.sDebug) {
            LvLog.d("StickerEditRectView", "isBeyondVisibleRect:%b, touchX(%f), touchY(%f), mPlayBounds(%s)",
                    isBeyondRect, curTouchX, curTouchY, mVisibleDrawRect);
        }

        return isBeyondRect;
    }

    
    /**
     * 是否支持X轴平移
     * @param enable
     */
    public void setEnableHorizontalTranslate(boolean enable) {
        this.mEnableHorizontalTranslate = enable;
    }

    /**
     * 是否支持对标签进行旋转操作
     * @param enable: true or false
     */
    public void setEnableRotation(boolean enable) {
        // Also changes which layout onDraw uses, but this setter does not call invalidate.
        this.mEnableRotation = enable;
    }

    /**
     * 是否支持对标签进行缩放
     * @param enable: true or false
     */
    public void setEnableScale(boolean enable) {
        // Besides gating the scale detector, this flag takes part in the onDraw layout choice.
        this.mEnableScale = enable;
    }

    public float getDelTop() {
        // Only meaningful after a draw in the layout without scale and rotation; otherwise 0 or
        // the last such value.
        return mDelTop;
    }
    public void setDelTopMargin(float margin) {
        // Redraws because the margin moves the icon in the layout without scale and rotation.
        mDelTopMargin = margin;
        invalidate();

        LvLog.d(TAG,"setDelTopMargin:%f", margin);
    }

    /**
     * 单位为 px
     * @param margin
     */
    public void setDelLeftMargin(float margin) {
        // Takes effect only in the layout without scale and rotation.
        mDelLeftMargin = margin;
        invalidate();

        LvLog.d(TAG, "setDelLeftMargin:%f", margin);
    }
}
