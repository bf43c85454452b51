// Stand-in for Firebase Remote Config (the service is not rebuilt): with no server to ask, every fetch fails and nothing new is activated.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Makes the last fetched values current; there never are any, so it reports false. */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    /** Fails: the remote config service is not available here. */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forException(new IllegalStateException("Remote Config service not available"));
    }
}
