// Stand-in for the third-party sign-in services (their SDKs are not served): it never hands out a token by itself.
package com.veldadex.android.sign.view;

import android.app.Activity;

/**
 * Asks a third-party account service ("google" or "facebook") for a sign-in token. This stand-in
 * has no such service behind it, so every request ends in onFailed.
 */
public class ThirdPartySignIn {

    public interface Callback {
        void onToken(String type, String token);

        void onFailed(String type);
    }

    public static void signIn(Activity activity, String type, Callback callback) {
        callback.onFailed(type);
    }
}
