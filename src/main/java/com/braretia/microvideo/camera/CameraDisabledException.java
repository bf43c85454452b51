/*
 * Checked exception with no message, cause or fields of its own.
 */
package com.braretia.microvideo.camera;

public class CameraDisabledException extends Exception {
}
