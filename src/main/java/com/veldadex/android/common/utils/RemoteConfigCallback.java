package com.veldadex.android.common.utils;

import com.google.android.gms.tasks.Task;

/**
 * RemoteConfigHelper calls this only when the fetch task succeeded.
 */
public interface RemoteConfigCallback {
    //Callback when get remote value
    void onRemoteConfig(Task<Void> task);
}
