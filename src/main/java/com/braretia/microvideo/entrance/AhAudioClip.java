/*
 * Audio clip type; all of its state and trim accessors come from AhClip.
 */
package com.braretia.microvideo.entrance;

public class AhAudioClip extends AhClip {
}
