/*
 * Callback interface with one no-argument method, onStopRecord.
 */
package com.braretia.microvideo.record;

public interface onStopRecordListener {
    void onStopRecord();
}
