package com.veldadex.android.common.utils;

import com.google.android.gms.tasks.Task;

/**
 * Like RemoteConfigCallback, but also hands over a typed object with the task.
 */
public interface RemoteKeyConfigCallback<T> {
    //Callback when get remote value
    void onRemoteConfig(Task<Void> task,T object);
}
