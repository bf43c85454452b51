/*
 * Callbacks for editor recording setup, position and stop.
 */
package com.braretia.microvideo.record;

public interface onEditorRecordListener {
    void onInitComplete();
    void onRecordPts(long timeUs);
    void onRecordStop(boolean autoStop);
}
