/*
 * Hosts the decorations edited over a video preview: animated stickers, text captions and labels.
 * Each decoration is a proxy kept in one of three per-type lists, and the list order is its
 * z-order; each proxy's view sits in a matching child container. Touches go through
 * onInternalTouchEvent, which feeds scale, rotation and tap detectors, makes the touched proxy
 * current, and drags it or deletes it, reporting each step to the listener. dispatchDraw outlines
 * the current proxy, draws its delete icon and records the icon bounds in deleteRectF, which the
 * next ACTION_DOWN tests. Default positions are computed in posted runnables once layout sizes are
 * known.
 */
package com.calbedor.microvideo.editor.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.editor.sticker.AbsDecorate;
import com.calbedor.microvideo.editor.sticker.LvAnimSticker;
import com.calbedor.microvideo.editor.sticker.LvLabel;
import com.calbedor.microvideo.editor.sticker.LvTextCaption;
import com.calbedor.microvideo.editor.sticker.decorateproxy.LvDecorateBaseProxy;
import com.calbedor.microvideo.editor.sticker.gesturedetector.RotationGestureDetector;
import com.calbedor.microvideo.editor.sticker.gesturedetector.ScaleGestureDetectorAPI23;
import com.calbedor.microvideo.utils.ScaleAnimTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 装饰物容器
 */
public class LvDecorateRectView extends FrameLayout implements ScaleGestureDetectorAPI23.OnScaleGestureListener, RotationGestureDetector.OnRotationGestureListener{

    private static final String TAG = "LvDecorateRectView";

    /**
     * Per-type proxy lists. The last entry is topmost, and its index is the z value that
     * updateProxyZValue assigns. Entries in STATE_DELETE stay listed until removeDecorateFromList
     * or clearAllDecorate removes them.
     */
    private List<LvDecorateBaseProxy> mStickerProxyList = new ArrayList<>();
    private List<LvDecorateBaseProxy> mTextCaptionProxyList = new ArrayList<>();
    private List<LvDecorateBaseProxy> mLabelProxyList = new ArrayList<>();

    /**
     * The decoration that every gesture acts on. It is set by a DOWN that hits a decoration and by
     * addDecorate. It is cleared by an UP that lands on no decoration and by clearAllDecorate.
     */
    private LvDecorateBaseProxy mCurProxy;
    private LvDecorateRectView.OnTouchListener mDecorateTouchEventListener;
    private FrameLayout mStickerContainerLayout;
    private RotationGestureDetector mRotateGestureDetector;
    private ScaleGestureDetectorAPI23 mScaleGestureDetector;
    /**
     * Used only to tell onDrag whether the last move step reached the platform slop.
     */
    private int mTouchSlop;

    /**
     * Becomes false as soon as any event carries more than one pointer, and stays false until UP
     * or CANCEL. Single-finger dragging and the tap check run only while it is true.
     */
    private boolean isSingleFinger = true; //default is single finger
    /**
     * When true, a DOWN on the delete icon does not delete.
     */
    private boolean isParentTouchEvent; //父容器传递过来的事件
    private Paint mRectPaint;
    private int mStickerViewWidth;

    /**
     * VIDEO ratio
     */
    private float mVideoRatio;

    /**
     * Set by setTextureViewSize. The width becomes the layout width of every caption view.
     */
    private int textureViewWidth;
    private int textureViewHeight;

    private FrameLayout mTextCaptionContainerLayout;
    private int mTextCaptionBgHeight;
    private int mTextCaptionPaddingLeftRight;
    private int mTextCaptionPaddingTopBottom;
    private Paint mTextCaptionBgPaint;
    private Paint mTextCaptionContentPaint;
    private int mTextCaptionTextSize;

    /**
     * When true, the scale and rotate detectors are skipped. UP and CANCEL reset it, so it lasts
     * for one gesture only.
     */
    private boolean mNotHandMultiFingerEvent;
    /**
     * True when the last DOWN selected a different decoration than before, and after addDecorate.
     * It is passed to onSingleTapConfirmed so the listener can tell a selecting tap from a repeat
     * tap.
     */
    private boolean isSwitchDecorate;

    /**
     * 可绘制区域
     */
    private RectF mVisibleDrawRect;
    /**
     * Set when a DOWN lands outside mVisibleDrawRect. It suppresses the tap and deselect handling
     * at the next UP, which then clears it.
     */
    private boolean isBeyondVisibleDrawRectAtDownEvent = false;

    //过滤点击
    private long mPrevMillisecond = 0;
    /**
     * Distance of the last move step only, because the reference point moves on every MOVE. A move
     * of 30 px followed by a final step of 3 px leaves 3 here.
     */
    private double mClickMoveDistance = 0;
    /**
     * A touch counts as a tap when UP comes at most 200 ms after DOWN and the last move step is
     * under 10 px.
     */
    public static final double HAND_MOVE_DISTANCE = 10;
    public static final int HAND_CLICK_DURATION = 200;

    /**
     * Handles double taps, which toggle a label's style, and confirmed single taps. Because it
     * needs the whole event stream, it is fed every event.
     */
    private GestureDetector mCustomGestureDetector;
    /**
     * Timeline position. Only proxies showing at this time can be hit, outlined or deleted.
     */
    private long mCurrentTimeMs;//时间轴位置
    private FrameLayout mLabelContainerLayout;
    private int mLabelMarginLeftDefault;

    /**
     * Bounds of the delete icon as last drawn by dispatchDraw. It keeps its old value while no
     * current proxy is drawn.
     */
    private RectF deleteRectF = new RectF();
    private boolean canDel = false;
    /**
     * True when the DOWN hit a decoration and not the delete icon. It gates dragging on MOVE and
     * prevents deselection on UP.
     */
    private boolean isTouchInDecorateRect = false;
    private Path rectPath = new Path();
    /**
     * The four delete icons are decoded once per view. White is used for stickers and red for
     * captions and labels, with the small variants chosen when mVideoRatio is 1 or more.
     */
    private Bitmap deleteWhiteBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.sticker_white_edit_del);
    private Bitmap deleteWhiteSmallBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.sticker_white_edit_del_small);
    private Bitmap deleteRedBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.sticker_red_del);
    private Bitmap deleteRedSmallBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.sticker_red_del_small);

    /**
     * Last pointer position. Each move delta is measured from it, and it is then updated, so
     * translations are applied step by step.
     */
    private PointF singlePointerF = new PointF(0,0);

    /**
     * All three constructors finish in initView, so paints, detectors and containers exist before
     * any other call.
     */
    public LvDecorateRectView(Context context) {
        super(context);
        initView();
    }

    public LvDecorateRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LvDecorateRectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Dimension resources are resolved once here. Later changes to mVideoRatio scale these
        // base sizes and do not reload them.
        mStickerViewWidth = getResources().getDimensionPixelOffset(R.dimen.lv_sticker_view_size);
        mTextCaptionBgHeight = getResources().getDimensionPixelOffset(R.dimen.text_caption_bg_height);
        mTextCaptionPaddingLeftRight = getResources().getDimensionPixelOffset(R.dimen.lv_text_caption_padding_left_and_right);
        mTextCaptionPaddingTopBottom = getResources().getDimensionPixelOffset(R.dimen.lv_text_caption_padding_top_and_bottom);
        mTextCaptionTextSize = getResources().getDimensionPixelOffset(R.dimen.text_caption_content_textsize);
        mLabelMarginLeftDefault = getResources().getDimensionPixelOffset(R.dimen.lv_label_caption_left_margin_default);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        mRectPaint = new Paint();
        mRectPaint.setColor(Color.WHITE);
        mRectPaint.setAntiAlias(true);

        // mVideoRatio is still the field default of 0 at this point, so this picks 1.5 dp.
        // setVideoRatio recomputes the stroke once the real ratio is known.
        float lineWidth = mVideoRatio < 1 ? 1.5f : ScaleAnimTool.THIRD_SCALE * 1.5f;
        mRectPaint.setStrokeWidth(ScreenUtils.dpToPx(getContext(), lineWidth));
        mRectPaint.setStyle(Paint.Style.STROKE);

        mTextCaptionBgPaint = new Paint();
        mTextCaptionBgPaint.setColor(Color.YELLOW);
        mRectPaint.setAntiAlias(true);
        mTextCaptionBgPaint.setStyle(Paint.Style.FILL);

        mTextCaptionContentPaint = new Paint();
        mTextCaptionContentPaint.setAntiAlias(true);
        mTextCaptionContentPaint.setColor(Color.WHITE);
        mTextCaptionContentPaint.setTextSize(mTextCaptionTextSize);

        // Both detectors call back into onRotation, onScaleBegin, onScale and onScaleEnd on this
        // view.
        mRotateGestureDetector = new RotationGestureDetector(this);
        mScaleGestureDetector = new ScaleGestureDetectorAPI23(getContext(), this);
        mStickerContainerLayout = new FrameLayout(getContext());
        mLabelContainerLayout = new FrameLayout(getContext());
        mTextCaptionContainerLayout = new FrameLayout(getContext());

        // The add order sets the stacking: stickers at the bottom, then labels, then captions on
        // top. findPointDecorate searches in the reverse of that order, so the visually topmost
        // type wins a hit.
        addView(mStickerContainerLayout);
        addView(mLabelContainerLayout);
        addView(mTextCaptionContainerLayout);
        mCustomGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Only an active, current label reacts. Its style is flipped and the listener is
                // told, always with isSwitchDecorate as false.
                Log.d(TAG, "onDoubleTap label");
                // 2: label caption
                if (mCurProxy != null && mCurProxy.isActive() && mCurProxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_LABEL) {
                    mCurProxy.setReverseStyle();
                    invalidate();
                    if (mDecorateTouchEventListener != null) {
                        mDecorateTouchEventListener.onDoubleTap(mCurProxy, e, false);
                    }
                }
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Log.d(TAG, "onSingleTapConfirmed");
                // Reported only for an active current proxy, together with whether the preceding
                // DOWN switched the selection.
                if (mCurProxy != null && mCurProxy.isActive() && mDecorateTouchEventListener != null) {
                    mDecorateTouchEventListener.onSingleTapConfirmed(mCurProxy, e, isSwitchDecorate);
                }
                return super.onSingleTapConfirmed(e);
            }
        });

        // A ViewGroup skips its own drawing by default. This turns drawing on so that onDraw runs.
        setWillNotDraw(false);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(null != mVisibleDrawRect) {
            canvas.clipRect(mVisibleDrawRect);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first and the clip is applied afterwards, so only the outline and
        // delete icon drawn below are limited to the visible area.
        super.dispatchDraw(canvas);
        if(null != mVisibleDrawRect) {
            canvas.clipRect(mVisibleDrawRect);
        }
        // Only the current, active proxy that shows at mCurrentTimeMs gets an overlay. Point order
        // follows setDefaultDecoratePoint: 0 left-top, 1 left-bottom, 2 right-bottom, 3 right-top.
        if(mCurProxy != null && mCurProxy.isActive() && mCurProxy.isShowInTimeline(mCurrentTimeMs)) {
            List<PointF> pointFList = mCurProxy.getDrawRectList();
            if(null != pointFList && pointFList.size() > 0) {
                // 1: sticker, 3: text caption, 2: label caption
                if(mCurProxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_ANIM_STICKER) {
                    // The sticker's delete icon is centred on point 3. With point 3 at (300,100)
                    // and a 40×40 icon, it is drawn from (280,80), and deleteRectF becomes
                    // (280,80,320,120). The half sizes use integer division.
                    Bitmap delBmp = mVideoRatio < 1 ? deleteWhiteBmp : deleteWhiteSmallBmp;
                    canvas.drawBitmap(delBmp, pointFList.get(3).x - delBmp.getWidth() / 2, pointFList.get(3).y - delBmp.getHeight() / 2, mRectPaint);
                    deleteRectF.set(pointFList.get(3).x - delBmp.getWidth() / 2, pointFList.get(3).y - delBmp.getHeight() / 2, pointFList.get(3).x + delBmp.getWidth() / 2, pointFList.get(3).y + delBmp.getHeight() / 2);

                    rectPath.reset();
                    List<PointF> pointFList2 = mCurProxy.getDrawRectList();
                    // The outline is drawn only when the proxy reports exactly four corners.
                    if(null != pointFList2 && pointFList2.size() == 4) {
                        rectPath.moveTo(pointFList2.get(0).x, pointFList2.get(0).y);
                        rectPath.lineTo(pointFList2.get(1).x, pointFList2.get(1).y);
                        rectPath.lineTo(pointFList2.get(2).x, pointFList2.get(2).y);
                        rectPath.lineTo(pointFList2.get(3).x, pointFList2.get(3).y);
                        rectPath.close();
                        canvas.drawPath(rectPath, mRectPaint);
                    }
                } else if(mCurProxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_TEXT_CAPTION) {
                    // The caption's delete icon sits above point 0. Its left edge is at p0.x plus
                    // the proxy's left margin, and its bottom edge at p0.y minus the top margin.
                    // With p0 (0,500), margins 20 and 10, and a 48 px icon, it is drawn at
                    // (20,442).
                    Bitmap delBmp = mVideoRatio < 1 ? deleteRedBmp : deleteRedSmallBmp;
                    float leftMargin = mCurProxy.getDelLeftMargin();
                    float topMargin = mCurProxy.getDelTopMargin();
                    float offsetX = pointFList.get(0).x + leftMargin;
                    float offsetY = pointFList.get(0).y - topMargin - delBmp.getHeight();
                    canvas.drawBitmap(delBmp, offsetX, offsetY, mRectPaint);
                    float delOffsetMargin = ScreenUtils.dpToPx(getContext(), 2);
                    // The hit bounds grow by 2 dp on each side beyond the drawn icon.
                    deleteRectF.set(offsetX-delOffsetMargin, offsetY-delOffsetMargin, offsetX + delBmp.getWidth()+delOffsetMargin, offsetY+delBmp.getHeight()+delOffsetMargin);
                } else if(mCurProxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_LABEL) {
                    // Labels place and size their delete icon by the same rule as captions.
                    Bitmap delBmp = mVideoRatio < 1 ? deleteRedBmp : deleteRedSmallBmp;
                    float leftMargin = mCurProxy.getDelLeftMargin();

                    float topMargin = mCurProxy.getDelTopMargin();

                    float offsetX = pointFList.get(0).x + leftMargin;
                    float offsetY = pointFList.get(0).y - topMargin - delBmp.getHeight();
                    canvas.drawBitmap(delBmp, offsetX, offsetY, mRectPaint);
                    float delOffsetMargin = ScreenUtils.dpToPx(getContext(), 2);
                    deleteRectF.set(offsetX-delOffsetMargin, offsetY-delOffsetMargin, offsetX + delBmp.getWidth()+delOffsetMargin, offsetY+delBmp.getHeight()+delOffsetMargin);
                }
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged");
        // Only the current proxy is moved back to its default position. Other proxies keep their
        // corner points.
        updateProxyRectPointBySizeChanged();

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event is consumed, so this view keeps receiving the rest of each gesture.
        return onInternalTouchEvent(ev);
    }

    /**
     * The value is stored as given. True turns off scaling and rotating until the next UP or
     * CANCEL.
     */
    public void setNotHandMultiFingerEvent(boolean isHandMultiFingerEvent) {
        mNotHandMultiFingerEvent = isHandMultiFingerEvent;
    }

    /**
     * Public so that a parent can forward its events. It uses getAction(), not the masked action,
     * so secondary-pointer down and up events carry index bits and fall to the default branch.
     * Only the first pointer's coordinates are read.
     */
    public boolean onInternalTouchEvent(MotionEvent ev) {

        LvLog.d(TAG, "onInternalTouchEvent 1111, action = %d", ev.getAction());
        if(ev.getPointerCount() > 1) {
            isSingleFinger = false;
        }


        float evX = ev.getX(0);
        float evY = ev.getY(0);
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A DOWN outside the visible area is rewritten to CANCEL before any detector sees it.
            // The switch below then runs the CANCEL branch, so nothing is selected or dragged.
            if(isBeyondVisibleRect(evX, evY)) {
                isBeyondVisibleDrawRectAtDownEvent = true;
                //手指超出可绘制区域不再记录之后的触屏事件
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
        }

        // Scaling starts only after a second pointer has appeared, and only for an active current
        // proxy that allows it.
        if(!isSingleFinger && !mNotHandMultiFingerEvent) {
            if(mCurProxy != null && mCurProxy.isEnableScale() && mCurProxy.isActive()) {
                mScaleGestureDetector.onTouchEvent(ev);
            }
        }

        // Rotation events are fed even while a single finger is down. The detector decides when a
        // rotation exists.
        if(!mNotHandMultiFingerEvent) {
            if (mCurProxy != null && mCurProxy.isEnableRotate() && mCurProxy.isActive()) {
                mRotateGestureDetector.onTouchEvent(ev);
            }
        }

        mCustomGestureDetector.onTouchEvent(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A delete needs the press inside the padded icon bounds and a current proxy that
                // is active and showing. A delete hit takes priority over selecting whatever lies
                // under the icon.
                mPrevMillisecond = System.currentTimeMillis();
                canDel = isTouchDelBtn(evX, evY);
                canDel = canDel && !isParentTouchEvent && mCurProxy != null && mCurProxy.isActive() && mCurProxy.isShowInTimeline(mCurrentTimeMs);
                // This call also moves any hit proxy to the top of its type's z-order.
                LvDecorateBaseProxy pointDecorateProxy = this.findPointDecorate((int)evX, (int)evY);
                LvLog.d(TAG, "onInternalTouchEvent 1111, pointDecorateProxy=" + pointDecorateProxy);
                if (pointDecorateProxy != null && !canDel) {
                    isSwitchDecorate = !(pointDecorateProxy == mCurProxy);
                    mCurProxy = pointDecorateProxy;
                    clearActiveExclude(mCurProxy);
                    mCurProxy.setActive(true);
                    if(mDecorateTouchEventListener != null) {
                        mDecorateTouchEventListener.onTouchDown(mCurProxy);
                    }
                }
                invalidate();
                isTouchInDecorateRect = pointDecorateProxy != null && !canDel;
                // The listener hears onDel first. A proxy still in STATE_ADD is dropped from its
                // list, container and resources. Any other proxy is soft-deleted and stays listed.
                // Both paths return early, so singlePointerF is not updated.
                if (canDel) {
                    if (mCurProxy != null) {
                        canDel = false;
                        if(mDecorateTouchEventListener != null) {
                            mDecorateTouchEventListener.onDel(mCurProxy);
                        }
                        // 3: newly added, not yet confirmed
                        if(mCurProxy.getState() == LvDecorateBaseProxy.STATE_ADD) {
                            removeDecorateFromList(mCurProxy);
                            removeDecorate(mCurProxy);
                            return true;
                        } else {
                            deleteDecorate(mCurProxy);
                            return true;
                        }
                    }
                }

                singlePointerF.set(evX, evY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging needs a single finger whose DOWN landed on a decoration.
                if(isSingleFinger && isTouchInDecorateRect) {
                    mClickMoveDistance = Math.hypot(evX - singlePointerF.x, evY - singlePointerF.y);
                    if(mCurProxy != null) {
                        // When horizontal moves are disabled, x is pinned to the previous x, so
                        // only the vertical delta remains.
                        if (!mCurProxy.isEnableTranslateHorizontal()) {
                            evX = singlePointerF.x;
                        }
                    }
                    if(mDecorateTouchEventListener != null && isTouchInDecorateRect && !canDel) {
                        // The last argument is true once the step distance reaches the touch slop.
                        // For example, an 8 px step with a slop of 8 gives true.
                        mDecorateTouchEventListener.onDrag(this.mCurProxy, singlePointerF, new PointF(evX, evY), mClickMoveDistance >= (double)this.mTouchSlop);
                    }
                    float translateX = evX - singlePointerF.x;
                    float translateY = evY - singlePointerF.y;
                    // The full move is tried first. If it would cross the proxy's limit edge, a
                    // vertical-only move is tried. Text captions only ever move vertically.
                    boolean isOutEdge = mCurProxy.isOutLimitEdge(translateX, translateY, mVisibleDrawRect, deleteRectF);
                    if (!isOutEdge) {
                        if (mCurProxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_TEXT_CAPTION) {
                            translateSticker(singlePointerF, new PointF(singlePointerF.x, evY));
                        } else {
                            translateSticker(singlePointerF, new PointF(evX, evY));
                        }

                        invalidate();
                    } else {
                        if (!mCurProxy.isOutVerticalLimitEdge(translateY, mVisibleDrawRect, deleteRectF)) {
                            translateSticker(singlePointerF, new PointF(singlePointerF.x, evY));
                            invalidate();
                        }
                    }
                    singlePointerF.set(evX, evY);
                }
                break;
            case MotionEvent.ACTION_UP:
                // With DOWN at 0 ms, UP at 150 ms and a last step of 4 px, a release away from any
                // decoration counts as a tap and fires onBeyondDrawRectClick. Any release away
                // from a decoration also deselects everything.
                if(isSingleFinger && !isBeyondVisibleDrawRectAtDownEvent) {
                    long cost = System.currentTimeMillis() - mPrevMillisecond;
                    if (mClickMoveDistance < HAND_MOVE_DISTANCE && cost <= HAND_CLICK_DURATION) {
                        if(!isTouchInDecorateRect && !canDel) {
                            if(mDecorateTouchEventListener != null) {
                                mDecorateTouchEventListener.onBeyondDrawRectClick();
                            }
                        }
                    }
                    if(!isTouchInDecorateRect && !canDel) {
                        clearActive();
                        mCurProxy = null;
                    }
                    isTouchInDecorateRect = false;
                }
                // Per-gesture state is reset on every UP, even one skipped above.
                mClickMoveDistance = 0;
                canDel = false;
                isSingleFinger = true;
                mNotHandMultiFingerEvent = false;
                isBeyondVisibleDrawRectAtDownEvent = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // isBeyondVisibleDrawRectAtDownEvent is left set here. A DOWN outside the visible
                // area is itself rewritten to CANCEL, and the flag has to survive to the following
                // UP.
                isTouchInDecorateRect = false;
                mClickMoveDistance = 0;
                canDel = false;
                isSingleFinger = true;
                mNotHandMultiFingerEvent = false;
                break;
            default:
                break;
        }
        return true;
    }



    private boolean isTouchDelBtn(float evX, float evY) {
        if(null == deleteRectF)
            return false;
        // The recorded icon bounds are widened by 10 px on every side. Bounds (280,80,320,120)
        // test as (270,70,330,130).
        RectF tempRectF = new RectF(deleteRectF.left - 10, deleteRectF.top - 10, deleteRectF.right + 10, deleteRectF.bottom + 10);
        return tempRectF.contains(evX, evY);
    }



    @Override
    public boolean onScaleBegin(ScaleGestureDetectorAPI23 detector) {
        // Returning true lets the detector go on to deliver onScale events.
        return true;
    }

    @Override
    public boolean onRotation(float angle) {
        // The angle is passed straight to the proxy and the listener. The view redraws only when
        // the proxy was rotated.
        if (mCurProxy != null && mCurProxy.isEnableRotate() && mCurProxy.isActive() ) {
            mCurProxy.performRotate(angle);
            if(mDecorateTouchEventListener != null) {
                mDecorateTouchEventListener.onRotate(mCurProxy, angle);
            }
            invalidate();
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetectorAPI23 detector) {
        if (mCurProxy != null && mCurProxy.isEnableScale() && mCurProxy.isActive()) {
            // The factor is the detector's ratio for this event. The view size is passed so the
            // proxy can work out its new extent.
            float scaleFactor = detector.getScaleFactor();
            mCurProxy.performScale(scaleFactor, getWidth(), getHeight());

            if (mDecorateTouchEventListener != null) {
                mDecorateTouchEventListener.onScale(mCurProxy, scaleFactor);
            }
        }
        invalidate();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetectorAPI23 detector) {

    }

    private boolean isBeyondVisibleRect(float evX, float evY) {
        // Before calcVisibleDrawRect's runnable has run, every point counts as inside.
        if(null == mVisibleDrawRect) {
            return false;
        }
        return !mVisibleDrawRect.contains(evX, evY);
    }

    /**
     * 贴纸平移
     */
    private void translateSticker(PointF prevPoint, PointF currentPoint) {
        if (mCurProxy != null) {
            // The translation is the difference between the two points. The view size is passed
            // along and null is given as the first argument.
            float translateX = currentPoint.x - prevPoint.x;
            float translateY = currentPoint.y - prevPoint.y;
            mCurProxy.performTranslate(null, translateX, translateY, getWidth(), getHeight());
            invalidate();
        }
    }

    /**
     * Searches captions, then labels, then stickers, each from last (topmost) to first. It skips
     * STATE_DELETE entries and those not showing at mCurrentTimeMs. The first hit is returned
     * after being brought to front. It returns null when nothing is hit, and then reorders
     * nothing.
     */
    public LvDecorateBaseProxy findPointDecorate(int evX, int evY) {
        LvDecorateBaseProxy pointProxy = null;
        int count = mTextCaptionProxyList.size();
        //find from top to current position
        for(int i = count-1; i >= 0; i--) {
            LvDecorateBaseProxy proxy = mTextCaptionProxyList.get(i);
            // 2: deleted
            if(proxy.getState() == LvDecorateBaseProxy.STATE_DELETE) {
                continue;
            }
            if(proxy.hitDrawRect(evX, evY) && proxy.isShowInTimeline(mCurrentTimeMs)) {
                pointProxy = proxy;
                break;
            }
        }
        if(null == pointProxy) {
            count = mLabelProxyList.size();
            for(int i = count-1; i >= 0; i--) {
                LvDecorateBaseProxy proxy = mLabelProxyList.get(i);
                if(proxy.getState() == LvDecorateBaseProxy.STATE_DELETE) {
                    continue;
                }
                if(proxy.hitDrawRect(evX, evY) && proxy.isShowInTimeline(mCurrentTimeMs)) {
                    pointProxy = proxy;
                    break;
                }
            }
        }

        if(null == pointProxy) {
            count = mStickerProxyList.size();
            for(int i = count-1; i >= 0; i--) {
                LvDecorateBaseProxy proxy = mStickerProxyList.get(i);
                if(proxy.getState() == LvDecorateBaseProxy.STATE_DELETE) {
                    continue;
                }
                if(proxy.hitDrawRect(evX, evY) && proxy.isShowInTimeline(mCurrentTimeMs)) {
                    pointProxy = proxy;
                    break;
                }
            }
        }

        //cur proxy to font
        bringProxyToFront(pointProxy);
        Log.d(TAG, "findPointDecorate=" + mCurProxy);
        return pointProxy;
    }

    private void bringProxyToFront(LvDecorateBaseProxy proxy) {
        // Nothing is reordered when there is no proxy or no view yet.
        if(null == proxy || null == proxy.getDecorateView()) {
            return;
        }

        ((View) proxy.getDecorateView()).bringToFront();
        // The proxy moves to the end of its own type's list, and z values are renumbered. Hitting
        // A in [A,B,C] gives [B,C,A] with z 0, 1, 2. Other types' lists are untouched.
        if(proxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_ANIM_STICKER) {
            mStickerProxyList.remove(proxy);
            mStickerProxyList.add(proxy);
            updateProxyZValue(mStickerProxyList);
        } else if(proxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_TEXT_CAPTION) {
            mTextCaptionProxyList.remove(proxy);
            mTextCaptionProxyList.add(proxy);
            updateProxyZValue(mTextCaptionProxyList);
        } else if(proxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_LABEL) {
            mLabelProxyList.remove(proxy);
            mLabelProxyList.add(proxy);
            updateProxyZValue(mLabelProxyList);
        }
    }

    private void updateProxyZValue(List<LvDecorateBaseProxy> proxyList) {
        for(int i = 0; i < proxyList.size(); i++) {
            LvDecorateBaseProxy proxy = proxyList.get(i);
            // Z values always equal list positions, 0 to size-1, after each renumbering.
            proxy.setZValue(i);
        }
    }

    /**
     * Deactivates every listed proxy and resets its confirm flag. mCurProxy itself is left as it
     * is, and callers clear it when needed.
     */
    public void clearActive() {
        for (LvDecorateBaseProxy proxy : mStickerProxyList) {
            if (null != proxy) {
                proxy.setActive(false);
                proxy.setChangeConfirmActive(false);
            }
        }

        for(LvDecorateBaseProxy proxy : mTextCaptionProxyList) {
            if (null != proxy) {
                proxy.setActive(false);
                proxy.setChangeConfirmActive(false);
            }
        }

        for(LvDecorateBaseProxy proxy : mLabelProxyList) {
            if (null != proxy) {
                proxy.setActive(false);
                proxy.setChangeConfirmActive(false);
            }
        }

        invalidate();
    }

    /**
     * Unlike clearActive, the confirm flags are left unchanged here.
     */
    private void clearActiveExclude(LvDecorateBaseProxy excludeProxy) {
        for (LvDecorateBaseProxy proxy : mStickerProxyList) {
            if (null != proxy && proxy != excludeProxy) {
                proxy.setActive(false);
            }
        }

        for(LvDecorateBaseProxy proxy : mTextCaptionProxyList) {
            if (null != proxy && proxy != excludeProxy) {
                proxy.setActive(false);
            }
        }

        for(LvDecorateBaseProxy proxy : mLabelProxyList) {
            if (null != proxy && proxy != excludeProxy) {
                proxy.setActive(false);
            }
        }

        invalidate();
    }

    /**
     * Forwarded to every listed proxy, including soft-deleted ones.
     */
    public void releaseVideoRender() {
        for (LvDecorateBaseProxy proxy : mStickerProxyList) {
            if (null != proxy) {
                proxy.releaseVideoRender();
            }
        }

        for (LvDecorateBaseProxy proxy : mTextCaptionProxyList) {
            if (null != proxy) {
                proxy.releaseVideoRender();
            }
        }

        for(LvDecorateBaseProxy proxy : mLabelProxyList) {
            if (null != proxy) {
                proxy.releaseVideoRender();
            }
        }
    }

    /**
     * The ratio is stored at once. The rect is computed in a posted runnable so that the drawing
     * rect reflects the laid-out size. For a 1080×1920 view and a ratio of 16/9, realHeight is 607
     * and topMargin is 656, giving (0,656,1080,1263).
     */
    public void calcVisibleDrawRect(final float videoRatio) {
        mVideoRatio = videoRatio;
        post(new Runnable() {
            @Override
            public void run() {
                Rect videoRect = new Rect();
                getDrawingRect(videoRect);
                if(mVideoRatio < 1) {
                    mVisibleDrawRect = new RectF(videoRect.left, videoRect.top, videoRect.right, videoRect.bottom);
                } else {
                    int realHeight = (int)((videoRect.right - videoRect.left) / mVideoRatio);
                    int topMargin = (videoRect.bottom-videoRect.top-realHeight)/2;
                    mVisibleDrawRect = new RectF(0, topMargin, videoRect.right, realHeight+topMargin);
                }
                invalidate();
            }
        });

    }

    public void addDecorate(LvDecorateBaseProxy proxy) {
        if(null == proxy) {
            return;
        }
        // A new proxy starts in STATE_ADD. It is deselected from nothing else, built, appended on
        // top with z equal to its index, and becomes the active current proxy.
        proxy.setState(LvDecorateBaseProxy.STATE_ADD);
        isSwitchDecorate = true;
        clearActive();
        if(proxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_ANIM_STICKER) {
            addStickerItem(proxy);
            mStickerProxyList.add(proxy);
            proxy.setZValue(mStickerProxyList.size() - 1);
        } else if(proxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_TEXT_CAPTION) {
            addTextCaptionItem(proxy);
            mTextCaptionProxyList.add(proxy);
            proxy.setZValue(mTextCaptionProxyList.size() - 1);
        } else if(proxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_LABEL) {
            addLabelItem(proxy);
            mLabelProxyList.add(proxy);
            proxy.setZValue(mLabelProxyList.size() - 1);
        }
        mCurProxy = proxy;
        proxy.setActive(true);
    }

    /**
     * 完全移除装饰
     * @param proxy
     */
    public void removeDecorate(LvDecorateBaseProxy proxy) {
        // Removes only the view and releases the proxy. The lists and mCurProxy are untouched, so
        // the delete path pairs it with removeDecorateFromList.
        if(null == proxy) {
            return;
        }
        if(proxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_ANIM_STICKER) {
            mStickerContainerLayout.removeView((View)proxy.getDecorateView());
        } else if(proxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_TEXT_CAPTION) {
            mTextCaptionContainerLayout.removeView((View)proxy.getDecorateView());
        } else if(proxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_LABEL) {
            mLabelContainerLayout.removeView((View)proxy.getDecorateView());
        }
        proxy.setActive(false);
        proxy.release();
    }

    public void removeDecorateFromList(LvDecorateBaseProxy proxy) {
        if(null == proxy) {
            return;
        }
        // The proxy is looked up only in the list of its own type.
        if(proxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_ANIM_STICKER) {
           if(mStickerProxyList.contains(proxy)) {
               mStickerProxyList.remove(proxy);
           }
        } else if(proxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_TEXT_CAPTION) {
           if(mTextCaptionProxyList.contains(proxy)) {
              mTextCaptionProxyList.remove(proxy);
           }
        } else if(proxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_LABEL) {
          if(mLabelProxyList.contains(proxy)) {
              mLabelProxyList.remove(proxy);
          }
        }
    }

    /**
     * 不在显示列表中显示
     * @param proxy
     */
    public void deleteDecorate(LvDecorateBaseProxy proxy) {
        // Soft delete. A proxy still in STATE_ADD keeps that state. Others become STATE_DELETE,
        // which hit-testing, showAllDecorate, the valid counts and the time-visibility check skip.
        // The view is hidden, not removed.
        if(proxy.getState() != LvDecorateBaseProxy.STATE_ADD) {
            proxy.setState(LvDecorateBaseProxy.STATE_DELETE);
        }
        proxy.getDecorateView().hideDecorate();
        if(proxy != null) {
            proxy.setActive(false);
        }
        invalidate();
    }

    public void hideAllDecorate() {
        // Deactivates and hides every listed view without changing states, so showAllDecorate can
        // restore all that are not deleted.
        for (LvDecorateBaseProxy proxy : mStickerProxyList) {
            if (null != proxy) {
                proxy.setActive(false);
                if (null != proxy.getDecorateView()) {
                    proxy.getDecorateView().hideDecorate();
                }
            }
        }

        for(LvDecorateBaseProxy proxy : mTextCaptionProxyList) {
            if (null != proxy) {
                proxy.setActive(false);
                proxy.getDecorateView().hideDecorate();
            }
        }

        for(LvDecorateBaseProxy proxy : mLabelProxyList) {
            if (null != proxy) {
                proxy.setActive(false);
                proxy.getDecorateView().hideDecorate();
            }
        }

        invalidate();
    }

    public void showAllDecorate() {
        // Shows views again but does not restore active flags or the current selection.
        for (LvDecorateBaseProxy proxy : mStickerProxyList) {
            if (null != proxy && proxy.getState() != LvDecorateBaseProxy.STATE_DELETE && null != proxy.getDecorateView()) {
                proxy.getDecorateView().showDecorate();
            }
        }

        for(LvDecorateBaseProxy proxy : mTextCaptionProxyList) {
            if (null != proxy && proxy.getState() != LvDecorateBaseProxy.STATE_DELETE) {
                proxy.getDecorateView().showDecorate();
            }
        }

        for(LvDecorateBaseProxy proxy : mLabelProxyList) {
            if (null != proxy && proxy.getState() != LvDecorateBaseProxy.STATE_DELETE) {
                proxy.getDecorateView().showDecorate();
            }
        }
    }

    public void clearAllDecorate() {
        // Drops every proxy and child view and clears the current selection.
        mStickerProxyList.clear();
        mTextCaptionProxyList.clear();
        mLabelProxyList.clear();
        mStickerContainerLayout.removeAllViews();
        mTextCaptionContainerLayout.removeAllViews();
        mLabelContainerLayout.removeAllViews();
        mCurProxy = null;
        invalidate();
    }

    private void addStickerItem(final LvDecorateBaseProxy stickerProxy) {
        // The decoration is cast to LvAnimSticker. The view is added only when the sticker file
        // exists, and otherwise only an error is logged.
        LvAnimSticker lvBaseDecoration = (LvAnimSticker)stickerProxy.getDecoration();
        LvStickerView stickerView = new LvStickerView(getContext());
        String iconPath = lvBaseDecoration.getStickerPath();
        if (FileUtils.isFileExist(iconPath)) {
            stickerView.loadSticker(iconPath);

            int viewSize;
            // A square view whose side is scaled by THIRD_SCALE when the ratio is 1 or more. It is
            // centred in its container.
            if(mVideoRatio >= 1) {
                viewSize = (int)(mStickerViewWidth * ScaleAnimTool.THIRD_SCALE);
            } else {
                viewSize = mStickerViewWidth;
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewSize, viewSize);
            lp.gravity = Gravity.CENTER;

            mStickerContainerLayout.addView(stickerView, lp);
            stickerProxy.setDecorateView(stickerView);
            setDefaultDecoratePoint(stickerProxy);
            // Called after setDefaultDecoratePoint has only posted its work, so the corner points
            // are not yet set at this moment.
            stickerProxy.generateRenderBitmap();
        } else {
            Log.e(TAG, "sticker icon not exist!!!");
        }
    }

    private void addTextCaptionItem(final LvDecorateBaseProxy textProxy) {
        LvTextCaption textCaption = (LvTextCaption) textProxy.getDecoration();
        LvTextCaptionView textCaptionView = new LvTextCaptionView(getContext());
        textCaptionView.setDecorateBgColor(textCaption.getBgColor());
        textCaptionView.setTextColor(getResources().getColor(textCaption.getTextColor()));
        textCaptionView.setDecorateContent(textCaption.getText());

        // The caption spans the texture width, which can exceed the view width. Half the excess is
        // added to the side padding to keep the text inside the view. With a texture of 1200 and a
        // view of 1080, px is 60 and each side gets rp + 60.
        int layoutWidth = textureViewWidth;
        int layoutHeight;

        int px = (textureViewWidth - getWidth()) / 2;
        int rp = mTextCaptionPaddingLeftRight;
        int bp = mTextCaptionPaddingTopBottom;
        textCaptionView.setPadding(rp + px, bp, rp + px, bp);

        if(mVideoRatio < 1) {
            layoutHeight = mTextCaptionBgHeight;
        } else {
            layoutHeight = (int)(mTextCaptionBgHeight * ScaleAnimTool.THIRD_SCALE);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
        lp.gravity = Gravity.CENTER;

        mTextCaptionContainerLayout.addView(textCaptionView, lp);
        textProxy.setDecorateView(textCaptionView);
        setDefaultDecoratePoint(textProxy);
        textProxy.generateRenderBitmap();
    }

    private void addLabelItem(final LvDecorateBaseProxy labelProxy) {
        LvLabel labelCaption = (LvLabel) labelProxy.getDecoration();
        LvLabelView labelView = new LvLabelView(getContext());
        labelView.adapterVideoRatio(mVideoRatio);
        labelView.updateViewSize();
        labelView.setDecorateContent(labelCaption.getLabelContent());
        labelView.setDecorateIdentifyIcon(labelCaption.getLabelIconResId());

        // A label wraps its content and hangs from the left margin.
        int layoutWidth = LayoutParams.WRAP_CONTENT;
        int layoutHeight = LayoutParams.WRAP_CONTENT;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
        lp.gravity = Gravity.LEFT;

        // Below ratio 1, the top is a third of the view height. Otherwise it is a third of the
        // visible height plus the letterbox band above it. With a view height of 1920 and a
        // visible height of 607, that is 202.3 + 656.5, truncated to 858. mVisibleDrawRect must
        // already be set.
        int topMargin = (int)((mVisibleDrawRect.bottom - mVisibleDrawRect.top) / 3.0f + (getHeight() - (mVisibleDrawRect.bottom - mVisibleDrawRect.top)) / 2.0f);
        lp.topMargin = mVideoRatio < 1 ? getHeight() / 3 : topMargin;
        lp.leftMargin = mLabelMarginLeftDefault;

        mLabelContainerLayout.addView(labelView, lp);
        labelProxy.setDecorateView(labelView);
        setDefaultDecoratePoint(labelProxy);
        labelProxy.generateRenderBitmap();
    }

    /**
     * 贴纸初始化的时候的位置,居中
     * @param proxy
     */
    private void setDefaultDecoratePoint(final LvDecorateBaseProxy proxy) {
        // A null proxy, such as on a size change with nothing selected, is ignored. The work is
        // posted so that getWidth and the proxy's draw sizes reflect layout. The corner order
        // built below is the one dispatchDraw indexes into.
        if(null == proxy) {
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                int leftTop = 0;
                int rightBottom = 0;
                int top = 0;
                int bottom = 0;
                if(proxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_ANIM_STICKER) {
                    // Stickers are centred. A 300×300 sticker in a 1080×1920 view spans (390,810)
                    // to (690,1110).
                    leftTop = (getWidth() - proxy.getDrawWidth()) / 2;
                    rightBottom = proxy.getDrawWidth() + leftTop;

                    top = (getHeight() - proxy.getDrawHeight()) / 2;
                    bottom = proxy.getDrawHeight() + top;
                } else if(proxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_LABEL) {
                    // Labels use the same left margin and top offset as addLabelItem, so the
                    // corners line up with the view.
                    top = (int)((mVisibleDrawRect.bottom - mVisibleDrawRect.top) / 3.0f + (getHeight() - (mVisibleDrawRect.bottom - mVisibleDrawRect.top)) / 2.0f);
                    leftTop = mLabelMarginLeftDefault;
                    rightBottom = leftTop + proxy.getDrawWidth();
                    top = mVideoRatio < 1 ? getHeight() / 3 : top;
                    bottom = top + proxy.getDrawHeight();

                } else if(proxy.getDecorateType() == AbsDecorate.DECORATE_TYPE_TEXT_CAPTION) {
                    int drawWidth = proxy.getDecorateView().getDecorateWidth();
                    LvLog.d(TAG, "decorateWidth = %d", Integer.valueOf(drawWidth));
                    // Captions span the full view width as a vertically centred strip of caption
                    // height, scaled when the ratio is 1 or more. An unknown type leaves every
                    // corner at zero.
                    leftTop = 0;
                    rightBottom = getWidth();

                    int clipHeight = mVideoRatio < 1 ? mTextCaptionBgHeight : (int)(mTextCaptionBgHeight * ScaleAnimTool.THIRD_SCALE);

                    top = (getHeight() - clipHeight) / 2;
                    bottom = (getHeight() - clipHeight) / 2 + clipHeight;
                }

                PointF leftTopPointF = new PointF((float)leftTop, (float)top);
                PointF leftBottomPointF = new PointF((float)leftTop, (float)bottom);
                PointF rightBottomPointF = new PointF((float)rightBottom, (float)bottom);
                PointF rightTopPointF = new PointF((float)rightBottom, (float)top);

                List<PointF> rectPointList = new ArrayList<>();
                rectPointList.add(leftTopPointF);
                rectPointList.add(leftBottomPointF);
                rectPointList.add(rightBottomPointF);
                rectPointList.add(rightTopPointF);

                proxy.setRectanglePointList(rectPointList);
                invalidate();
            }
        });

    }

    /**
     * Posts the call, which then posts again in setDefaultDecoratePoint, so the points are
     * recomputed after the new size has been laid out.
     */
    private void updateProxyRectPointBySizeChanged() {
        post(new Runnable() {
            @Override
            public void run() {
                setDefaultDecoratePoint(mCurProxy);
            }
        });
    }

    public void setVideoRatio(float videoRatio) {
        // Updates only the stored ratio and the stroke width. The visible rect is recalculated
        // only by calcVisibleDrawRect.
        mVideoRatio = videoRatio;
        if(null != mRectPaint) {
            float lineWidth = mVideoRatio < 1 ? 1.5f : ScaleAnimTool.THIRD_SCALE * 1.5f;
            mRectPaint.setStrokeWidth(ScreenUtils.dpToPx(getContext(), lineWidth));
        }
    }

    /**
     * Returns the live list, so changes made by callers affect hit-testing and z-order.
     */
    public List<LvDecorateBaseProxy> getStickerProxyList() {
        return mStickerProxyList;
    }

    /**
     * Counts proxies in any state except STATE_DELETE, so newly added ones are included.
     */
    public int getValidStickerProxyCount() {
        int validCount = 0;
        for (LvDecorateBaseProxy proxy : mStickerProxyList) {
            if (null != proxy && proxy.getState() != LvDecorateBaseProxy.STATE_DELETE) {
                validCount++;
            }
        }
        return validCount;
    }

    public List<LvDecorateBaseProxy> getTextCaptionProxyList() {
        return mTextCaptionProxyList;
    }

    public int getValidTextCaptionProxyCount() {
        int validCount = 0;
        for(LvDecorateBaseProxy proxy : mTextCaptionProxyList) {
            if (null != proxy && proxy.getState() != LvDecorateBaseProxy.STATE_DELETE) {
                validCount++;
            }
        }
        return validCount;
    }

    public List<LvDecorateBaseProxy> getLabelProxyList() {
        return mLabelProxyList;
    }

    public int getValidLabelCaptionProxyCount() {
        int validCount = 0;
        for(LvDecorateBaseProxy proxy : mLabelProxyList) {
            if (null != proxy && proxy.getState() != LvDecorateBaseProxy.STATE_DELETE) {
                validCount++;
            }
        }
        return validCount;
    }

    /**
     * May be null. Every callback site checks it first.
     */
    public void setDecorateTouchEventListener(LvDecorateRectView.OnTouchListener listener) {
        mDecorateTouchEventListener = listener;
    }

    public LvDecorateBaseProxy getCurrProxy() {
        return mCurProxy;
    }

    /**
     * Only stores the time. changeDecorateVisibleByTime applies it to views, and hit-testing and
     * overlays read it directly.
     */
    public void setTimelinePos(long ms) {
        mCurrentTimeMs = ms;
    }

    public void changeDecorateVisibleByTime() {
        // Soft-deleted proxies are skipped, so their views stay hidden whatever the time.
        for (LvDecorateBaseProxy proxy : mStickerProxyList) {
            checkDecorateVisibleForProxy(proxy);
        }

        for(LvDecorateBaseProxy proxy : mTextCaptionProxyList) {
            checkDecorateVisibleForProxy(proxy);
        }

        for(LvDecorateBaseProxy proxy : mLabelProxyList) {
            checkDecorateVisibleForProxy(proxy);
        }
        invalidate();
    }

    private void checkDecorateVisibleForProxy(LvDecorateBaseProxy proxy) {
        if (null != proxy && proxy.getState() != LvDecorateBaseProxy.STATE_DELETE) {
            proxy.changeDecorateVisibleByTime(mCurrentTimeMs);
        }
    }

    /**
     * onTouchDown's return value is ignored by this view. onDrag's last argument is true once a
     * move step reaches the touch slop.
     */
    public static interface OnTouchListener {
        boolean onTouchDown(LvDecorateBaseProxy decorateBaseProxy);
        void onSingleTapConfirmed(LvDecorateBaseProxy decorateBaseProxy, MotionEvent e, boolean isSwitchDecorate);
        void onDoubleTap(LvDecorateBaseProxy decorateBaseProxy, MotionEvent e, boolean isSwitchDecorate);
        void onScale(LvDecorateBaseProxy decorateBaseProxy, float scale);
        void onRotate(LvDecorateBaseProxy decorateBaseProxy, float rote);
        void onDrag(LvDecorateBaseProxy decorateBaseProxy, PointF prevPoint, PointF currentPoint, boolean isClick);
        void onDel(LvDecorateBaseProxy decorateBaseProxy);
        void onBeyondDrawRectClick();
    }

    /**
     * Must be called before a caption is added, because the width becomes that caption's layout
     * width. A width of 0 gives a caption view with no width.
     */
    public void setTextureViewSize(int textureViewWidth, int textureViewHeight) {
        this.textureViewWidth = textureViewWidth;
        this.textureViewHeight = textureViewHeight;
    }

}
