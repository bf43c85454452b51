/*
 * Builds a plain-text ACTION_SEND intent, with the title also set as subject when non-empty, and
 * starts it through a chooser.
 */
package com.veldadex.android.Utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Hands text to the system share sheet.
 */
public class ShareUtils {
    public static void shareText(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, title);
        // Android refuses to start an activity from a non-Activity context, such as the
        // application one, unless FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
