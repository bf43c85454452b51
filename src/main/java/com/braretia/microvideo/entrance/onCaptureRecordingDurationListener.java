/*
 * Callback reporting an error code along with the current recording duration.
 */
package com.braretia.microvideo.entrance;

public interface onCaptureRecordingDurationListener {
    public void onCaptureRecordingDuration(int errCode, long mcurduration);
}
