/*
 * Integer constants for the codec lifecycle states tracked by MediaCodecWrapper, plus a lookup
 * that turns a state value into its name for logging.
 */
package com.braretia.microvideo.utils;

public class MediaCodecState {
    public final static int Uninitialized = 0;
    public final static int Configured = 1;
    public final static int Flushed = 2;
    public final static int Running = 3;
    public final static int EndOfStream = 4;
    public final static int Error = 5;
    public final static int Released = 6;

    /**
     * Maps each of the seven constants to its name; any other value, negative or above 6, gives
     * Unknown.
     */
    public static final String getState(int state) {
        switch (state) {
            case Uninitialized:
                return "Uninitialized";
            case Configured:
                return "Configured";
            case Flushed:
                return "Flushed";
            case Running:
                return "Running";
            case EndOfStream:
                return "EndOfStream";
            case Error:
                return "Error";
            case Released:
                return "Released";
            default:
                return "Unknown";
        }
    }
}
