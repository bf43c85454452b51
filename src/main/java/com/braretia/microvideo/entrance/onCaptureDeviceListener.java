package com.braretia.microvideo.entrance;

/**
 * Callbacks for capture device state, preview, focus and recording. Use
 * OnCaptureDeviceSimpleAdapter to implement only some of them.
 */
public interface onCaptureDeviceListener {

    /**
     * Unlike the other callbacks, this one carries no error code.
     */
    public void onFrameAvailable();
    /**
     * 捕获设备Caps 准备 好
     * @param errCode AHSuccess -- 正常
     */
    public void onCaptureDeviceCapsReady(int errCode);

    /**
     * 捕获设备预览 开始
     * @param errCode AHSuccess -- 正常
     */
    public void onCaptureDevicePreviewStarted(int errCode);

    /**
     * 捕获设备预览分辨率 准备 好
     * @param errCode AHSuccess -- 正常
     */
    public void onCaptureDevicePreviewResolutionReady(int errCode);

    /**
     * 捕获设备停止
     * @param errCode AHSuccess -- 正常
     */
    public void onCaptureDeviceStopped(int errCode);


    /**
     * 捕获设备自动对焦 完成
     * @param errCode AHSuccess -- 正常
     * @param result true -- 成功, false -- 失败
     */
    public void onCaptureDeviceAutoFocusComplete(int errCode, boolean result);

    /**
     * 捕获设备录像结束
     * @param errCode AHSuccess -- 正常
     */
    public void onCaptureRecordingFinished(int errCode);

    /**
     * 捕获设备录像错误
     * @param errCode AHErrorFileGeneric -- 失败
     */
    public void onCaptureRecordingError(int errCode);

    /**
     * 捕获设备错误
     */
    void onCaptureDeviceError(int deviceId, int errCode);
}
