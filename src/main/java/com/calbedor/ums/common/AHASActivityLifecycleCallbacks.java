/*
 * Tracks whether the app is in the foreground by counting activities between onActivityStarted and
 * onActivityStopped, and writes the result to the shared flag UmsContents.isRuningBg; the other
 * callbacks only log. The callbacks must be registered before the first activity starts, or a stop
 * without a matching start drives the count below zero and the transitions are missed.
 */
package com.calbedor.ums.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * @ClassName: AHASActivityLifecycleCallbacks
 * @Description: 把相关生命周期中重要的逻辑放进去
 */
public class AHASActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static String TAG = "UMS_AHASActivityLifecycleCallbacks";

    //统计应用运行状态的变量
    private int refCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogUtil.printLog(TAG, "onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtil.printLog(TAG, "onActivityStarted");
        //第一个Activity启动时APP进入前台
        refCount++;
        // Example: A starts (1, foreground), B starts (2), A stops (1), B stops (0, background); a
        // new activity starts before the old one stops, so switching screens never reaches zero.
        if (refCount == 1) {
            LogUtil.printLog(TAG, "app进入前台");
            UmsContents.isRuningBg.set(false);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtil.printLog(TAG, "onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtil.printLog(TAG, "onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtil.printLog(TAG, "onActivityStopped");
        //最后一个Activity停止时APP进入后台
        refCount--;
        if (refCount == 0) {
            LogUtil.printLog(TAG, "app进入后台");
            UmsContents.isRuningBg.set(true);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LogUtil.printLog(TAG, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogUtil.printLog(TAG, "onActivityDestroyed");
    }

}
