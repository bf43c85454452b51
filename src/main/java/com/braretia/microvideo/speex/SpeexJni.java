/*
 * Wraps a native resampler from the ahspeexdsp library: init creates an instance for source and
 * destination frequencies and a channel layout, resampleData passes buffers to it, and closeSoxr
 * frees it and marks the wrapper uninitialised.
 */
package com.braretia.microvideo.speex;

import com.braretia.microvideo.utils.MicroVideoLog;

public class SpeexJni
{
    private static final String TAG = "SpeexJni";
    private int mFrequency ;
    private int mMode;
    /**
     * -1 marks that no native instance is held; isNsInit mirrors this.
     */
    private long nsInstance = -1;
    private boolean isNsInit=false;

    static {
        System.loadLibrary("ahspeexdsp");
    }


    public boolean init(int srcFrequency , int distFrequency , int channelLayout){
        nsInstance = newInstance(srcFrequency, distFrequency, channelLayout);
        MicroVideoLog.d(TAG, "soxr init nsInstance  = " + nsInstance);
        if(nsInstance==-1)
            isNsInit = false;
        else
            isNsInit=true;
        return isNsInit;
    }

    /**
     * @return
     * -1 if not initialized, otherwise the result of the native resampler
     */
    public int resampleData(byte[] in, int in_len, byte[] out, int out_len)
    {
        // Calls before a successful init, or after closeSoxr, return -1 without touching native
        // code.
        if(!isNsInit)
            return -1;
        // jni method
        return resampleBuffer(nsInstance,in,in_len,out,out_len);
    }

    public void closeSoxr()
    {
        deleteInstance(nsInstance);
        // Resetting both fields makes later resampleData calls return -1.
        nsInstance=-1;
        isNsInit=false;
    }

    private native long newInstance(int srcFrequency , int distFrequency,int channels);
    private native int resampleBuffer(long soxr,byte[] inBuffer, int in_len, byte[] outBuffer, int out_len);
    private native void deleteInstance(long soxr);
}
