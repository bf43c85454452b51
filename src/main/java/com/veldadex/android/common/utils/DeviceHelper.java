/*
 * Reads hidden system properties by reflection on android.os.SystemProperties and compares them,
 * or Build fields, with fixed lower-case texts. Nothing is cached, so each check reads the
 * property again.
 */
package com.veldadex.android.common.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Recognises phones and ROMs whose status bar needs special handling (MIUI versions, Flyme,
 * Essential, ZUK, ZTE).
 */
public class DeviceHelper {
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_FLYME_VERSION_NAME = "ro.build.display.id";

    /**
     * Any reflection failure or null value yields the empty string. The MIUI checks then answer
     * false, and isMeizu relies on the manufacturer alone.
     */
    private static String systemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static String miuiVersion() {
        // Trimmed and lowercased, so " V8" matches "v8". The version checks need an exact match,
        // so a value like "v10" satisfies none of them.
        return systemProperty(KEY_MIUI_VERSION_NAME).trim().toLowerCase(Locale.US);
    }

    public static boolean isMIUI() {
        return !TextUtils.isEmpty(miuiVersion());
    }

    public static boolean isMIUIV5() {
        return "v5".equals(miuiVersion());
    }

    public static boolean isMIUIV6() {
        return "v6".equals(miuiVersion());
    }

    public static boolean isMIUIV7() {
        return "v7".equals(miuiVersion());
    }

    public static boolean isMIUIV8() {
        return "v8".equals(miuiVersion());
    }

    public static boolean isMIUIV9() {
        return "v9".equals(miuiVersion());
    }

    public static boolean isMeizu() {
        // Either the manufacturer alone or a build display id mentioning Flyme is enough.
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER)
                || systemProperty(KEY_FLYME_VERSION_NAME).toLowerCase(Locale.US).contains("flyme");
    }

    public static boolean isEssentialPhone() {
        // Brand and model checks are case-insensitive substring matches.
        return Build.BRAND != null && Build.BRAND.toLowerCase(Locale.US).contains("essential");
    }

    public static boolean isZUKZ1() {
        return Build.MODEL != null && Build.MODEL.toLowerCase(Locale.US).contains("zuk z1");
    }

    public static boolean isZTKC2016() {
        return Build.MODEL != null && Build.MODEL.toLowerCase(Locale.US).contains("zte c2016");
    }
}
