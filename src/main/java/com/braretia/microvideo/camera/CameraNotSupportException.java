/*
 * Checked exception thrown by openCamera when opening yields no device or setting parameters
 * fails.
 */
package com.braretia.microvideo.camera;

public class CameraNotSupportException extends Exception {

}
