/*
 * Implements every capture device callback with an empty body, so a listener can extend it and
 * override only the events it cares about. Callbacks that are not overridden do nothing, including
 * the error callbacks.
 */
package com.braretia.microvideo.entrance;

/**
 * 捕获设备适配器
 * <p>分出多个回调方法, 只需要选择性的实现你需要的接口就够了.</p>
 */

public class OnCaptureDeviceSimpleAdapter implements onCaptureDeviceListener {

    @Override
    public void onFrameAvailable() {

    }
    @Override
    public void onCaptureDeviceCapsReady(int errCode) {

    }


    @Override
    public void onCaptureDevicePreviewStarted(int errCode) {

    }

    @Override
    public void onCaptureDevicePreviewResolutionReady(int errCode) {

    }

    @Override
    public void onCaptureDeviceStopped(int errCode) {

    }

    @Override
    public void onCaptureDeviceAutoFocusComplete(int errCode, boolean result) {

    }

    @Override
    public void onCaptureRecordingFinished(int errCode) {

    }

    @Override
    public void onCaptureRecordingError(int errCode) {

    }

    @Override
    public void onCaptureDeviceError(int deviceId, int errCode) {

    }
}
