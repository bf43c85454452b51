/*
 * Nulls each listed private field on the input method manager by reflection. A single failure
 * turns the fix off for the rest of the process through a static flag, so later calls return at
 * once.
 */
package com.calbedor.microvideo.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.calbedor.common.littlevideo.utils.LvLog;

import java.lang.reflect.Field;

/**
 * Clears the view reference held by InputMethodManager so it can be garbage collected.
 */
public class FixMemLeak {
    private static final String TAG = FixMemLeak.class.getSimpleName();
    /**
     * Starts true and is only ever set to false.
     */
    private static boolean sHasField = true;

    public static void fixLeak(Context context) {
        if (!sHasField) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        // getDeclaredField searches only the manager's runtime class, so a field declared in a
        // superclass is not found and trips the flag.
        String[] fields = new String[] { "mLastSrvView" };
        for (String fixField : fields) {
            try {
                Field field = inputMethodManager.getClass().getDeclaredField(fixField);
                field.setAccessible(true);
                field.set(inputMethodManager, null);
            } catch (Throwable throwable) {
                LvLog.e(TAG, "fixLeak", throwable);
                // Catching Throwable means any failure, not only a missing field, disables further
                // attempts.
                sHasField = false;
            }
        }
    }
}
