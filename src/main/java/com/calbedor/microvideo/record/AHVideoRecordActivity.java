/*
 * Hosts the video recording screen in portrait fullscreen. onCreate reads invoke parameters from
 * the launch URI. It then either builds the record fragment at once or first opens the choose page
 * and builds the fragment when the user comes back; the isBridgeJumped and isBridgeJumpBack flags
 * carry that handoff across onPause and onResume. A left swipe finishes the activity over a
 * picture of the previous page, and it is enabled only when StartUpReceiver allows sliding and a
 * background path is present. Stack registration, page-view timing and the StartUpReceiver
 * listener are set up in create or resume and undone in pause or destroy.
 */
package com.calbedor.microvideo.record;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.java.UriUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.choose.AHVideoChooseActivity;
import com.calbedor.microvideo.common.view.swipemenu.LeftSwipeMenu;
import com.calbedor.microvideo.common.view.swipemenu.OnSwipeProgressListener;
import com.calbedor.microvideo.constant.CommConstants;
import com.calbedor.microvideo.entity.InvokeParams;
import com.calbedor.microvideo.receiver.StartUpReceiver;
import com.calbedor.microvideo.support.CustomBaseFragmentActivity;
import com.calbedor.microvideo.support.LittleVideoRecordActivityStackMgr;
import com.calbedor.microvideo.support.LvInitHelper;
import com.calbedor.microvideo.support.PVManager;
import com.calbedor.microvideo.utils.FullScreenFeatureUtils;
import com.calbedor.microvideo.utils.InvokeParamUtil;
import com.calbedor.microvideo.utils.MusicUseHistoryHelper;

import java.util.HashMap;
import java.util.Map;

public class AHVideoRecordActivity extends CustomBaseFragmentActivity implements OnSwipeProgressListener, StartUpReceiver.LeftSlidingEnableChangeListener {
    private static final String TAG = "[YLQ]AHVideoRecordActivity";
    public static final String ACTIVITY_PAGE_FOR_PV = "AHVideoRecordActivity";
    /**
     * Created at most once, either in onCreate or on return from the choose page; back presses are
     * forwarded to it.
     */
    private AHVideoRecordFragment mRecordFragment;

    private InvokeParams mInvokeParams;
    /**
     * Raw map of business-specific query parameters, passed on to the choose page as an intent
     * extra.
     */
    private HashMap mInvokeBusinessSelfParams;
    /**
     * Tab from the invoke params; 0, which is also the value when no params are read, sends a
     * fresh launch to the choose page before recording.
     */
    private int defaultTab = 0;
    /**
     * Local file path of the previous page's picture; when it is null or empty, left slide stays
     * disabled and a finished swipe does nothing.
     */
    private String lastPageBackgroundUrl;
    /**
     * Channel as a string for page-view reporting; it stays "0" when no invoke params are read.
     */
    private String mChannel = "0";
    /**
     * Starts from StartUpReceiver.canLeftSlide and can turn true later through onLeftSlideEnable.
     */
    private boolean mCanSlideLeft;
    LeftSwipeMenu leftSwipeMenu;
    private ImageView rightImage;

    /**
     * True from the moment the choose page is launched until the fragment is built on return.
     */
    private boolean isBridgeJumped;
    /**
     * Set in onPause while a jump is pending, so the next onResume knows the user came back from
     * the choose page.
     */
    private boolean isBridgeJumpBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        openDefaultAnimation(false);
        super.onCreate(savedInstanceState);
        // Registers this instance with the stack manager; onDestroy removes it with popUpActivity.
        LittleVideoRecordActivityStackMgr.popInActivity(this);
        //设置应用固定方向，竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, so all window setup comes before
        // the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FullScreenFeatureUtils.adaptXiaomiNotchScreen(getWindow());
        FullScreenFeatureUtils.adapterPVersionNotchParams(getWindow(), 1);
        // Zero resources suppress the enter transition.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_ahnew_video_record);
        immerse();
        if (getIntent() != null && getIntent().getData() != null) {
            // Every query parameter of the launch URI feeds both the typed params and the
            // free-form business map.
            Map<String, String> parameterMap = UriUtils.getQueryParametersMap(getIntent().getData());
            mInvokeParams = InvokeParamUtil.parseInvokeParams(parameterMap);
            mInvokeBusinessSelfParams = InvokeParamUtil.parseBusinessSelfParams(parameterMap);
            if (mInvokeParams != null) {
                LvLog.i(TAG, "invoke params---> " + mInvokeParams.toString());
                // finish() does not return from onCreate, so a detection launch returns right
                // after it and skips the rest of the setup below.
                if (mInvokeParams.isDetectByPicIdentifyCarplate()) {
                    sendDetectPluginBroadCast();
                    finish();
                    return;
                }

                defaultTab = mInvokeParams.getDefaultTab();
                lastPageBackgroundUrl = mInvokeParams.getLastPageBackgroundUrl();
                mChannel = String.valueOf(mInvokeParams.getChannel());
            }
        }
        rightImage = findViewById(R.id.rightImage);
        initLittleVideoSdk();
        // This is a snapshot of the static flag; if it is still false here, the listener
        // registered below can flip it later.
        mCanSlideLeft = StartUpReceiver.canLeftSlide;
        if (mCanSlideLeft && !TextUtils.isEmpty(lastPageBackgroundUrl)) {
            LvLog.d(TAG, "lastPageBackgroundUrl： " + lastPageBackgroundUrl);
            if (rightImage != null) {
                rightImage.setImageURI(Uri.parse("file://" + lastPageBackgroundUrl));
            }
        }

        if (!mCanSlideLeft) {
            LvLog.d(TAG, "setLeftSlideChangeListener");
            // Registered only when sliding is off at this point; onDestroy resets the receiver's
            // static state.
            StartUpReceiver.setLeftSlideChangeListener(this);
        }

        leftSwipeMenu = findViewById(R.id.leftSwipeMenu);
        if (null != leftSwipeMenu) {
            leftSwipeMenu.setMenuOffset(0);
            leftSwipeMenu.setTransInt(2);
            leftSwipeMenu.setDragWipeOffset(0);
            leftSwipeMenu.setOnMenuShowingListener(this);
            // Sliding needs both the permission flag and a background path, because without a path
            // the swipe end in onProgressChangeEnd would not finish the activity.
            leftSwipeMenu.setEnableSlide(mCanSlideLeft && !TextUtils.isEmpty(lastPageBackgroundUrl));
        }

        // A restore (savedInstanceState non-null) or a tab other than 0 skips the choose page.
        // Example: defaultTab 2 creates the fragment now, while defaultTab 0 on a fresh launch
        // starts AHVideoChooseActivity and leaves mRecordFragment null.
        if (savedInstanceState != null || defaultTab != 0) {
            isBridgeJumped = false;//无跳转
            createRecordFragment();
        }else {//先跳转选择页，返回后再创建录制Fragment
            LvLog.d(TAG, "延迟创建录制Fragment");
            isBridgeJumped = true;//跳转bridge
            Intent intent = new Intent(this, AHVideoChooseActivity.class);
            // mInvokeParams can be null here when the launch had no data URI.
            intent.putExtra("target_request_parameter", mInvokeParams);
            intent.putExtra("target_page_self_parameter", mInvokeBusinessSelfParams);
            startActivity(intent);
        }
    }


    private void createRecordFragment(){
        // The null check keeps repeated calls from placing a second fragment in record_container.
        if (mRecordFragment == null) {
            LvLog.d(TAG, "开始创建录制Fragment");
            mRecordFragment = new AHVideoRecordFragment();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // replace removes whatever fragment already sits in the container.
            transaction.replace(R.id.record_container, mRecordFragment);
            transaction.commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LvLog.d(TAG, "AHVideoRecordActivity onSaveInstanceState");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume after onCreate sees isBridgeJumpBack false, because only onPause sets
        // it; the fragment is therefore built on the resume that follows the choose page.
        if(isBridgeJumpBack){
            createRecordFragment();
        }
        // Clearing both flags ends the handoff, so later pause and resume cycles leave the
        // fragment alone.
        if(isBridgeJumpBack){
            isBridgeJumped = false;
            isBridgeJumpBack = false;
        }

        // Paired with videoRecortPagePvEnd in onPause, so each visible stretch is timed.
        PVManager.videoRecortPagePvBegin(mChannel);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(isBridgeJumped){
            // Leaving for the choose page passes through here; marking the return lets onResume
            // create the fragment.
            isBridgeJumpBack = true;
        }
        PVManager.videoRecortPagePvEnd();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LvLog.d(TAG, "AHVideoRecordActivity onStop");
    }

    @Override
    public void onProgressChangeEnd(boolean isEnd) {
        // On a finished swipe the activity closes only when a background path exists.
        if (isEnd) {
            if (!TextUtils.isEmpty(lastPageBackgroundUrl)) {
                finish();
            }
        }
    }

    @Override
    public void onProgressChange(float mRightProgress) {

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit transition is suppressed as well, matching the
        // zero enter transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back is handled by the fragment; before the fragment exists, such as while the choose
        // page flow is pending, the press is consumed and nothing happens.
        if (mRecordFragment != null)
            mRecordFragment.back();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LvLog.d(TAG, "onDestroy");
        // Undoes the popInActivity call made in onCreate.
        LittleVideoRecordActivityStackMgr.popUpActivity(this);
        //取消静态数据监听活动情况
        StartUpReceiver.reset();
        // Clears the record page's music-used marker, passing an empty name.
        MusicUseHistoryHelper.setRecordPageUsedMusic(false, "");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // System UI flags are reapplied each time focus returns, so the bars stay hidden after
            // the choose page or other windows.
            immerse();
        }
    }

    private void immerse(){
        // API 19 is the level that introduced SYSTEM_UI_FLAG_IMMERSIVE_STICKY.
        if (Build.VERSION.SDK_INT >= 19) {
            View decor = getWindow().getDecorView();
            if (decor != null)
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE                                    //layout stable
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION                        //hide navigation bar
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN                             //hide status bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION                               //hide navigation
                        | View.SYSTEM_UI_FLAG_FULLSCREEN                                    //hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);                            //immersive mode
        }
    }

    private void initLittleVideoSdk() {
        LvInitHelper.init(this);
    }

    @Override
    public void onLeftSlideEnable(boolean canSlide) {
        LvLog.d(TAG, "onLeftSlideEnable: " + canSlide);
        // Called when slide permission arrives after onCreate; the same two-part check used in
        // onCreate drives both the menu and the background image.
        mCanSlideLeft = canSlide;
        if (leftSwipeMenu != null) {
            leftSwipeMenu.setEnableSlide(canSlide && !TextUtils.isEmpty(lastPageBackgroundUrl));
        }

        //左滑能力下发迟后，所以此处通知一次
        if (mCanSlideLeft && !TextUtils.isEmpty(lastPageBackgroundUrl)) {
            if (rightImage != null) {
                LvLog.d(TAG, "setLeftSlideChangeListener：" + lastPageBackgroundUrl);
                rightImage.setImageURI(Uri.parse("file://" + lastPageBackgroundUrl));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void setUsingEasyARProps(boolean usingProps){
        if(leftSwipeMenu != null){
            // AR props always block sliding. Turning them off restores the left-slide flag, which
            // still needs a background path.
            leftSwipeMenu.setEnableSlide(mCanSlideLeft && !TextUtils.isEmpty(lastPageBackgroundUrl) && !usingProps);
        }
    }

    private void sendDetectPluginBroadCast() {
        // Sent only on the detection launch path in onCreate, and delivered only to receivers
        // holding the broadcast permission passed below.
        Intent intent = new Intent("com.calbedor.plugin.littlevideoshot.detectplugin");
        sendBroadcast(intent, CommConstants.LV_BROADCAST_PERMISSION);
    }
}
