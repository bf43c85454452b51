// Stand-in for the native video effects renderer (libahvideofx), which is not available to this build.
package com.braretia.microvideo.natives.videofx;

/**
 * Number-plate mosaic effect.
 */
public class AHVideoFXMosaicFilter {
    public void Free() {
    }
}
