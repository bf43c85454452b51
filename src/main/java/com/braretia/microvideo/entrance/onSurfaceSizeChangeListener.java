/*
 * No-argument callback raised when the surface size changes.
 */
package com.braretia.microvideo.entrance;

public interface onSurfaceSizeChangeListener {
	public void onSurfaceSizeChange();
}
