/*
 * Starts the given intent from the given activity with no extra handling.
 */
package com.calbedor.microvideo.support;

import android.app.Activity;
import android.content.Intent;

public class IntentUtils {

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
