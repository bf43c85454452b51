package com.veldadex.android.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldadex.android.App;

/**
 * The preferences file shared with the Flutter part of the app; its keys start with "flutter.".
 * Holds the deploy environment (0 test, 1 pre-release, 2 release) and the language type (1 English,
 * 2 German, 0 not chosen).
 */
public class FlutterSharePreference {
    public static final String FILE_NAME = "FlutterSharedPreferences";
    public static final String KEY_DEPLOY_TYPE = "flutter.deployType";
    public static final String KEY_LANGUAGE_TYPE = "flutter.languageType";

    private static SharedPreferences preferences() {
        return App.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        AppSharePreferenceMgr.put(preferences(), key, value);
    }

    public static Object get(String key, Object defaultValue) {
        return AppSharePreferenceMgr.get(preferences(), key, defaultValue);
    }

    /** Release when nothing was chosen on the debug screen. */
    public static long getDeployType() {
        return preferences().getLong(KEY_DEPLOY_TYPE, 2L);
    }

    public static void putDeployType(long deployType) {
        put(KEY_DEPLOY_TYPE, deployType);
    }

    public static long getLanguageType() {
        return preferences().getLong(KEY_LANGUAGE_TYPE, 0L);
    }

    public static void putLanguageType(long languageType) {
        put(KEY_LANGUAGE_TYPE, languageType);
    }
}
