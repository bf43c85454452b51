/*
 * Checked exception with no message, cause or fields of its own.
 */
package com.braretia.microvideo.camera;

public class NoCameraException extends Exception {
}
