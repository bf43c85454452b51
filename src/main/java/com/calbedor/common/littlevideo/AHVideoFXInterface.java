/*
 * Java wrapper around a native video-effects object in the "ahvideofx" library. The static block
 * loads the library once, when the class is initialised. The constructor creates a native instance
 * and keeps its handle. Each public method forwards that handle and its arguments to a matching
 * native method, and Free releases the native instance and zeroes the handle.
 */
package com.calbedor.common.littlevideo;

public class AHVideoFXInterface {
    static
    {
        // If the library cannot be loaded, UnsatisfiedLinkError is thrown during class
        // initialisation.
        System.loadLibrary("ahvideofx");
    }

    /**
     * Handle to the native instance, or 0 after Free. Later calls then pass 0 to native code.
     */
    private long m_cpp_cls = 0;
    public AHVideoFXInterface()
    {
        m_cpp_cls = native_create();
    }
    private native long native_create();

    /**
     * len is passed separately and is not checked against src.length here.
     */
    public void SetLandmarks(float[] src, int len) {
        native_set_landmarks(m_cpp_cls, src, len);
    }
    private native void native_set_landmarks(long cls, float[] src, int len);

    public void SetLandmarksVisible(boolean visible) {
        native_set_landmarks_visible(m_cpp_cls, visible);
    }
    private native void native_set_landmarks_visible(long cls, boolean visible);

    public int Use(String xml_path, String json_path) {
        return native_use(m_cpp_cls, xml_path, json_path);
    }
    private native int native_use(long cls, String xml_path, String json_path);

    public int UseNone() {
        return native_use_none(m_cpp_cls);
    }
    private native int native_use_none(long cls);


    public int IO(int ratio_with, int ratio_height, int preview_with, int preview_height) {
        return native_io(m_cpp_cls, ratio_with, ratio_height, preview_with, preview_height);
    }
    private native int native_io(long cls, int ratio_with, int ratio_height, int preview_with, int preview_height);

    /**
     * Nothing here releases the native object automatically, so Free has to be called. A second
     * call passes 0 to native_free.
     */
    public void Free() {
        native_free(m_cpp_cls);
        m_cpp_cls = 0;
    }
    private native void native_free(long cls);
}
