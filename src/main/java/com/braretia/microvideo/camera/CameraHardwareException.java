/*
 * Checked exception wrapping the underlying failure; openCamera throws it when Camera.open throws.
 */
package com.braretia.microvideo.camera;

public class CameraHardwareException extends Exception {
    public CameraHardwareException(Throwable t) {
        super(t);
    }
}
