// Stand-in for the video SDK's copy of the runtime-permission library: hands each request to the app's permission stand-in.
package com.autohomevideo.permission.util.lib;

import com.autohomevideo.permission.util.lib.callback.PermissionResultAdapter;

/** Asks for permissions from the activity in front and reports to the adapter. */
public class PermissionUtil {
    private static final PermissionUtil INSTANCE = new PermissionUtil();

    private PermissionUtil() {
    }

    public static PermissionUtil getInstance() {
        return INSTANCE;
    }

    public void request(String[] permissions, PermissionResultAdapter callBack) {
        com.yxp.permission.util.lib.PermissionUtil.getInstance().request(permissions, callBack);
    }
}
