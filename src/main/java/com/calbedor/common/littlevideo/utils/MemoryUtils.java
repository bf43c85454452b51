/*
 * Reports heap and thread figures for the current process and derives from them how many worker
 * threads to use. Heap values come from Runtime and ActivityManager in megabytes; thread counts
 * come from the JVM's live threads and from the Threads line of /proc/<pid>/status. getThreadNum,
 * getInfos and printThreadInfo combine both readings, the first two through the context of the
 * LittleVideo instance.
 */
package com.calbedor.common.littlevideo.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.entity.MemoryInfos;
import com.calbedor.common.littlevideo.entity.ThreadInfos;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class MemoryUtils {
    private static final String TAG = "MemoryUtils";
    public static int FIXED_THREAD_NUM = 8;
    /**
     * Upper bound on the result of getThreadNum regardless of memory or cores.
     */
    private static final int MAX_THREAD_NUM = 4;
    /**
     * Megabytes of obtainable heap budgeted per worker thread in getThreadNum.
     */
    private static final int THREAD_MEMORY_VAULE = 60;
    private static final String PROCESS_STATUS_FILE = "/proc/%s/status";
    private static final String THREAD_KEY = "Threads:";

    public static int getThreadNum() {
        MemoryInfos mem = getMemoryInfos(LittleVideo.getInstance().getContext());
        ThreadInfos thr = getThreadInfos();

        // At least one thread even when the heap is nearly full, e.g. 216 MB free / 60 = 3.6, cast
        // to 3.
        int maxThreadCount = Math.max(1, (int) (mem.totalFreeMemory / THREAD_MEMORY_VAULE));

        LvLog.w(TAG, "getThreadNum(), %s, maxThreadCount(%d), availableProcessors(%d), THREAD_MEMORY_VAULE(%d), ThreadInfos(%s)",
                mem, maxThreadCount, Runtime.getRuntime().availableProcessors(), THREAD_MEMORY_VAULE, thr);

        // Capped by MAX_THREAD_NUM and by core count, so the example's 3 stays 3 on an 8-core
        // device while a 2-core device gets 2; the thread reading above only feeds the log.
        return Math.min(Math.min(maxThreadCount, MAX_THREAD_NUM), Runtime.getRuntime().availableProcessors());
    }

    public static int getMaxThreadNum() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getMemory(Context context) {
        return getMemoryInfos(context).toString();
    }

    public static MemoryInfos getMemoryInfos(Context context) {
        MemoryInfos mem = new MemoryInfos();
        if (null == context) {
            return mem;
        }

        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        mem.memoryClass = activityManager.getMemoryClass();
        final double MEGABYTE = 1024.0 * 1024.0;

        // Runtime reports bytes; dividing by 1024 * 1024 gives megabytes as floats.
        mem.maxMemory = (float) (Runtime.getRuntime().maxMemory() * 1.0 / MEGABYTE);
        mem.totalMemory = (float) (Runtime.getRuntime().totalMemory() * 1.0 / MEGABYTE);
        mem.freeMemory = (float) (Runtime.getRuntime().freeMemory() * 1.0 / MEGABYTE);
        mem.usedMemory = mem.totalMemory - mem.freeMemory;
        // Heap still obtainable, including growth up to maxMemory, e.g. max 256, total 64, free
        // 24: used 40, totalFreeMemory 216.
        mem.totalFreeMemory = mem.maxMemory - mem.usedMemory;
        return mem;
    }

    public static ThreadInfos getThreadInfos() {
        ThreadInfos thr = new ThreadInfos();
        thr.usedNum = getUsedThreadNum();
        thr.activeNum = getActiveThreadCount();
        // freeNum uses whatever maxNum ThreadInfos starts with; only the used and active counts
        // are measured here.
        thr.freeNum = thr.maxNum - thr.usedNum;
        return thr;
    }

    public static String getInfos() {
        return String.format("; Mem(%s), Thread(%s)", getMemoryInfos(LittleVideo.getInstance().getContext()), getThreadInfos());
    }

    public static void printThreadInfo(String msg, Context context) {
        TimeCalculator tc = new TimeCalculator();
        LvLog.i(TAG, "%s.printMemInfos: Mem(%s), Thread(%s), time(%d)", msg,
                getMemoryInfos(context), getThreadInfos(), tc.calcTimeDuration("printThreadInfo"));
    }

    private static int getActiveThreadCount() {
        // Size of the JVM's live-thread map, with Thread.activeCount as the fallback when no map
        // comes back.
        Map<Thread, StackTraceElement[]> traces = Thread.getAllStackTraces();
        if ((null != traces)) {
            return (null == traces) ? Thread.activeCount() : traces.size();
        }

        return Thread.activeCount();
    }

    private static int getUsedThreadNum() {
        int threadNum = 0;

        // The kernel's status file counts every thread of the process, including native ones that
        // the JVM map does not list.
        int pid = android.os.Process.myPid();
        String statusFile = String.format(PROCESS_STATUS_FILE, pid);
        InputStream is = null;
        try {
            is = new FileInputStream(statusFile);
            InputStreamReader inputReader = new InputStreamReader(is);
            BufferedReader buffReader = new BufferedReader(inputReader);
            String line;
            while ((line = buffReader.readLine()) != null) {
                if (line.contains(THREAD_KEY)) {
                    LvLog.i(TAG, "getUsedThreadNum, line:%s, length:%d", line, line.length());
                    // For a line like "Threads:\t12" the value starts one character past the key;
                    // if parsing fails, threadNum keeps its earlier value, 0 when none.
                    try {
                        // skip the key and the separator after it
                        threadNum = Integer.parseInt(line.substring(THREAD_KEY.length() + 1));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        LvLog.e("getUsedThreadNum", "NumberFormatException:%s", e.getMessage());
                    } catch (Throwable e) {
                        e.printStackTrace();
                        LvLog.e("getUsedThreadNum", "Throwable:%s", e.getMessage());
                    }
                }
            }
        } catch (FileNotFoundException e) {
            LvLog.e("getUsedThreadNum", "The File(%s) doesn't not exist.", statusFile);
        } catch (IOException e) {
            LvLog.e("getUsedThreadNum", "IOException:%s", e.getMessage());
        } finally {
            try {
                if (null != is) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 0 when the status file is missing, unreadable or has no Threads line.
        return threadNum;
    }
}
