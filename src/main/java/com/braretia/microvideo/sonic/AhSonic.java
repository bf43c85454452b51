/*
 * Java handle for a native audio stream instance from the ahsonic library: the constructor creates
 * it for a sample rate and channel count, bytes are written in, the speed is set, and processed
 * bytes are read back; close releases it.
 */
package com.braretia.microvideo.sonic;

public class AhSonic
{
    static
    {
        System.loadLibrary("ahsonic");
    }

    public void close()
    {
        // Zeroing the handle after release makes repeated close calls, including the one from
        // finalize, free the native instance only once.
        if(sonicID != 0)
        {
            closeSonic(sonicID);
            sonicID = 0;
        }
    }

    public AhSonic(int sampleRate,int numChannel)
    {
        close();
        sonicID = initSonic(sampleRate,numChannel);
    }

    protected void finalize()
    {
        close();
    }


    public void flush()
    {
        flush(sonicID);
    }

    public void setSpeed(float speed)
    {
        setSpeed(sonicID,speed);
    }

    public boolean writeBytesToStream(final byte[] buffer, int nBytesRead)
    {
        return putBytes(sonicID,buffer,nBytesRead);
    }

    public int readBytesFromStream(byte[] buffer, int nBytesNeeded)
    {
        return receiveBytes(sonicID,buffer,nBytesNeeded);
    }


    ////////////////////////////////////////////////private////////////////////////////////////////
    private long sonicID = 0;
    private final native long initSonic(int sampleRate,int numChannel);
    private final native void setSpeed(long sonic, float speed);
    private final native boolean putBytes(long sonic, final byte[] buffer, int nBytesRead);
    private final native int receiveBytes(long sonicID, byte[] buffer, int nBytesNeeded);
    private final native void flush(long sonicID);
    private final native void closeSonic(long sonic);


}
