/*
 * Integer event tags; the only one here marks a MediaCodec error.
 */
package com.braretia.microvideo.support;

public class MicroVideoLogReporterEvent {
    public static final int EVENT_MEDIACODEC_ERROR = 1;
}
