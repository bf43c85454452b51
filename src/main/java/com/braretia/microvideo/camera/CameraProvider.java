/*
 * Process-wide holder of one android.hardware.Camera device, tracked by State: openCamera moves it
 * to OPENED, startPreview moves it to PREVIEW, stopPreview returns it to OPENED, and releaseCamera
 * returns it to INIT. The list of cameras is built lazily by CameraUtil using the back-first flag
 * from setConfig, and indexes into it choose the device. setConfig should precede openCamera,
 * because openCamera reads the flags and config. A texture must be set before startPreview. Focus,
 * zoom, flash and switching act only in PREVIEW.
 */
package com.braretia.microvideo.camera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.braretia.microvideo.utils.MicroVideoLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraProvider {
    private final static String TAG = "CameraProvider";

    /**
     * INIT means no device is held, OPENED means a device is open but not previewing, and PREVIEW
     * means frames flow to the texture.
     */
    public enum State {
        INIT, OPENED, PREVIEW
    }

    /**
     * Side length of the touch-focus rectangle, in the camera's -1000..1000 area coordinates.
     */
    private final static int FOCUS_WIDTH = 80;
    private final static int FOCUS_HEIGHT = 80;

    private static CameraProvider sHolder = null;

    /**
     * Only instance() creates the object.
     */
    private CameraProvider() {

    }

    private List<CameraData> mCameraDatas;
    private Camera mCameraDevice;
    private SurfaceTexture mTexture;
    /**
     * Index last passed to openCamera, after clamping; switchCamera uses it to pick the other
     * entry.
     */
    private int mCameraIndex = 0;
    /**
     * List entry of the open device, or null when none is open; openCamera compares it by identity
     * to skip reopening.
     */
    private CameraData mCameraData;
    private boolean isTouchMode = false;
    private boolean bAutoExposure = true;
    private boolean isOpenBackFirst = true;
    private CameraConfig mConfiguration = CameraConfig.createDefault();
    private State mState = State.INIT;

    public synchronized static CameraProvider instance() {
        if (sHolder == null) {
            sHolder = new CameraProvider();
        }

        return sHolder;
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public CameraData getCameraData() {
        return mCameraData;
    }

    public boolean isLandscape() {
        return (mConfiguration.orientation != CameraConfig.Orientation.PORTRAIT);
    }

    /**
     * An index below zero becomes 0, and an index past the list end makes List.get throw. Opening
     * a different entry first releases the current device, which also stops a running preview.
     */
    public synchronized Camera openCamera(int cameraIndex) throws CameraHardwareException, CameraNotSupportException {
        if (mCameraDatas == null || mCameraDatas.size() == 0) {
            mCameraDatas = CameraUtil.getAllCamerasData(isOpenBackFirst);
        }

        if (cameraIndex < 0) {
            cameraIndex = 0;
        }

        mCameraIndex = cameraIndex;
        CameraData data = mCameraDatas.get(cameraIndex);

        // Asking for the already open entry returns the existing device without changing its
        // parameters or state.
        if (mCameraDevice != null && mCameraData == data) {
            return mCameraDevice;
        }

        if (mCameraDevice != null) {
            releaseCamera();
        }

        try {
            MicroVideoLog.d(TAG, "open camera " + data.cameraID);
            mCameraDevice = Camera.open(data.cameraID);
        } catch (RuntimeException e) {
            MicroVideoLog.e(TAG, "fail to connect Camera");
            throw new CameraHardwareException(e);
        }

        if (mCameraDevice == null) {
            throw new CameraNotSupportException();
        }

        // If parameter setup fails, the device is released before it is dropped, so the hardware
        // is not left held with no reference to it.
        try {
            CameraUtil.initCameraParams(mCameraDevice, data, isTouchMode, mConfiguration);
        } catch (Exception e) {
            e.printStackTrace();
            mCameraDevice.release();
            mCameraDevice = null;
            throw new CameraNotSupportException();
        }

        mCameraData = data;
        mState = State.OPENED;

        return mCameraDevice;
    }

    /**
     * Builds the camera list on first use, the same way openCamera does.
     */
    public int getCameraCount() {
        if (mCameraDatas == null || mCameraDatas.size() == 0) {
            mCameraDatas = CameraUtil.getAllCamerasData(isOpenBackFirst);
        }

        return mCameraDatas.size();
    }

    /**
     * During preview the new texture is bound at once, and a bind failure releases the camera; in
     * any other state the texture is only stored for startPreview.
     */
    public void setSurfaceTexture(SurfaceTexture texture) {
        mTexture = texture;

        if (mState == State.PREVIEW && mCameraDevice != null && mTexture != null) {
            try {
                mCameraDevice.setPreviewTexture(mTexture);
            } catch (IOException e) {
                releaseCamera();
            }
        }
    }

    public State getState() {
        return mState;
    }

    /**
     * Sets the state directly without touching the device, so the state guards in the other
     * methods will trust whatever value is set here.
     */
    public void setState(State state) {
        mState = state;
    }

    /**
     * Any focus mode other than AUTO enables touch mode, and any facing other than FRONT keeps
     * back-first. The camera list is rebuilt only when back-first changes. An already open device
     * is unaffected; the config takes effect at the next openCamera.
     */
    public void setConfig(CameraConfig config) {
        isTouchMode = config.focusMode != CameraConfig.FocusMode.AUTO;
        boolean openBackFirst = config.facing != CameraConfig.Facing.FRONT;

        if (isOpenBackFirst != openBackFirst) {
            isOpenBackFirst = openBackFirst;

            if (mCameraDatas != null && mCameraDatas.size() != 0) {
                mCameraDatas.clear();
                mCameraDatas = CameraUtil.getAllCamerasData(isOpenBackFirst);
            } else {
                mCameraDatas = CameraUtil.getAllCamerasData(isOpenBackFirst);
            }
        }

        mConfiguration = config;
    }

    /**
     * Silently does nothing unless the state is OPENED and both a device and a texture exist. If
     * preview fails to start, the state is still OPENED, so releaseCamera frees the device and
     * returns to INIT.
     */
    public synchronized void startPreview() {
        MicroVideoLog.d(TAG, " testcamera startPreview");
        if (mState != State.OPENED) {
            return;
        } else if (mCameraDevice == null) {
            return;
        } else if (mTexture == null) {
            return;
        }

        try {
            mCameraDevice.setPreviewTexture(mTexture);
            mCameraDevice.startPreview();
            mState = State.PREVIEW;
        } catch (Exception e) {
            releaseCamera();
            e.printStackTrace();
        }
    }

    public synchronized void stopPreview() {
        MicroVideoLog.d(TAG, " testcamera stopPreview");
        if (mState != State.PREVIEW) {
            return;
        } else if (mCameraDevice == null) {
            return;
        }

        // Clears any preview callback before stopping.
        mCameraDevice.setPreviewCallback(null);

        try {
            // Turns the flash off, so a torch enabled by switchLight does not stay lit after
            // preview. A failure here is only logged, and preview still stops.
            Camera.Parameters params = mCameraDevice.getParameters();
            if (params != null) {
                if (null != params.getFlashMode() && !params.getFlashMode().equals("off"))
                    params.setFlashMode("off");
            }
            mCameraDevice.setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mCameraDevice.stopPreview();
        mState = State.OPENED;
    }

    /**
     * From PREVIEW it first goes through stopPreview to OPENED. From INIT it does nothing.
     */
    public synchronized void releaseCamera() {
        if (mState == State.PREVIEW) {
            stopPreview();
        }

        if (mState != State.OPENED) {
            return;
        } else if (mCameraDevice == null) {
            return;
        }

        mCameraDevice.release();
        mCameraDevice = null;
        mCameraData = null;
        mState = State.INIT;
    }

    /**
     * Resets the cached list, texture and config to defaults, but leaves mCameraDevice and mState
     * alone; only releaseCamera frees the device.
     */
    public void release() {
        mCameraDatas = null;
        mTexture = null;
        isTouchMode = false;
        isOpenBackFirst = true;
        mConfiguration = CameraConfig.createDefault();
    }

    /**
     * x and y are in -1000..1000 area coordinates, and values outside that range are rejected. The
     * 80x80 rectangle starts at (x, y) and is pulled in so its far edges stay within 1000. For
     * example, x=990, y=-1000 gives left=920, top=-1000 and the Rect (920, -1000, 1000, -920),
     * with the maximum weight of 1000.
     */
    public void setFocusPoint(int x, int y) {
        if (mState != State.PREVIEW || mCameraDevice == null) {
            return;
        }

        if (x < -1000 || x > 1000 || y < -1000 || y > 1000) {
            MicroVideoLog.w(TAG, "setFocusPoint: values are not ideal x= " + x + " y= " + y);
            return;
        }

        try {
            Camera.Parameters params = mCameraDevice.getParameters();
            if (params != null && params.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                int left = Math.min(x, 1000 - FOCUS_WIDTH);
                int top = Math.min(y, 1000 - FOCUS_HEIGHT);
                focusAreas.add(new Camera.Area(new Rect(left, top, left + FOCUS_WIDTH, top + FOCUS_HEIGHT), 1000));
                params.setFocusAreas(focusAreas);
                mCameraDevice.setParameters(params);
            } else {
                MicroVideoLog.w(TAG, "Not support Touch focus mode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlocks auto-exposure and auto-white-balance where supported, then cancels any focus in
     * progress before starting a new one. A failure while setting parameters is logged and
     * autofocus still runs. Returns false only when not previewing.
     */
    public boolean doAutofocus(Camera.AutoFocusCallback callback) {
        if (mState != State.PREVIEW || mCameraDevice == null) {
            return false;
        }

        try {
            final Camera.Parameters parameters = mCameraDevice.getParameters();
            if (parameters.isAutoExposureLockSupported()) {
                parameters.setAutoExposureLock(false);
            }

            if (parameters.isAutoWhiteBalanceLockSupported()) {
                parameters.setAutoWhiteBalanceLock(false);
            }

            mCameraDevice.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mCameraDevice.cancelAutoFocus();
        mCameraDevice.autoFocus(callback);
        return true;
    }

    /**
     * Stores the mode both on the provider and on the open camera's entry, then applies the focus
     * mode on the device through CameraUtil.
     */
    public void changeFocusMode(boolean isTouchMode) {
        if (mState != State.PREVIEW || mCameraDevice == null || mCameraData == null) {
            return;
        }

        this.isTouchMode = isTouchMode;
        mCameraData.touchFocusMode = isTouchMode;

        if (isTouchMode) {
            CameraUtil.setTouchFocusMode(mCameraDevice);
        } else {
            CameraUtil.setAutoFocusMode(mCameraDevice);
        }
    }

    public void switchFocusMode() {
        changeFocusMode(!isTouchMode);
    }

    /**
     * The flag is set before the call, so outside PREVIEW it still changes even though no mode
     * reaches the device.
     */
    public void switchFocusMode(boolean isTouchMode) {
        if (isTouchMode != this.isTouchMode) {
            this.isTouchMode = isTouchMode;
            changeFocusMode(isTouchMode);
        }
    }

    /**
     * Moves zoom one step, kept within [0, max], and returns the new level as a fraction of max.
     * For example, zoom 9 with max 10 zoomed in becomes 10 and returns 1.0. Returns -1 when not
     * previewing, and 0 on any failure or when max is 0.
     */
    public float cameraZoom(boolean isZoomIn) {
        if (mState != State.PREVIEW || mCameraDevice == null || mCameraData == null) {
            return -1.0f;
        }

        int zoom;
        int max = 0;
        try {
            final Camera.Parameters parameters = mCameraDevice.getParameters();
            if (!isZoomIn) {
                zoom = Math.max(parameters.getZoom() - 1, 0);
            } else {
                zoom = Math.min(parameters.getZoom() + 1, parameters.getMaxZoom());
            }

            parameters.setZoom(zoom);
            mCameraDevice.setParameters(parameters);
            max = parameters.getMaxZoom();
            zoom = parameters.getZoom();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        return max == 0 ? 0 : (float) zoom / (float) max;
    }

    /**
     * Alternates between entries 0 and 1: openCamera releases the current device, and startPreview
     * resumes on the stored texture. On failure, entry 1 is moved to the front and index 0 is
     * reopened. For example, with the list [A, B] and B previewing at index 1, failing to open A
     * turns the list into [B, A] and reopens B. Returns false in that case.
     */
    public boolean switchCamera() {
        if (mState != State.PREVIEW) {
            return false;
        }

        if (mCameraDatas != null && mCameraDatas.size() < 2) {
            return false;
        }

        try {
            int cameraIndex = 0;
            if (mCameraIndex > 0) {
                cameraIndex = 0;
            } else {
                cameraIndex = 1;
            }

            openCamera(cameraIndex);
            startPreview();
        } catch (Exception e) {
            CameraData data = mCameraDatas.remove(1);
            mCameraDatas.add(0, data);

            try {
                openCamera(-1);
                startPreview();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Toggles between "off" and "torch"; any other current mode goes to off. Any failure,
     * including a device that reports no flash mode, returns false.
     */
    public boolean switchLight() {
        if (mState != State.PREVIEW || mCameraDevice == null || mCameraData == null) {
            return false;
        }

        try {
            final Camera.Parameters parameters = mCameraDevice.getParameters();
            if (parameters.getFlashMode().equals("off")) {
                parameters.setFlashMode("torch");
            } else {
                parameters.setFlashMode("off");
            }
            mCameraDevice.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
