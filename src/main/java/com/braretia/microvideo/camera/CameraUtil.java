/*
 * Checks whether a camera can be used, lists the device cameras grouped by facing, and sets an
 * opened camera's preview size and focus mode through the android.hardware.Camera API.
 * initCameraParams picks the supported preview size nearest the CameraConfig request and writes it
 * into the CameraData. It then commits the parameters and sets focus, which reads the parameters
 * back itself.
 */
package com.braretia.microvideo.camera;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device cameras and sets up a camera's parameters for capture.
 */
@SuppressWarnings("deprecation")
public class CameraUtil {

    /**
     * @throws NoCameraException       when the device has no camera
     * @throws CameraDisabledException when a device policy disables the camera
     */
    public static void checkCameraService(Context context) throws CameraDisabledException, NoCameraException {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // A null admin argument asks whether any device admin has disabled the camera.
        if (dpm != null && dpm.getCameraDisabled(null)) {
            throw new CameraDisabledException();
        }
        PackageManager pm = context.getPackageManager();
        // It throws only when both checks fail, so either the feature flag or a non-zero camera
        // count lets the check pass.
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) && Camera.getNumberOfCameras() == 0) {
            throw new NoCameraException();
        }
    }

    /**
     * @param isBackFirst whether the back cameras come before the front ones
     */
    public static List<CameraData> getAllCamerasData(boolean isBackFirst) {
        ArrayList<CameraData> front = new ArrayList<>();
        ArrayList<CameraData> back = new ArrayList<>();
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            // Every camera that is not front facing goes in the back group; each group keeps
            // ascending camera ids.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                front.add(new CameraData(i, CameraData.FACING_FRONT));
            } else {
                back.add(new CameraData(i, CameraData.FACING_BACK));
            }
        }
        // With cameras 0 back and 1 front, isBackFirst true gives ids [0, 1] and false gives [1,
        // 0].
        ArrayList<CameraData> all = new ArrayList<>(isBackFirst ? back : front);
        all.addAll(isBackFirst ? front : back);
        return all;
    }

    /**
     * Picks the preview size closest to the configured one, sets the focus mode and stores the
     * chosen size in data.
     */
    public static void initCameraParams(Camera camera, CameraData data, boolean isTouchMode, CameraConfig config) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), config.width, config.height);
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            data.cameraWidth = size.width;
            data.cameraHeight = size.height;
        } else {
            // With no supported size list, the camera keeps its current preview size; if it
            // reports none, the requested size is recorded instead.
            Camera.Size current = parameters.getPreviewSize();
            data.cameraWidth = current != null ? current.width : config.width;
            data.cameraHeight = current != null ? current.height : config.height;
        }
        // Committed before focus is set: setFocusMode fetches fresh parameters, and committing
        // this older copy afterwards would undo its focus mode.
        camera.setParameters(parameters);
        data.touchFocusMode = isTouchMode;
        if (isTouchMode) {
            setTouchFocusMode(camera);
        } else {
            setAutoFocusMode(camera);
        }
    }

    private static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // Sizes are compared by long and short side, so orientation does not matter: with 1280x720
        // wanted, 720x1280 scores 0, 1280x960 scores 240 and 1920x1080 scores 1000.
        int want = Math.max(width, height);
        int wantShort = Math.min(width, height);
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size s : sizes) {
            long diff = Math.abs(Math.max(s.width, s.height) - want) + Math.abs(Math.min(s.width, s.height) - wantShort);
            // A strict less-than keeps the first of equally close sizes in the camera's list
            // order.
            if (diff < bestDiff) {
                bestDiff = diff;
                best = s;
            }
        }
        return best;
    }

    /**
     * Continuous video focus when the camera has it.
     */
    public static void setAutoFocusMode(Camera camera) {
        setFocusMode(camera, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    }

    /**
     * Single auto focus, triggered by touches.
     */
    public static void setTouchFocusMode(Camera camera) {
        setFocusMode(camera, Camera.Parameters.FOCUS_MODE_AUTO);
    }

    private static void setFocusMode(Camera camera, String mode) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFocusModes();
            // An unsupported mode leaves the focus as it was, and a RuntimeException from the
            // camera is printed rather than thrown.
            if (modes != null && modes.contains(mode)) {
                parameters.setFocusMode(mode);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
