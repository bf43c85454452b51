/*
 * Empty type used as the return type of AhVideoClip's fx methods.
 */
package com.braretia.microvideo.entrance;

public class AhVideoFx {
}
