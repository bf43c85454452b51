/*
 * Static entry points that show and hide tips through a RefreshableTopViewHolder. Each showTip
 * overload rejects a null holder or empty text and switches a RefreshableView holder to its
 * WITH_TIP model. It then gets a fresh AHTipView from the holder's RefreshableTopView, starts it,
 * and registers activity lifecycle callbacks that hide the tip when an activity resumes or stops.
 * sCallbacks keeps one registration per Activity context, so a newer tip replaces the older tip's
 * callbacks.
 */
package com.calbedor.microvideo.common.view.tipview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.common.view.RefreshableView;

public class TipViewController {

    /**
     * Maps an Activity context to the callbacks of its latest tip; an entry is replaced by the
     * next tip or removed when an activity is destroyed.
     */
    private static final Map<Context, Application.ActivityLifecycleCallbacks> sCallbacks =
            new HashMap<Context, Application.ActivityLifecycleCallbacks>();

    /**
     * 显示Tip
     * @param holder 持有者
     * @param text 文案
     * @param listener 监听器
     */
    public static void showTip(final RefreshableTopViewHolder holder, final String text, final View.OnClickListener listener) {

        // A null holder and null or empty text both show nothing.
        if (holder == null || TextUtils.isEmpty(text)) {
            return;
        }

        if(holder instanceof RefreshableView){
            ((RefreshableView) holder).setModel(RefreshableView.Model.WITH_TIP);
        }

        RefreshableTopView topView = holder.getRefreshableTopView();
        if (topView != null) {

            final AHTipView view = topView.addTipView();
            // 10,000,000 ms is about 2.8 hours, so in practice the tip stays until it is tapped,
            // scrolled away or hidden by the lifecycle callbacks.
            view.show(text, 10000000l);
            // A tap hides the tip first, then forwards the click to the caller's listener if one
            // was given.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideTip(holder);
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });

            registerActivityLifecycleCallbacks(view);
        }
    }

    public static void showTip(final RefreshableTopViewHolder holder, final String text, int iconId, final View.OnClickListener listener, long duration){
        if (holder == null || TextUtils.isEmpty(text)) {
            return;
        }

        if(holder instanceof RefreshableView){
            ((RefreshableView) holder).setModel(RefreshableView.Model.WITH_TIP);
        }

        RefreshableTopView topView = holder.getRefreshableTopView();
        if (topView != null) {

            final AHTipView view = topView.addTipView();

            // Ids of 0 or below skip the icon.
            if(iconId > 0){
                try {
                    Context context = view.getContext();
                    if(context != null){
                        Drawable drawable = context.getResources().getDrawable(iconId);
                        if(drawable != null){
                            // The icon is 12dp square with 5dp to the text; setCompoundDrawables
                            // draws with the bounds set here.
                            drawable.setBounds(0, 0, ScreenUtils.dpToPxInt(context, 12), ScreenUtils.dpToPxInt(context, 12));
                            view.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(context, 5));
                            view.setCompoundDrawables(drawable, null, null, null);
                        }
                    }
                } catch (Exception e){
                    // A failed icon lookup is printed and the tip is shown without an icon.
                    e.printStackTrace();
                }
            }

            // A duration of 0 or less becomes 2000 ms inside AHTipView.
            view.show(text, duration);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideTip(holder);
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });

            registerActivityLifecycleCallbacks(view);
        }
    }

    /**
     * 显示Tip
     * @param holder 持有者
     * @param text 内容
     * @param duration 展示时间
     */
    public static void showTip(RefreshableTopViewHolder holder, String text, long duration) {

        if (holder == null || TextUtils.isEmpty(text)) {
            return;
        }

        if(holder instanceof RefreshableView){
            ((RefreshableView) holder).setModel(RefreshableView.Model.WITH_TIP);
        }

        RefreshableTopView topView = holder.getRefreshableTopView();
        if (topView != null) {

            // No click listener is attached in this overload.
            AHTipView view = topView.addTipView();
            view.show(text, duration);

            registerActivityLifecycleCallbacks(view);
        }
    }

    /**
     * 隐藏Tip
     * @param holder 持有者
     */
    public static void hideTip(RefreshableTopViewHolder holder) {

        if (holder == null) {
            return;
        }
        RefreshableTopView topView = holder.getRefreshableTopView();
        if (topView != null) {
            // hide() only acts on a fully shown tip, so a call during the show animation has no
            // effect.
            topView.hideTipView();
        }
    }

    private static void registerActivityLifecycleCallbacks(final AHTipView tipView) {

        if (tipView == null) {
            return;
        }

        Application application = null;
        final Context context = tipView.getContext();
        // Only an Activity context yields an Application; for any other context no callbacks are
        // registered and the tip relies on its timer and scroll events.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            application =  activity.getApplication();
        }
        final Application finalApp = application;

        // These are Application-level callbacks, so they receive events from every activity in the
        // app, and they keep tipView and context referenced until they are unregistered.
        Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Both resume and stop hide the tip; hide() ignores a tip that is not fully shown.
                tipView.hide();
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                tipView.hide();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (finalApp != null) {
                    finalApp.unregisterActivityLifecycleCallbacks(this);
                }
                // Removes the map entry only while it still points to this registration, so a
                // newer tip's entry is kept.
                if (sCallbacks.get(context) == this) {
                    sCallbacks.remove(context);
                }
            }
        };

        // Each shown tip replaces the registration of the previous tip in the same activity.
        if (application != null) {
            // put hands back the older callbacks so they can be unregistered before the new ones
            // are registered.
            Application.ActivityLifecycleCallbacks previous = sCallbacks.put(context, callbacks);
            if (previous != null) {
                application.unregisterActivityLifecycleCallbacks(previous);
            }
            application.registerActivityLifecycleCallbacks(callbacks);
        }
    }


}
