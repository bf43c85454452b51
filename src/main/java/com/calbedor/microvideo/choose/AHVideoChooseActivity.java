/*
 * Full-screen host for the video choose fragment. onCreate sets the window style, registers the
 * instance in two activity stacks, and attaches the fragment with the launch intent. Later intents
 * reach the fragment through onNewIntent with the flag set to true. AHVideoChooseAcrivityManager
 * keeps a static list of soft references to live instances. Other pages use it to finish them all
 * or to send an event to the first one. onDestroy removes the instance from both stacks.
 */
package com.calbedor.microvideo.choose;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.view.AHCustomToast;
import com.calbedor.microvideo.support.CustomBaseFragmentActivity;
import com.calbedor.microvideo.support.LittleVideoRecordActivityStackMgr;
import com.calbedor.microvideo.support.LvInitHelper;
import com.calbedor.microvideo.utils.FullScreenFeatureUtils;
import com.calbedor.microvideo.utils.PageAnimUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 视频选择activity
 */
public class AHVideoChooseActivity extends CustomBaseFragmentActivity {
    private static final String TAG = AHVideoChooseActivity.class.getSimpleName();

    // 视频选择 Fragment
    private AHVideoChooseFragment mChooseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The animation style and enter animation are applied before super.onCreate.
        setAcitivityAnimationStyle();
        PageAnimUtil.pageInAnimUpAndBottom(this);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, because requesting a feature after
        // content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FullScreenFeatureUtils.adaptXiaomiNotchScreen(getWindow());
        FullScreenFeatureUtils.adapterPVersionNotchParams(getWindow(), 1);
        LittleVideoRecordActivityStackMgr.popInActivity(this);
        setContentView(R.layout.activity_video_choose);
        immerse();
        initLittleVideoSdk();
        // On a fresh instance the field is always null, so a new fragment replaces whatever is in
        // the container.
        if (mChooseFragment == null) {
            mChooseFragment = new AHVideoChooseFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.choose_container, mChooseFragment);
            fragmentTransaction.commit();
        }
        // The false flag marks the launch intent, while onNewIntent passes true for later
        // deliveries.
        mChooseFragment.setExtraIntent(getIntent(), false);
        // Registered so closeActivity and notifyVideoChoose can reach this instance. It is removed
        // in onDestroy.
        AHVideoChooseAcrivityManager.push(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Does not call super, so no state, fragment state included, is written to outState. A
        // recreated activity therefore relies on onCreate adding a new fragment.
        LvLog.d(TAG, "AHVideoChooseActivity onSaveInstanceState");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The fragment already exists by now because onCreate always assigns it.
        mChooseFragment.setExtraIntent(intent, true);
    }

    private void initLittleVideoSdk() {
        LvInitHelper.init(this);
    }

    @Override
    protected void onDestroy() {
        AHCustomToast.cancelLatestToast();
        super.onDestroy();
        LittleVideoRecordActivityStackMgr.popUpActivity(this);
        AHVideoChooseAcrivityManager.pop(this);
    }

    @Override
    public void finish() {
        super.finish();
        PageAnimUtil.pageOutAnimUpAndBottom(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are reapplied each time the window regains focus.
        if (hasFocus) {
            immerse();
        }
    }

    private void immerse() {
        try {
            // 设置沉浸式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                View decorView =getWindow().getDecorView();
                if(decorView!=null) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View
                            .SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View
                            .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View
                            .SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the fragment is told about the back press after the activity has
        // started handling it.
        super.onBackPressed();
        if (mChooseFragment != null) {
            mChooseFragment.onBackPressed();
        }
    }

    private void notifyVideoChoose(String event) {
        // Only the multiple-editor page-close event is forwarded; any other event is dropped.
        if (AHVideoChooseAcrivityManager.MULTIPLE_VIDEOEDITOR_PAGECLOSE.equals(event)) {
            mChooseFragment.notifyVideoChooseEvent(event);
        }
    }

    public static class AHVideoChooseAcrivityManager {
        public final static String MULTIPLE_VIDEOEDITOR_PAGECLOSE = "MULTIPLE_VIDEOEDITOR_PAGECLOSE";

        /**
         * Soft references may be cleared, so get() can return null. The methods below handle such
         * entries in different ways.
         */
        static List<SoftReference<Activity>> gWeakActivityLists = new ArrayList<>();

        public static void push(Activity act) {
            gWeakActivityLists.add(new SoftReference<Activity>(act));
        }

        public static void pop(Activity act) {
            Iterator<SoftReference<Activity>> it = gWeakActivityLists.iterator();
            while (it.hasNext()) {
                Activity tmpAct = it.next().get();
                // act.equals(null) is false, so cleared entries are never removed here; only the
                // first live match is.
                if (act.equals(tmpAct)) {
                    it.remove();
                    LvLog.w("AHVideoChooseAcrivityManager", "pop Activity:%s, remainSize:%d", tmpAct, gWeakActivityLists.size());
                    break;
                }
            }
        }

        /**
         * Empties the list and finishes every instance still referenced. A finished instance's
         * later pop then finds nothing to remove.
         */
        public static void closeActivity() {
            Iterator<SoftReference<Activity>> it = gWeakActivityLists.iterator();
            while (it.hasNext()) {
                Activity tmpAct = it.next().get();
                it.remove();
                LvLog.w("AHVideoChooseAcrivityManager", "closeActivity:%s", tmpAct);
                if (tmpAct != null) {
                    tmpAct.finish();
                }
            }
        }

        public static void notifyVideoChoose(String event) {
            // Only the entry at index 0, the earliest one still listed, receives the event. A
            // cleared reference there makes tmpAct null, which the instanceof check skips.
            if (CollectionUtils.isEmpty(gWeakActivityLists) || gWeakActivityLists.get(0) == null) {
                return;
            }

            Activity tmpAct = gWeakActivityLists.get(0).get();
            LvLog.w("AHVideoChooseAcrivityManager", "nofityVideoChoose:%s", event);
            if (tmpAct instanceof AHVideoChooseActivity) {
                ((AHVideoChooseActivity) tmpAct).notifyVideoChoose(event);
            }
        }
    }
}
