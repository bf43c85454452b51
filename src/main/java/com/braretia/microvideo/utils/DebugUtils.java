/*
 * Debug helpers for the media pipeline: stack and MediaCodec buffer tracing controlled by a static
 * debug flag, a scan for the encoder thread, audio-config logging and reflective field reads.
 * setDebug switches the flag that printTrack and traceBufferInfo check. The other methods run
 * whether debugging is on or off.
 */
package com.braretia.microvideo.utils;

import android.media.MediaCodec;

import com.braretia.microvideo.audio.AudioConfig;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.text.MessageFormat;

public class DebugUtils {
    private static boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * Returns the current stack trace as text.
     */
    public static String printTrack() {
        // With debugging off, the stack is not walked and the empty string is returned.
        if (!isDebug()) {
            return "";
        }
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        if (traces == null) {
            System.out.println("无堆栈...");
            return "无堆栈...";
        }
        StringBuffer sb = new StringBuffer();

        // Frames run from the innermost call outward, including the frames of getStackTrace and
        // printTrack themselves. Each frame after the first is preceded by " <- " and a line
        // separator.
        for (StackTraceElement st : traces) {
            if (sb.length() > 0) {
                sb.append(" <- ");
                sb.append(System.getProperty("line.separator"));
            }
            sb.append(MessageFormat.format("{0}.{1}() {2}", st.getClassName(),
                    st.getMethodName(), st.getLineNumber()));
        }
        return sb.toString();
    }

    /**
     * Debug for current bufferinfo.
     */
    public static void traceBufferInfo(
            ByteBuffer bb, final MediaCodec.BufferInfo bi, final String tag) {
        if (!isDebug()) {
            return;
        }
        // bb may be null and is then logged as an empty string, but bi is dereferenced and must
        // not be null.
        String bufferStr = "";
        if (bb != null) {
            bufferStr = bb.toString();
        }
        MicroVideoLog.v("traceBufferInfo", tag + ". ByteBuffer:" + bufferStr
                + "; presentationTimeUs:" + bi.presentationTimeUs
                + "; offset:" + bi.offset
                + "; size:" + bi.size
                + "; bi.flag:" + bi.flags
                + "; Thread" + Thread.currentThread().toString());
    }


    /**
     * Climbs from the current thread group to the root group, so the enumeration covers threads in
     * every group. Returns "hear" on the first thread named SurfaceEncoder, otherwise a warning
     * string.
     */
    public static String traceThread() {
        ThreadGroup current = Thread.currentThread().getThreadGroup();
        ThreadGroup top = null;
        while (current != null) {
            top = current;
            current = current.getParent();
        }

        // activeCount is only an estimate, so the array is doubled for slack and then trimmed to
        // the count that enumerate reports.
        int arrlen = top.activeCount() * 2;
        Thread[] slackList = new Thread[arrlen];
        int n = top.enumerate(slackList);
        Thread[] list = new Thread[n];
        System.arraycopy(slackList, 0, list, 0, n);
        MicroVideoLog.v("traceThread", "Threads size is " + n);
        for (Thread t : list) {
            if ("SurfaceEncoder".equals(t.getName())) {
                MicroVideoLog.v("traceThread", "Thread name : " + t.getName()
                        + "; Tid:" + t.getId()
                        + "; state:" + t.getState()
                );
                return "hear";
            }
        }
        MicroVideoLog.w("traceThread", "no SurfaceEncoder Thread!!!");
        return "no SurfaceEncoder Thread!!!";
    }

    /**
     * Not gated by isDebug, so it logs on every call. audioConfig must not be null.
     */
    public static void printAudioConfig(AudioConfig audioConfig, String callSite){
        MicroVideoLog.d("Mp4Producer", callSite + ".AudioConfig:"
                + "channelCount(%d), frequency(%d), encoding(%d)",
                audioConfig.channelCount, audioConfig.frequency, audioConfig.encoding);
    }

    /**
     * Reads a field declared on obj's runtime class itself, skipping access checks; inherited
     * fields are not found. Returns null when the field is missing or inaccessible and also when
     * its value is null, so callers cannot tell these cases apart. A null obj throws
     * NullPointerException.
     */
    public static Object getDeclaredField(Object obj, String fieldName){
        Class clz = obj.getClass();
        try {
            Field field = clz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
