package com.veldadex.android.language;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds one shared wrapper around the private "app_info" preferences file. It is created on first
 * use and reused after that.
 */
public class CommSharedUtil {
    private static CommSharedUtil helper;
    private static final String SHARED_PATH = "app_info";
    private SharedPreferences sharedPreferences;

    private CommSharedUtil(Context context) {
        this.sharedPreferences = context.getSharedPreferences(SHARED_PATH, Context.MODE_PRIVATE);
    }

    /**
     * Only the context passed on the first call opens the file. Later calls ignore their argument
     * and return the same instance.
     */
    public static CommSharedUtil getInstance(Context context) {
        if (helper == null) {
            helper = new CommSharedUtil(context);
        }

        return helper;
    }

    public void putInt(String str, int i) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putInt(str, i);
        // apply() writes in the background, so a read straight afterwards sees the new value
        // before it reaches disk.
        editor.apply();
    }

    public int getInt(String str) {
        // An absent key reads as 0.
        return this.sharedPreferences.getInt(str, 0);
    }

    public void putString(String str, String str2) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString(str, str2);
        editor.apply();
    }

    public String getString(String str) {
        // An absent key reads as null, not "".
        return this.sharedPreferences.getString(str, null);
    }

    public void putBoolean(String str, boolean z) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putBoolean(str, z);
        editor.apply();
    }

    public boolean getBoolean(String str, boolean z) {
        return this.sharedPreferences.getBoolean(str, z);
    }

    public int getInt(String str, int i) {
        return this.sharedPreferences.getInt(str, i);
    }

    public void remove(String str) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.remove(str);
        editor.apply();
    }
}
