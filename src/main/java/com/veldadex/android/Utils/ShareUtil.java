package com.veldadex.android.Utils;

import android.content.Context;

import com.veldadex.android.R;

/**
 * Shares the app itself: the share text with the link to its store page.
 */
public class ShareUtil {
    public static void shareText(Context context, String title) {
        String text = context.getString(R.string.share_app_text) + "\n"
                + "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        ShareUtils.shareText(context, title, text);
    }
}
