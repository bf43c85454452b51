/*
 * Two preference files are used, the general one and the car-params one. Each public method opens
 * its file and passes the SharedPreferences to the package-private put and get, which other
 * classes in this package can also call with a file of their own. Writes go through apply, so they
 * reach disk asynchronously.
 */
package com.veldadex.android.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's preferences. put stores by the value's own type; get returns the
 * stored value in the type of the given default.
 */
public class AppSharePreferenceMgr {
    public static final String FILE_NAME = "share_data";
    /** Separate file for the search form and contact details that the search screens keep. */
    public static final String CAR_PARAMS_FILE_NAME = "car_params";

    public static void put(Context context, String key, Object object) {
        put(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), key, object);
    }

    public static Object get(Context context, String key, Object defaultObject) {
        return get(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), key, defaultObject);
    }

    public static void remove(Context context, String key) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    public static boolean contains(Context context, String key) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).contains(key);
    }

    public static void putCarParams(Context context, String key, Object object) {
        put(context.getSharedPreferences(CAR_PARAMS_FILE_NAME, Context.MODE_PRIVATE), key, object);
    }

    public static Object getCarParams(Context context, String key, Object defaultObject) {
        return get(context.getSharedPreferences(CAR_PARAMS_FILE_NAME, Context.MODE_PRIVATE), key, defaultObject);
    }

    public static void removeCarParams(Context context, String key) {
        context.getSharedPreferences(CAR_PARAMS_FILE_NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    static void put(SharedPreferences sp, String key, Object object) {
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Double) {
            editor.putString(key, String.valueOf(object));
        } else {
            // A null object writes a null string, which SharedPreferences treats as removing the
            // key.
            editor.putString(key, object == null ? null : object.toString());
        }
        editor.apply();
    }

    /**
     * The default's type picks the getter, so it must match how the value was stored: reading a
     * key saved as Integer with a Long default makes SharedPreferences throw ClassCastException.
     */
    static Object get(SharedPreferences sp, String key, Object defaultObject) {
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // String and Double defaults, and null, fall through to getString. A Double default is
        // passed as its text, so the result is a String, not a Double.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }
}
