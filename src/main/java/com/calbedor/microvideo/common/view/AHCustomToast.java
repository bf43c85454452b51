/*
 * Shows short centered messages, either as a platform Toast or, when notifications are reported
 * disabled, by adding the same view straight into an activity window and removing it after a
 * timer. The static show helpers cancel the toast held in a weak static reference, build a new
 * instance, show it and store it as the latest, so each call replaces the one before. The helpers
 * that take a duration or an icon pass through a small thread pool and then post to the main
 * looper, where all view work runs. Instance make methods inflate a layout, set width limits, text
 * and an optional one-shot frame animation, then call setView. show() and cancel() take the
 * platform or window path chosen once in the constructor.
 */
package com.calbedor.microvideo.common.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自定义Toast
 *
 */
public class AHCustomToast extends Toast {

    /**
     * 普通文字Toast，长度自适应
     */
    public static final int TOAST_TYPE_PLAIN_TEXT = 0;
    /**
     * 图标+文本成功Toast
     */
    public static final int TOAST_TYPE_SUCCESS    = 1;
    /**
     * 图标+文本失败Toast
     */
    public static final int TOAST_TYPE_FAIL       = 2;
    /**
     * 图标+文本警告Toast
     */
    public static final int TOAST_TYPE_MARK       = 3;
    /**
     * 自定义图标
     */
    private static final int TOAST_TYPE_ICON_CUSTOM = 4;

    /**
     * Source retention means the annotation is dropped at compile time and declares no allowed
     * values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {
    }

    /**
     * Shared main-looper handler, so the async helpers build and show views on the UI thread.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * The pool threads only post a Runnable to sHandler and do no view work. Runnables from
     * separate calls may reach the main queue in any order.
     */
    private static ExecutorService sThreadPool = Executors.newFixedThreadPool(3);

    /**
     * Root of the most recently inflated layout, replaced by every make call. Stays null until one
     * runs, and again if inflation returns null.
     */
    private RelativeLayout mToastLayout;
    /**
     * Context from the constructor, used for inflation, resources and the notification check.
     */
    private Context          mContext;

    /**
     * Toast动态文本最大宽度
     */
    private final int MAX_WIDTH_TEXT;
    /**
     * Toast动态图标最大宽度
     */
    private final int MAX_WIDTH_ICON;
    /**
     * Toast文本的最小宽度
     */
    private final int MIN_WIDTH_TEXT;
    /**
     * Toast图标的最小宽度
     */
    private final int MIN_WIDTH_ICON;

    /**
     * 消息通知是否关闭时，使用的兼容Toast
     */
    private boolean isUseCompatToast;
    /**
     * 管理窗口
     */
    private WindowManager mWindowManager;
    /**
     * 如果消息通知权限被关闭，获取的ToastRootView
     */
    private View          mToastRootView;
    /**
     * 处理Compat消息被取消的handler
     */
    private Handler       mCancelHandler;

    /**
     * 保存最新消息提醒的引用
     */
    private static WeakReference<AHCustomToast> sLatestToastReference;

    /**
     * Activity引用，当消息通知权限被关闭时，使用的兼容toast中，需要使用到
     */
    private static WeakReference<Activity> sCurrentActivity;

    /**
     * 获取当前Activity
     *
     * @return
     */
    private static Activity getCurrentActivity() {
        // Null both when no activity was ever recorded and when the weak referent has been
        // collected.
        if (sCurrentActivity == null) {
            return null;
        } else {
            return sCurrentActivity.get();
        }
    }

    /**
     * 设置当前Activity
     *
     * @param activity
     */
    public static void setCurrentActivity(Activity activity) {
        // A null argument is ignored, so the last non-null activity stays recorded until it is
        // garbage collected.
        if (activity != null) {
            sCurrentActivity = new WeakReference<>(activity);
        }
    }

    /**
     * Runs synchronously on the calling thread, unlike the four-argument overload, and always uses
     * LENGTH_SHORT.
     */
    public static void makeTextShow(Context context, int toastType, String text) {
        if (context == null) {
            return;
        }

        // Cancelling first keeps only one toast from these helpers on screen.
        cancelLatestToast();
        final AHCustomToast toast = new AHCustomToast(context);
        toast.makeText(context, toastType, text, LENGTH_SHORT);
        // A finishing activity gets no show call, yet the toast is still stored as the latest
        // below.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                toast.show();
            }
        } else {
            toast.show();
        }
        saveLatestToast(toast);
    }

    /**
     * 创建AHCustomToast对象
     */
    public static AHCustomToast makeText(Context context, CharSequence text, int duration) {
        // Unlike the show helpers, these factories neither cancel the previous toast nor record
        // this one. The caller must call show() itself.
        if (context == null) {
            return null;
        }
        AHCustomToast toast = new AHCustomToast(context);
        // String.valueOf turns a null CharSequence into the text "null", which the plain text path
        // then displays.
        toast.makeText(context, TOAST_TYPE_PLAIN_TEXT, String.valueOf(text), duration);
        return toast;
    }

    /**
     * 创建AHCustomToast对象
     */
    public static AHCustomToast makeText(Context context, int msgResId, int duration) {
        if (context == null) {
            return null;
        }
        AHCustomToast toast = new AHCustomToast(context);
        // Resolves the resource id with the given context, so an invalid id throws before any
        // toast is built.
        toast.makeText(context, TOAST_TYPE_PLAIN_TEXT, context.getString(msgResId), duration);
        return toast;
    }

    /**
     * Can be called from any thread. The work is handed to the pool and then to the main looper,
     * so it returns before the toast exists.
     */
    public static void makeTextShow(final Context context, final int toastType, final String text, final int duration) {
        if (context == null) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancel, build, show and save all run inside one main-thread Runnable, so
                        // they cannot interleave with another helper call.
                        cancelLatestToast();
                        final AHCustomToast toast = new AHCustomToast(context);
                        toast.makeText(context, toastType, text, duration);
                        toast.show();
                        saveLatestToast(toast);
                    }
                });
            }
        });
    }

    /**
     * 创建文本+图标，长度自适应的Toast并直接显示
     *
     * @param context         上下文
     * @param imageResourceId 图标资源id
     * @param msg             文本信息
     * @param duration        显示时长
     */
    public static void makeTextForIconShow(final Context context, final int imageResourceId, final String msg, final int duration) {
        if (context == null) {
            return;
        }
        // Same pool then main-looper path as the four-argument makeTextShow, with an icon resource
        // instead of a preset type.
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cancelLatestToast();
                        final AHCustomToast toast = new AHCustomToast(context);
                        toast.makeTextForIcon(context, imageResourceId, msg, duration);
                        toast.show();
                        saveLatestToast(toast);
                    }
                });
            }
        });
    }

    /**
     * 创建文本+图标，长度自适应的Toast
     *
     * @param context         上下文
     * @param imageResourceId 图标资源id
     * @param msg             文本信息
     * @param duration        显示时长
     * @return 自定义Toast
     */
    public AHCustomToast makeTextForIcon(final Context context, int imageResourceId, final String msg, int duration) {
        // The context parameter is not read here; inflation uses mContext from the constructor.
        setDuration(duration);
        // Both icon variants and the preset types share this layout, and each one looks up the
        // R.id.image and R.id.message children.
        mToastLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.lv_common_layout_toast_icon, null);
        if (mToastLayout != null) {
            ImageView imageView = (ImageView) mToastLayout.findViewById(R.id.image);
            TextView textView = (TextView) mToastLayout.findViewById(R.id.message);
            if (imageView != null) {
                imageView.setImageResource(imageResourceId);
            }
            if (textView != null) {
                // Max and min are both set to MAX_WIDTH_ICON's derivation (205 minus 40 through
                // dpToPxInt), so the text width is effectively fixed. For example, 410 − 80 gives
                // a 330 px box.
                textView.setMaxWidth(MAX_WIDTH_ICON);
                textView.setMinWidth(MIN_WIDTH_ICON);
                textView.setText(msg);
                autoSetGravity(textView);
            }
        }
        setView(mToastLayout);
        return this;
    }

    /**
     * 创建文本+图标，长度自适应的Toast并直接显示
     *
     * @param context  上下文
     * @param msg      文本信息
     * @param duration 显示时长
     */
    public static void makeTextForIconShow(final Context context, final Bitmap bitmap, final String msg, final int duration) {
        // Bitmap version of the icon helper. The bitmap is captured and used later on the main
        // thread.
        if (context == null) {
            return;
        }
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cancelLatestToast();
                        final AHCustomToast toast = new AHCustomToast(context);
                        toast.makeTextForIcon(context, bitmap, msg, duration);
                        toast.show();
                        saveLatestToast(toast);
                    }
                });
            }
        });
    }

    /**
     * 创建文本+图标，长度自适应的Toast
     *
     * @param context  上下文
     * @param msg      文本信息
     * @param duration 显示时长
     * @return 自定义Toast
     */
    public AHCustomToast makeTextForIcon(final Context context, Bitmap bitmap, final String msg, int duration) {
        // Differs from the resource-id version by using setImageBitmap and by setting no width
        // limits on the message.
        setDuration(duration);
        mToastLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.lv_common_layout_toast_icon, null);
        if (mToastLayout != null) {
            ImageView imageView = (ImageView) mToastLayout.findViewById(R.id.image);
            TextView textView = (TextView) mToastLayout.findViewById(R.id.message);
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
            if (textView != null) {
                textView.setText(msg);
                autoSetGravity(textView);
            }
        }
        setView(mToastLayout);
        return this;
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public AHCustomToast(Context context) {
        // Width limits are computed once per instance from this context's metrics, before the
        // notification check.
        super(context);
        mContext = context;
        // MAX_WIDTH_TEXT is the ScreenUtils.dpToPxInt result for 205. If that returns 410, the
        // icon width below is 410 − 80 = 330.
        MAX_WIDTH_TEXT = ScreenUtils.dpToPxInt(context, 205f);
        MAX_WIDTH_ICON = MAX_WIDTH_TEXT - ScreenUtils.dpToPxInt(context, 40f);
        // Half the screen width truncated to int. A 1080 px wide screen gives 540.
        MIN_WIDTH_TEXT = (int) (ScreenUtils.getScreenWidth(context) * 0.5f);
        MIN_WIDTH_ICON = MAX_WIDTH_TEXT - ScreenUtils.dpToPxInt(context, 40f);

        // The compat window path is chosen only when areNotificationsEnabled() reports false. The
        // choice is fixed for the toast's lifetime.
        isUseCompatToast = !AHNotificationManagerCompat.from(mContext).areNotificationsEnabled();
        if (isUseCompatToast) {
            Context windowContext = mContext;
            // An Application context is swapped for the recorded activity, whose window manager is
            // then used for addView.
            if (windowContext instanceof Application) {
                windowContext = getCurrentActivity();
            }
            if (windowContext != null) {
                mWindowManager = (WindowManager) windowContext.getSystemService(Context.WINDOW_SERVICE);
                // Main-looper handler; the delayed message from showCompatToast arrives here and
                // ends the toast through cancel().
                mCancelHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        cancel();
                    }
                };
            } else {
                // With no window context available, the instance falls back to the platform Toast
                // even though notifications are off.
                isUseCompatToast = false;
            }
        }

        // Runs last, so the center gravity applies to the platform path. The compat path sets its
        // own gravity in showCompatToast.
        initDefaultLayout();
    }

    /**
     * 创建自定义Toast，长度根据最大和最小进行自适应
     *
     * @param context   上下文
     * @param toastType 类型枚举
     * @param msg       提示文本信息
     * @return 自定义Toast
     */
    public AHCustomToast makeText(Context context, int toastType, String msg) {
        // Passes 0, which is Toast.LENGTH_SHORT.
        return makeText(context, toastType, msg, 0);
    }

    /**
     * 创建自定义Toast，长度根据最大和最小进行自适应
     *
     * @param context   上下文
     * @param toastType 类型枚举
     * @param msg       提示文本信息
     * @param duration  显示时长
     * @return 自定义Toast
     */
    public AHCustomToast makeText(Context context, int toastType, String msg, int duration) {
        // Duration is stored before the branch. showCompatToast reads it through getDuration() to
        // choose its timer.
        setDuration(duration);
        if (toastType == TOAST_TYPE_PLAIN_TEXT) {
            makeShowText(msg, duration);
        } else {
            // Non-plain types inflate the icon layout here. If inflation returns null, no view is
            // set for this toast.
            mToastLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.lv_common_layout_toast_icon, null);
            if (mToastLayout != null) {
                // Any type other than 1, 2 or 3, including 4, reaches the default branch of
                // makeShowTextWithIcon.
                makeShowTextWithIcon(toastType, msg);
            }
        }
        return this;
    }

    /**
     * 创建纯文字Toast
     *
     * @param text     文本内容
     * @param duration 显示时长
     * @return
     */
    private AHCustomToast makeShowText(String text, int duration) {
        // The duration parameter is not read; the caller already applied it with setDuration.
        mToastLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.lv_common_layout_toast, null);

        if (mToastLayout != null) {
            TextView textView = mToastLayout.findViewById(R.id.message);
            if (textView != null) {
                textView.setMaxWidth(MAX_WIDTH_TEXT);
                textView.setMinWidth(MIN_WIDTH_TEXT);
                // Null or empty text becomes an empty string, so the view still shows with its
                // minimum width.
                textView.setText(TextUtils.isEmpty(text) ? "" : text);
                autoSetGravity(textView);
            }
        }
        setView(mToastLayout);
        return this;
    }

    /**
     * 创建文本+图标的Toast，图标帧动画按类型选择
     */
    private AHCustomToast makeShowTextWithIcon(int toastType, String text) {
        // Only needed when called without a prior inflation. From makeText the layout is already
        // present.
        if (mToastLayout == null) {
            mToastLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.lv_common_layout_toast_icon, null);
        }
        final ImageView imageView = (ImageView) mToastLayout.findViewById(R.id.image);
        TextView textView = (TextView) mToastLayout.findViewById(R.id.message);
        AnimationDrawable animDrawable;
        // Each preset type builds a fresh one-shot AnimationDrawable and starts it right away, so
        // it plays once on attach and stops on its last frame.
        switch (toastType) {
            case TOAST_TYPE_SUCCESS:
                if (imageView != null) {
                    animDrawable = new AnimationDrawable();
                    // Frame times are milliseconds: 27 success frames × 67 ms ≈ 1.8 s of
                    // animation.
                    addSuccessFrame(animDrawable, 67);
                    animDrawable.setOneShot(true);
                    imageView.setImageDrawable(animDrawable);
                    animDrawable.start();
                }
                if (textView != null) {
                    textView.setMaxWidth(MAX_WIDTH_ICON);
                    textView.setText(TextUtils.isEmpty(text) ? "" : text);
                    autoSetGravity(textView);
                }
                break;
            case TOAST_TYPE_FAIL:
                if (imageView != null) {
                    animDrawable = new AnimationDrawable();
                    // 17 fail frames × 34 ms = 578 ms.
                    addFailFrame(animDrawable, 34);
                    animDrawable.setOneShot(true);
                    imageView.setImageDrawable(animDrawable);
                    animDrawable.start();
                }
                if (textView != null) {
                    textView.setMaxWidth(MAX_WIDTH_ICON);
                    textView.setText(TextUtils.isEmpty(text) ? "" : text);
                    autoSetGravity(textView);
                }
                break;
            case TOAST_TYPE_MARK:
                if (imageView != null) {
                    animDrawable = new AnimationDrawable();
                    // 10 warn frames × 50 ms = 500 ms.
                    addWarnFrame(animDrawable, 50);
                    animDrawable.setOneShot(true);
                    imageView.setImageDrawable(animDrawable);
                    animDrawable.start();
                }
                if (textView != null) {
                    textView.setMaxWidth(MAX_WIDTH_ICON);
                    textView.setText(TextUtils.isEmpty(text) ? "" : text);
                    autoSetGravity(textView);
                }
                break;
            // Unrecognised types show the static mark drawable with no animation.
            default:
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.ahlib_common_toast_icon_mark);
                }
                if (textView != null) {
                    textView.setMaxWidth(MAX_WIDTH_ICON);
                    textView.setText(TextUtils.isEmpty(text) ? "" : text);
                    autoSetGravity(textView);
                }
        }
        setView(mToastLayout);
        return this;
    }

    /**
     * Frames are added in order 1 to 10, and the animation plays them in that order. Every frame
     * gets the same duration.
     */
    private void addWarnFrame(AnimationDrawable animDrawable, int duration) {
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_warn1), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_warn2), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_warn3), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_warn4), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_warn5), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_warn6), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_warn7), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_warn8), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_warn9), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_warn10), duration);
    }

    /**
     * Seventeen frames in order, all with the same duration.
     */
    private void addFailFrame(AnimationDrawable animDrawable, int duration) {
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_fail1), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_fail2), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_fail3), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_fail4), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_fail5), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_fail6), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_fail7), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_fail8), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_fail9), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_fail10), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_fail11), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_fail12), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_fail13), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_fail14), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_fail15), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_fail16), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_fail17), duration);
    }

    /**
     * Twenty-seven frames in order, all with the same duration.
     */
    private void addSuccessFrame(AnimationDrawable animDrawable, int duration) {
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success1), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success2), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success3), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success4), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success5), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success6), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success7), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success8), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success9), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success10), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success11), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success12), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success13), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success14), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success15), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success16), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success17), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success18), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success19), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success20), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success21), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success22), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success23), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success24), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success25), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success26), duration);
        animDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.ahlib_common_success27), duration);
    }

    /**
     * 初始化默认布局
     */
    private void initDefaultLayout() {
        // Zero x and y offsets keep the platform toast at the exact center.
        setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * 设置Toast的显示文本信息
     *
     * @param content 文本信息
     */
    public void setText(String content) {
        // Does nothing before a make call has inflated a layout. It updates the existing view in
        // place.
        if (mToastLayout != null) {
            TextView textView = (TextView) mToastLayout.findViewById(R.id.message);
            if (textView != null) {
                // Applies the plain-text maximum even when the current layout is the icon layout.
                textView.setMaxWidth(MAX_WIDTH_TEXT);
                textView.setText(TextUtils.isEmpty(content) ? "" : content);
                autoSetGravity(textView);
            }
        }
    }

    /**
     * 设置文本居中显示
     *
     * @param textView 文本控件
     */
    private void autoSetGravity(TextView textView) {
        textView.setGravity(Gravity.CENTER);
    }

    /**
     * A weak reference lets a finished toast be collected even while it is the latest.
     */
    private static void saveLatestToast(AHCustomToast toast) {
        if (toast == null) {
            return;
        }
        sLatestToastReference = new WeakReference<>(toast);
    }

    /**
     * 取消最新的Toast信息
     */
    public static void cancelLatestToast() {
        // A collected or never-set reference means there is nothing to cancel.
        if (sLatestToastReference != null) {
            AHCustomToast latestToast = sLatestToastReference.get();
            if (latestToast != null) {
                latestToast.cancel();
            }
        }
    }

    /**
     * 获取当前Toast的View
     *
     * @return
     */
    public View getContentView() {
        // Null until a make method has inflated a layout.
        return mToastLayout;
    }

    /**
     * 如果没打开消息权限(此时Toast没法呼出)，则使用均需使用弹出自定义Toast
     */
    @Override
    public void show() {
        // The branch follows the flag fixed in the constructor, so a later change in notification
        // settings does not affect this instance.
        if (isUseCompatToast) {
            showCompatToast();
        } else {
            super.show();
        }
    }

    /**
     * 如果没打开消息权限(此时Toast没法呼出)，则均需采用更新cancel自定义Toast
     */
    @Override
    public void cancel() {
        // On the compat path this runs both from cancelLatestToast and from the delayed handler
        // message.
        if (isUseCompatToast) {
            cancelCompatToast();
        } else {
            super.cancel();
        }
    }

    /**
     * 显示自定义兼容版toast
     */
    private void showCompatToast() {
        // Uses the view set by the last make call. If none was set, addView fails inside the try
        // and nothing is shown.
        mToastRootView = getView();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        // Borrows the platform toast window animation so both paths enter and leave alike.
        params.windowAnimations = android.R.style.Animation_Toast;
        params.setTitle("CompatToast");
        // Not focusable and not touchable, so input goes to the window beneath. The screen stays
        // on while the view is attached.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.gravity = Gravity.CENTER;
        try {
            // The window manager comes from the activity or non-Application context chosen in the
            // constructor. If addView throws, the catch skips the cancel timer as well.
            mWindowManager.addView(mToastRootView, params);
            // LENGTH_LONG gives 3500 ms. Any other value, including LENGTH_SHORT (0) or a custom
            // number, gives 2000 ms.
            long delay = getDuration() == LENGTH_LONG ? 3500 : 2000;
            mCancelHandler.sendEmptyMessageDelayed(1, delay);
        } catch (Exception e) {
        }
    }

    /**
     * 取消自定义兼容版toast
     */
    private void cancelCompatToast() {
        try {
            // A second removal, such as a timer firing after cancelLatestToast, throws and is
            // caught, so it has no effect.
            mWindowManager.removeView(mToastRootView);
        } catch (Exception e) {
        }
    }

}
