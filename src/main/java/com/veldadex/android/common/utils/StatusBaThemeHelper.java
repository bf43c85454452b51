/*
 * Makes the status bar transparent or tinted, switches its icons between dark and light, and
 * measures its height, branching on API level and on DeviceHelper device checks. translucent,
 * setStatusBarLightMode and setStatusBarDarkMode first resolve the outermost Activity with
 * findTopActivity. setStatusBarLightMode caches the first icon technique that works in
 * mStatuBarType, and setStatusBarDarkMode reuses that cache, so it has nothing to undo before a
 * light-mode call. The status bar height and the transparency flag are looked up once and kept in
 * static fields.
 */
package com.veldadex.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;

import com.calbedor.commontools.android.ScreenUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBaThemeHelper {

    private static final int STATUSBAR_TYPE_DEFAULT = 0;
    private static final int STATUSBAR_TYPE_MIUI = 1;
    private static final int STATUSBAR_TYPE_FLYME = 2;
    private static final int STATUSBAR_TYPE_ANDROID6 = 3;
    private static final int STATUS_BAR_DEFAULT_HEIGHT_DP = 25;
    /**
     * -1 means not yet measured; getStatusBarHeight measures lazily and keeps the value for the
     * process.
     */
    private static int sStatusbarHeight = -1;

    @Retention(RetentionPolicy.SOURCE)
    private @interface StatusBarType {
    }

    /**
     * Cached flag value. It stays null when no matching library or field was found, so that lookup
     * repeats on every call.
     */
    private static Integer sTransparentValue = null;
    /**
     * Set once a light-mode technique succeeds and never reset here, so later calls skip
     * detection.
     */
    private static int mStatuBarType = STATUSBAR_TYPE_DEFAULT;
    /**
     * ARGB black with alpha 0x40, about 25% opaque.
     */
    public static final int DEFAULT_BAR_COLOR = 0x40000000;


    /**
     * Returns 0 below API 21, matching translucent, which changes nothing there.
     */
    public static int getStatusBarHeightOffset(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            return getStatusBarHeight(activity);
        }
        return 0;
    }

    public static void translucent(Activity activity) {
        translucent(activity, DEFAULT_BAR_COLOR);
    }

    /**
     * Walks up from the content view and records every ancestor View whose context is an Activity,
     * so the outermost one wins. Non-View parents are skipped. With no content view or no match,
     * the given activity is returned.
     */
    public static Activity findTopActivity(Activity activity) {
        if (activity == null) {
            return null;
        }
        Activity topActivity = null;
        View contentParent = activity.findViewById(android.R.id.content);
        ViewParent parent = (ViewParent) contentParent;
        while (parent != null) {
            parent = parent.getParent();
            if (parent instanceof View) {
                Context context = ((View) parent).getContext();
                if (context instanceof Activity) {
                    topActivity = (Activity) context;
                }
            }
        }
        if (topActivity != null) {
            return topActivity;
        }
        return activity;
    }


    /**
     * color is applied only on API 21–22, or on 23+ when supportTranslucentStatusBar6 is false. On
     * the DeviceHelper.isMeizu or isMIUICustomStatusBarLightModeImpl branch, the system
     * translucent flag is used and color is ignored.
     */
    public static void translucent(Activity activity, int color) {

        Activity topActivity = findTopActivity(activity);
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }


        if (DeviceHelper.isEssentialPhone() && Build.VERSION.SDK_INT < 26) {
            return;
        } else if (!DeviceHelper.isMeizu() && !isMIUICustomStatusBarLightModeImpl()) {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = topActivity.getWindow();
                // These flags let content lay out behind the status bar; getStatusBarHeightOffset
                // returns the matching height.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                if (Build.VERSION.SDK_INT >= 23 && supportTranslucentStatusBar6()) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                    return;
                }
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            }
        } else {
            Window window = topActivity.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Light mode here means dark icons, so every technique is called with dark = true. The
     * detection order is the MIUISetStatusBarLightMode hook when
     * isMIUICustomStatusBarLightModeImpl holds, then FlymeSetStatusBarLightMode, then the API 23
     * flag.
     */
    public static boolean setStatusBarLightMode(Activity activity) {
        Activity topActivity = findTopActivity(activity);

        if (topActivity == null) {
            return false;
        }
        if (DeviceHelper.isZTKC2016()) {
            return false;
        }
        if (mStatuBarType != STATUSBAR_TYPE_DEFAULT) {
            return setStatusBarLightMode(topActivity, mStatuBarType);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            if (isMIUICustomStatusBarLightModeImpl() && MIUISetStatusBarLightMode(topActivity.getWindow(), true)) {
                mStatuBarType = STATUSBAR_TYPE_MIUI;
                return true;
            } else if (FlymeSetStatusBarLightMode(topActivity.getWindow(), true)) {
                mStatuBarType = STATUSBAR_TYPE_FLYME;
                return true;
            } else if (Build.VERSION.SDK_INT >= 23) {
                Android6SetStatusBarLightMode(topActivity.getWindow(), true);
                mStatuBarType = STATUSBAR_TYPE_ANDROID6;
                return true;
            }
        }
        return false;
    }

    private static boolean setStatusBarLightMode(Activity activity, int type) {
        if (type == STATUSBAR_TYPE_MIUI) {
            return MIUISetStatusBarLightMode(activity.getWindow(), true);
        } else if (type == STATUSBAR_TYPE_FLYME) {
            return FlymeSetStatusBarLightMode(activity.getWindow(), true);
        } else if (type == STATUSBAR_TYPE_ANDROID6) {
            return Android6SetStatusBarLightMode(activity.getWindow(), true);
        } else {
            return false;
        }
    }

    /**
     * With no cached technique nothing was changed, so true is returned without touching the
     * window. Otherwise the cached technique runs with dark = false.
     */
    public static boolean setStatusBarDarkMode(Activity activity) {
        if (activity == null) {
            return false;
        } else {
            Activity topActivity = findTopActivity(activity);
            if (topActivity == null) {
                return false;
            } else if (mStatuBarType == STATUSBAR_TYPE_DEFAULT) {
                return true;
            } else if (mStatuBarType == STATUSBAR_TYPE_MIUI) {
                return MIUISetStatusBarLightMode(topActivity.getWindow(), false);
            } else if (mStatuBarType == STATUSBAR_TYPE_FLYME) {
                return FlymeSetStatusBarLightMode(topActivity.getWindow(), false);
            } else if (mStatuBarType == STATUSBAR_TYPE_ANDROID6) {
                return Android6SetStatusBarLightMode(topActivity.getWindow(), false);
            } else {
                return true;
            }
        }
    }

    /**
     * Builds a new visibility value from out plus whichever of these six flags the decor view
     * already has; any other current flag is dropped. For example, LAYOUT_FULLSCREEN|LAYOUT_STABLE
     * with out LIGHT_STATUS_BAR gives LIGHT_STATUS_BAR|LAYOUT_FULLSCREEN.
     */
    private static int changeStatusBarModeRetainFlag(Window window, int out) {
        out = retainSystemUiFlag(window, out, View.SYSTEM_UI_FLAG_IMMERSIVE);
        out = retainSystemUiFlag(window, out, View.SYSTEM_UI_FLAG_FULLSCREEN);
        out = retainSystemUiFlag(window, out, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        out = retainSystemUiFlag(window, out, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        out = retainSystemUiFlag(window, out, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        out = retainSystemUiFlag(window, out, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        return out;
    }

    public static int retainSystemUiFlag(Window window, int out, int type) {
        if ((window.getDecorView().getSystemUiVisibility() & type) == type) {
            return out | type;
        }
        return out;
    }

    private static boolean Android6SetStatusBarLightMode(Window window, boolean dark) {
        // Dark icons use LIGHT_STATUS_BAR. The light-icon case passes LAYOUT_STABLE instead, so
        // the LIGHT_STATUS_BAR bit is left out of the result.
        int out = changeStatusBarModeRetainFlag(window, dark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.getDecorView().setSystemUiVisibility(out);
        if (DeviceHelper.isMIUIV9()) {
            MIUISetStatusBarLightMode(window, dark);
        }
        return true;
    }

    /**
     * Reads a dark-mode flag from a vendor LayoutParams class and calls the window's
     * setExtraFlags(value, mask). dark sets the flag; otherwise value 0 with the same mask clears
     * it. Any reflection failure, including an absent class, returns false, as does a null window.
     */
    public static boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
        if (window != null) {
            Class clazz = window.getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
                if (dark) {
                    extraFlagField.invoke(window, Integer.valueOf(darkModeFlag), Integer.valueOf(darkModeFlag));
                } else {
                    extraFlagField.invoke(window, 0, Integer.valueOf(darkModeFlag));
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * True for DeviceHelper's isMIUIV5 through isMIUIV8, or for isMIUIV9 below API 23. Both
     * translucent and setStatusBarLightMode branch on it.
     */
    private static boolean isMIUICustomStatusBarLightModeImpl() {
        if (DeviceHelper.isMIUIV9() && Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return DeviceHelper.isMIUIV5() || DeviceHelper.isMIUIV6() || DeviceHelper.isMIUIV7() || DeviceHelper.isMIUIV8();
    }


    /**
     * Applies Android6SetStatusBarLightMode first, then toggles a bit in a vendor LayoutParams
     * field found by reflection. The result reflects only the reflection step, so missing fields
     * give false.
     */
    public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        Android6SetStatusBarLightMode(window, dark);
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return result;
    }

    public static boolean isFullScreen(Activity activity) {
        boolean isFullScreen = false;
        try {
            // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN; any exception leaves the result
            // false.
            if ((activity.getWindow().getAttributes().flags & 1024) != 0) {
                isFullScreen = true;
            } else {
                isFullScreen = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFullScreen;
    }

    /**
     * Scans the system shared library names, where the last match decides which View field name to
     * read, then reads that public static int field. Returns null when no library matched or the
     * field is missing or not an int.
     */
    public static Integer getStatusBarAPITransparentValue(Context context) {
        String transparebtKey = null;
        if (sTransparentValue != null) {
            return sTransparentValue;
        }
        String[] libraries = context.getPackageManager().getSystemSharedLibraryNames();
        // 遍历全部系统共享库，以最后一个匹配项为准
        for (String lib : libraries) {
            if ("touchwiz".equals(lib)) {
                transparebtKey = "SYSTEM_UI_FLAG_TRANSPARENT_BACKGROUND";
            } else if (lib.startsWith("com.sonyericsson.navigationbar")) {
                transparebtKey = "SYSTEM_UI_FLAG_TRANSPARENT";
            }
        }
        if (transparebtKey != null) {
            try {
                Field field = View.class.getField(transparebtKey);
                if (field != null && field.getType() == Integer.TYPE) {
                    sTransparentValue = Integer.valueOf(field.getInt(null));
                }
            } catch (Exception e) {
            }
        }
        return sTransparentValue;
    }

    /**
     * Consulted only by translucent on API 23+; false sends these models down the colored-bar
     * path.
     */
    public static boolean supportTranslucentStatusBar6() {
        if (DeviceHelper.isZUKZ1() || DeviceHelper.isZTKC2016()) {
            return false;
        }
        return true;
    }

    public static int getStatusBarHeight(Context context) {
        if (sStatusbarHeight == -1) {
            initStatusBarHeight(context);
        }
        return sStatusbarHeight;
    }

    /**
     * Reads the resource id of the internal status bar dimension by reflection, trying the large
     * variant first when DeviceHelper.isMeizu holds, and converts it with getDimensionPixelSize.
     * If any step fails or yields 0 or less, 25 dp via ScreenUtils.dpToPxInt is used instead.
     */
    private static void initStatusBarHeight(Context context) {
        Object clazzInstance = null;
        Field fieldHeight = null;
        try {
            Class clz = Class.forName("com.android.internal.R$dimen");
            clazzInstance = clz.newInstance();
            if (DeviceHelper.isMeizu()) {
                try {
                    fieldHeight = clz.getField("status_bar_height_large");
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
            if (fieldHeight == null) {
                fieldHeight = clz.getField("status_bar_height");
            }
        } catch (Throwable th2) {
            th2.printStackTrace();
        }
        if (fieldHeight != null && clazzInstance != null) {
            try {
                int height = Integer.parseInt(fieldHeight.get(clazzInstance).toString());
                sStatusbarHeight = context.getResources().getDimensionPixelSize(height);
            } catch (Throwable th3) {
                th3.printStackTrace();
            }
        }
        if (sStatusbarHeight <= 0) {
            sStatusbarHeight = ScreenUtils.dpToPxInt(context, STATUS_BAR_DEFAULT_HEIGHT_DP);
        }
    }
}
