/*
 * No-argument callback signalling that the player manager has completed.
 */
package com.braretia.microvideo.entrance;

public interface onPlayerManagerCompletedListener {

        public void onPlayerManagerCompleted();
}
