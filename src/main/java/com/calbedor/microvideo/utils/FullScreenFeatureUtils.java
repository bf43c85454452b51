/*
 * Detects display cutouts and adjusts windows for them. Vendor probes either call hidden system
 * classes by reflection or query a package manager feature. The API 28 methods read the window's
 * DisplayCutout and set the layout's cutout mode, also through reflection. Every probe swallows
 * its reflection errors and falls back to false, 0 or {0, 0}, so a negative answer can also mean
 * the probe could not run. The API 28 checks need root insets on the decor view, which it has only
 * once attached.
 */
package com.calbedor.microvideo.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.calbedor.common.littlevideo.utils.LvLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FullScreenFeatureUtils {
    private static final String TAG = "FullScreenFeatureUtils";
    /**
     * Passed as the only argument to the hidden feature query.
     */
    private final static int supportViVoBang = 0x00000020; // vivo notch feature flag

    /**
     * These values match the platform's LayoutParams cutout modes and are meant as the cutoutMode
     * argument of adapterPVersionNotchParams.
     */
    public static final int LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT = 0x00000000;
    public static final int LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES = 0x00000001;
    public static final int LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER = 0x00000002;

    /**
     * Probes run in a fixed order and stop at the first true, so later probes are skipped once one
     * succeeds.
     */
    public static boolean isSupportHeteromorphismScreen(Context context){
        boolean isNotch = false;
        // VIVO
        isNotch = isSurportViVoHeteromorphismScreen();
        //OPPO
        if(!isNotch){
            isNotch = isSurportOppoHeteromorphismScreen(context);
        }
        // Huawei
        if(!isNotch){
            isNotch = isSurportHuaweiHeteromorphismScreen(context);
        }
        // xiaomi
        if(!isNotch){
            isNotch = isSurportXiaomiHeteromorphismScreen();
        }

        return isNotch;
    }

    public static boolean isSurportViVoHeteromorphismScreen(){
        Class<?> ftFeature = null;
        Method hasBangMethod = null;
        boolean isNotched = false;
        // Logged on every call, whatever the device maker.
        LvLog.d(TAG, "MANUFACTURER: "+ Build.MANUFACTURER);
        try {
            ftFeature = Class.forName("android.util.FtFeature");
            if(ftFeature != null){
                hasBangMethod = ftFeature.getDeclaredMethod("isFeatureSupport", int.class);
                if(hasBangMethod != null){
                    hasBangMethod.setAccessible(true);
                    // The hidden method is static, hence the null receiver; its boolean result is
                    // unboxed from the Object that invoke returns.
                    isNotched = (boolean) hasBangMethod.invoke(null, FullScreenFeatureUtils.supportViVoBang);
                }
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return isNotched;
    }

    public static boolean isSurportOppoHeteromorphismScreen(Context context){
        boolean ret = false;
        if(context == null){
            return ret;
        }
        // The answer comes from a declared system feature alone, with no reflection.
        ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        return ret;
    }

    public static boolean isSurportHuaweiHeteromorphismScreen(Context context){
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            if(HwNotchSizeUtil != null){
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                // The Class object passed as receiver is ignored because the method is static. A
                // null context fails with NullPointerException, which the catch turns into false.
                ret = (boolean)get.invoke(HwNotchSizeUtil);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static int[] getHuaweiNotchSize(Context context) {
        // This default is returned unchanged when the class or method is missing. The extra catch
        // on Throwable also swallows errors such as linkage failures.
        int[] ret = new int[]{0,0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // The returned array is used as is, so its length and contents are whatever the hidden
            // method gives.
            ret = (int[])get.invoke(HwNotchSizeUtil);
        }catch (Exception e){
            e.printStackTrace();
        }catch (Throwable e){
        }
        return ret;
    }

    public static boolean isSurportXiaomiHeteromorphismScreen(){
        boolean ret = false;
        int result= 0;
        try {
            Class<?> spClazz = Class.forName("android.os.SystemProperties");
            Method method = spClazz.getMethod("getInt", String.class, int.class);
            // Reads a system property as an int with 0 as the default; any reflection failure also
            // leaves 0.
            result = (int) method.invoke(spClazz, "ro.miui.notch", 0);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Only the exact value 1 counts as a notch.
        ret = (result == 1);

        return ret;
    }

    public static void adaptXiaomiNotchScreen(Window window) {
        if(window == null){
            return;
        }
        try {
            Method method = Window.class.getMethod("addExtraFlags",
                    int.class);
            // The combined flags go to the hidden addExtraFlags. On devices without that method,
            // the call is skipped with an info log.
            method.invoke(window, (0x00000100 | 0x00000400 | 0x00000200));
        } catch (Exception e) {
            LvLog.i(TAG, "addExtraFlags not found.");
        }
    }

    //FOR P VERSION
    public static boolean isPNotchScreen(Window window){
        boolean ret = false;
        if(window == null){
            return ret;
        }

        // Below API 28 the method returns false without touching the window.
        if (Build.VERSION.SDK_INT >= 28) {
            View decorView = window.getDecorView();
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                try {
                    Method getDisplayCutoutMethod = WindowInsets.class
                            .getMethod("getDisplayCutout");
                    Object getDisplayCutoutInvoke = getDisplayCutoutMethod
                            .invoke(windowInsets);

                    // A null DisplayCutout means the window currently has no cutout.
                    if (getDisplayCutoutInvoke == null) {
                        return ret;
                    }

                    Class<?> displayCutoutClazz = Class
                            .forName("android.view.DisplayCutout");

                    Method getBoundingRectsMethod = displayCutoutClazz
                            .getMethod("getBoundingRects");
                    Object invoke = getBoundingRectsMethod.invoke(getDisplayCutoutInvoke);
                    // getBoundingRects returns a list, so any non-null cutout gives true here even
                    // when that list is empty.
                    ret = invoke != null;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    public static int getPVersionNotchHeight(Window window){
        int ret = 0;
        if(window == null){
            return ret;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            // The cutout lookup repeats only after isPNotchScreen has confirmed a cutout, so a
            // window without one returns 0 early.
            if(isPNotchScreen(window)){

                View decorView = window.getDecorView();
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets != null) {
                    try {
                        Method getDisplayCutoutMethod = WindowInsets.class
                                .getMethod("getDisplayCutout");
                        Object getDisplayCutoutInvoke = getDisplayCutoutMethod
                                .invoke(windowInsets);

                        if (getDisplayCutoutInvoke == null) {
                            return ret;
                        }

                        Class<?> displayCutoutClazz = Class
                                .forName("android.view.DisplayCutout");

                        Method getSafeInsetTopMethod = displayCutoutClazz.getMethod(
                                "getSafeInsetTop");
                        // The top safe inset in pixels is the returned height, so a 90 px inset
                        // returns 90. A null result keeps 0.
                        Object invoke = getSafeInsetTopMethod.invoke(getDisplayCutoutInvoke);
                        if(invoke != null){
                            ret = (int)invoke;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return ret;
    }

    public static void adapterPVersionNotchParams(Window window, int cutoutMode){
        if(window == null){
            return;
        }
        if(Build.VERSION.SDK_INT >= 28){
            WindowManager.LayoutParams lp = window.getAttributes();
            Field field;
            try {
                // The field is public on API 28 but is set by reflection here; a failure leaves lp
                // unchanged.
                field = WindowManager.LayoutParams.class.getField("layoutInDisplayCutoutMode");
                field.set(lp, cutoutMode);
            } catch (Exception e) {
                e.printStackTrace();
            }
           // setAttributes must run for the new mode to reach the window. It runs even when
           // setting the field failed, which reapplies the unchanged attributes.
           window.setAttributes(lp);
        }
    }
}
