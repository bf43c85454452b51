/*
 * Base for the app's activities, hooking shared work into the lifecycle. onCreate registers with
 * EventBus, builds the Dagger component that injects service, sets window flags and status-bar
 * text colour, plays the enter animation and adds the activity to the screen manager; onDestroy
 * undoes the registrations. onResume and onPause forward to UmsHelper and open or close a
 * page-view record described by the subclass's getUmsEvent. A SYSTEM language-change event
 * reapplies language settings after a delay and recreates the activity, then broadcasts follow-up
 * events. Helpers add or remove placeholder layouts beside a content view.
 */
package com.veldadex.android.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.veldadex.android.App;
import com.veldadex.android.R;
import com.veldadex.android.Utils.ActivityUtil;
import com.veldadex.android.Utils.AppDavikActivityMgr;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.FlutterSharePreference;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.Utils.NetUtil;
import com.veldadex.android.Utils.StatusBarUtil;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.common.utils.SearchCarHelper;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.language.CommSharedUtil;
import com.veldadex.android.language.MultiLanguageUtil;
import com.veldadex.android.net.NetworkModule;
import com.veldadex.android.net.NodeosApi;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.yesauto.http.RxHttp;
import com.yesauto.http.model.HttpParams;

import java.io.File;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Animation style values; only STYLE_BOTTOM_TOP selects a transition in onCreateAnim and
     * onFinishAnim, so NONE and STYLE_LEFT_RIGHT both leave the default transition.
     */
    public static final int NONE = 0;
    public static final int STYLE_BOTTOM_TOP = 1;
    /**
     * Starts as NONE. onCreateAnim reads it inside onCreate, so a subclass must call
     * setActivityAnimationStyle before super.onCreate for the enter animation to change.
     */
    private int activityAnimStyle = 0;
    private View mGroupView;
    public static final int STYLE_LEFT_RIGHT = 2;

    /**
     * Dagger component built once per onCreate; it fills service through deps.inject.
     */
    private Deps deps;
    @Inject
    public NodeosApi service;
    /**
     * Set by changeAppLanguage before recreate(); while true, onDestroy skips removing this
     * activity from the screen manager and just clears the flag.
     */
    public boolean isRecreate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // HTTP response cache lives in a "responses" folder under the app's cache directory and is
        // handed to NetworkModule.
        File httpCacheDirectory = new File(getCacheDir(), "responses");
        deps = DaggerDeps.builder()
                .networkModule(new NetworkModule(httpCacheDirectory))
                .build();
        deps.inject(BaseActivity.this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        StatusBarUtil.setStatusBarTextColor(this, true);
        // Runs after the window setup so the chosen enter transition applies to this activity's
        // opening.
        onCreateAnim();

        AppDavikActivityMgr.getScreenManager().addActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UmsHelper.onResume(App.getContext());
        // A page view starts only when the subclass supplies an event with a non-empty id; onPause
        // ends a record under the same id.
        if (getUmsEvent() != null && !TextUtils.isEmpty(getUmsEvent().getEventId())) {
            UmsHelper.pvBegin(App.getContext(), getUmsEvent().getEventId(), getUmsEvent().getActivity(), UmsParamUtil.getParams(getUmsEvent()));
        }
    }

    private void getUserId_2() {
    }

    @Override
    public void onPause() {
        super.onPause();
        UmsHelper.onPause(App.getContext());
        if (getUmsEvent() != null && !TextUtils.isEmpty(getUmsEvent().getEventId())) {
            UmsHelper.pvEnd(App.getContext(), getUmsEvent().getEventId(), getUmsEvent().getActivity());
        }
    }

    /**
     * Takes effect only for transitions run after the call: onCreateAnim in onCreate and
     * onFinishAnim in finish().
     */
    public void setActivityAnimationStyle(int activityAnimationStyle) {
        this.activityAnimStyle = activityAnimationStyle;
    }

    protected void onCreateAnim() {
        switch (activityAnimStyle) {
            case STYLE_BOTTOM_TOP:
                // A visible navigation bar gets its own enter animation; both branches use
                // anim_stack_push for the activity left behind.
                if (ActivityUtil.checkNavigationBarShow(this)) {
                    // 底部按键栏情况的处理
                    overridePendingTransition(R.anim.anim_bottom_with_navigation, R.anim.anim_stack_push);
                } else {
                    this.overridePendingTransition(R.anim.anim_from_bottom, R.anim.anim_stack_push);
                }
                break;
        }
    }

    /**
     * Called from finish() right after super.finish(), which is when overridePendingTransition
     * sets the closing transition.
     */
    protected void onFinishAnim() {
        switch (activityAnimStyle) {
            case STYLE_BOTTOM_TOP:
                this.overridePendingTransition(R.anim.anim_stack_pop, R.anim.anim_out_from_bottom);
                break;
        }
    }

    /**
     * With a network connection it adds the empty layout, without one the network-error layout, as
     * the last child of child's parent, filling it. child must already sit in a ViewGroup parent;
     * calling twice adds two copies.
     */
    public void addPageEmpty(Context context, View child) {
        if (NetUtil.checkNetworkState(context)) {
            View emptyView = LayoutInflater.from(context).inflate(R.layout.module_empty_layout, null);
            if (emptyView.getParent() != null) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ((ViewGroup) child.getParent()).addView(emptyView);
        } else {
            View netErrorView = LayoutInflater.from(context).inflate(R.layout.module_net_error_layout, null);
            if (netErrorView.getParent() != null) {
                ((ViewGroup) netErrorView.getParent()).removeView(netErrorView);
            }
            netErrorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ((ViewGroup) child.getParent()).addView(netErrorView);
        }
    }

    /**
     * Removes only the first sibling whose id is module_empty_layout; the break also stops the
     * loop before the stale count could pass the shrunken child list.
     */
    public void removePageEmpty(View mChild) {
        int count = ((ViewGroup) mChild.getParent()).getChildCount();
        ViewGroup viewGroup = (ViewGroup) mChild.getParent();
        for (int i = 0; i < count; i++) {
            int id = viewGroup.getChildAt(i).getId();
            if (id == R.id.module_empty_layout) {
                View empty = viewGroup.getChildAt(i);
                viewGroup.removeView(empty);
                break;
            }
        }
    }

    /**
     * Unlike addPageEmpty, always adds the no-results layout, whatever the network state.
     */
    public void addPageNoResults(Context context, View child) {
        View emptyView = LayoutInflater.from(context).inflate(R.layout.module_no_results_layout, null);
        if (emptyView.getParent() != null) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) child.getParent()).addView(emptyView);
    }

    /**
     * Counterpart of addPageNoResults: removes the first sibling with id module_no_results_layout,
     * stopping at the first match.
     */
    public void removePageNoResults(View mChild) {
        int count = ((ViewGroup) mChild.getParent()).getChildCount();
        ViewGroup viewGroup = (ViewGroup) mChild.getParent();
        for (int i = 0; i < count; i++) {
            int id = viewGroup.getChildAt(i).getId();
            if (id == R.id.module_no_results_layout) {
                View empty = viewGroup.getChildAt(i);
                viewGroup.removeView(empty);
                break;
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through MultiLanguageUtil so resources load in the app's chosen
        // language.
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase));
    }


    @Override
    protected void onDestroy() {
        // Closes any shared progress dialog before this activity's window goes away.
        loadingUtils.dismissProgressDialog();
        super.onDestroy();
        // The flag is consumed here, so a later destroy of the same instance removes it as usual.
        if (isRecreate) {
            isRecreate = false;
        } else {
            AppDavikActivityMgr.getScreenManager().removeActivity(this);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        onFinishAnim();
    }

    /**
     * Return null or an event with an empty id to skip page-view tracking for this activity.
     */
    protected abstract UmsParamUtil.UmsParamsEntity getUmsEvent();

    /**
     * Does nothing when no view has focus; any exception is printed and swallowed.
     */
    public void hideKeyBoard() {
        try {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread. Only SYSTEM events act here: at 500 ms the app language,
     * region settings and search parameters are reapplied and the activity recreated; at 1000 ms
     * LanguageUpdateEvent and an APP-type bean are posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeAppLanguage(ChangeAppLanguageBean bean) {
        if (bean.getType() == ChangeAppLanguageBean.SYSTEM) {
            Handler handler = new Handler(Looper.getMainLooper());
            // Set before the delayed recreate() so the outgoing instance's onDestroy sees it.
            isRecreate = true;
            handler.postDelayed(() -> {
                MultiLanguageUtil.changeAppLanguage(getApplication());
                initDeployType();
                SearchCarHelper.initSearchParams(getApplication());
                recreate();
            }, 500);

            handler.postDelayed(() -> {
                EventBus.getDefault().post(new LanguageUpdateEvent());
                // Posted with type APP, which this handler ignores, so the broadcast cannot loop
                // back into another recreate.
                EventBus.getDefault().post(new ChangeAppLanguageBean(ChangeAppLanguageBean.APP, false));
            }, 1000);
        }
    }

    /**
     * 根据语言类型保存地区设置，并更新公共请求参数 region
     */
    public void initDeployType() {
        // DE_TYPE stores 2 under save_language with the DE code, any other type stores 1 with the
        // GB code. The code goes to two preference stores and becomes the common "region"
        // parameter added to RxHttp requests.
        if (FlutterSharePreference.getLanguageType() == UrlContact.DE_TYPE) {
            CommSharedUtil.getInstance(this).putInt("save_language", 2);
            AppSharePreferenceMgr.put(this, "sp_current_country_code", Language.LANGUAGE_DE.getLanguage());
            FlutterSharePreference.put("flutter.languageCodeStorage", Language.LANGUAGE_DE.getLanguage());
            HttpParams params = new HttpParams("region", Language.LANGUAGE_DE.getLanguage());
            RxHttp.getInstance().addCommonParams(params);
        } else {
            CommSharedUtil.getInstance(this).putInt("save_language", 1);
            AppSharePreferenceMgr.put(this, "sp_current_country_code", Language.LANGUAGE_GB.getLanguage());
            FlutterSharePreference.put("flutter.languageCodeStorage", Language.LANGUAGE_GB.getLanguage());
            HttpParams params = new HttpParams("region", Language.LANGUAGE_GB.getLanguage());
            RxHttp.getInstance().addCommonParams(params);
        }
    }

}
