/*
 * Callbacks for camera open success or failure and camera switches; the int constants are four
 * distinct failure codes.
 */
package com.braretia.microvideo.camera;

public interface CameraListener {
    void onOpenSuccess();

    void onOpenFail(int error);

    void onCameraChange(boolean defaultCamera);

    int CAMERA_NOT_SUPPORT = 1;
    int NO_CAMERA = 2;
    int CAMERA_DISABLED = 3;
    int CAMERA_OPEN_FAILED = 4;
}
