/*
 * Activates already fetched Firebase Remote Config values, then fetches fresh ones with zero cache
 * expiration.
 */
package com.veldadex.android.common.utils;

import com.veldadex.android.App;

public class RemoteConfigHelper {

    public static void fetchRemoteConfigValues(final RemoteConfigCallback callback) {
        // Running before fetch means values fetched here apply only at a later activate.
        App.sFirebaseRemoteConfig.activate();
        App.sFirebaseRemoteConfig.fetch(0L)
                .addOnCompleteListener(task -> {
                    // On failure the callback is never invoked.
                    if (task.isSuccessful()) {
                        callback.onRemoteConfig(task);
                    }
                });
    }


}
