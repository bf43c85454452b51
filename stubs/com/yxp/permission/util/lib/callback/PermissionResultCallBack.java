// Stand-in for the runtime-permission library's result callback.
package com.yxp.permission.util.lib.callback;

/** The outcome of one permission request. */
public interface PermissionResultCallBack {

    /** Every requested permission is granted. */
    void onPermissionGranted();

    /** Some of the requested permissions were granted (the others are reported as denied or rational). */
    void onPermissionGranted(String... permissions);

    /** These were denied and the platform will not ask again ("don't ask again" or a policy). */
    void onPermissionDenied(String... permissions);

    /** These were denied, and the app should explain why it needs them before asking again. */
    void onRationalShow(String... permissions);
}
