/*
 * Stores and reads simple typed values in one private SharedPreferences file, reached through a
 * single lazily created instance. Callers get the instance with getInstance and then read or write
 * by key. Writes go through an editor committed with apply(). Reads fall back to 0 for ints and
 * null for strings unless a default is passed.
 */
package com.veldadex.android.language;

import android.content.Context;
import android.content.SharedPreferences;

public class CommSharedUtil {
    /**
     * Created by the first getInstance call and then reused for the rest of the process.
     */
    private static CommSharedUtil helper;
    private static final String SHARED_PATH = "app_info";
    private SharedPreferences sharedPreferences;

    private CommSharedUtil(Context context) {
        this.sharedPreferences = context.getSharedPreferences(SHARED_PATH, Context.MODE_PRIVATE);
    }

    /**
     * Only the context from the first call opens the store; later calls return the same instance
     * and ignore their argument.
     */
    public static CommSharedUtil getInstance(Context context) {
        if (helper == null) {
            helper = new CommSharedUtil(context);
        }

        return helper;
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putInt(key, value);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after this sees the new value.
        editor.apply();
    }

    public int getInt(String key) {
        // Returns 0 for an absent key, so a stored 0 and a missing key look the same; use
        // getInt(key, defaultValue) to tell them apart.
        return this.sharedPreferences.getInt(key, 0);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key) {
        // An absent key gives null, not an empty string, so callers must check for null.
        return this.sharedPreferences.getString(key, null);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return this.sharedPreferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return this.sharedPreferences.getInt(key, defaultValue);
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }
}
