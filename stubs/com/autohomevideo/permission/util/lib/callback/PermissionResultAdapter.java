// Stand-in for the video SDK's permission-library adapter: a result callback whose methods do nothing until overridden.
package com.autohomevideo.permission.util.lib.callback;

import com.yxp.permission.util.lib.callback.PermissionResultCallBack;

public class PermissionResultAdapter implements PermissionResultCallBack {

    @Override
    public void onPermissionGranted() {
    }

    @Override
    public void onPermissionGranted(String... permissions) {
    }

    @Override
    public void onPermissionDenied(String... permissions) {
    }

    @Override
    public void onRationalShow(String... permissions) {
    }
}
