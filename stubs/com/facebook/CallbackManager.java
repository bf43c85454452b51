// Stand-in for the Facebook SDK's CallbackManager (the service is not rebuilt): hands activity results back to Facebook dialogs.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Whether the result belonged to a Facebook dialog and was used. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
