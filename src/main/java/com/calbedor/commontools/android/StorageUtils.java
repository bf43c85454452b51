/*
 * Static helpers that report where an Android app can store files and how much space the internal
 * data partition and external storage have; each call reads Environment, Context or StatFs afresh,
 * and the class keeps no state. The directory getters fall back to fixed paths built from the
 * package name when the Context returns null. The size getters multiply a StatFs block size by a
 * block count. The external ones give 0 when storage is not mounted, and the ROM ones come both as
 * raw byte counts and as Formatter strings.
 */
package com.calbedor.commontools.android;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

/**
 * 对于Android手机，由于存在内部存储(ROM)和外部存储（SdCard）两种方式，在对存储进行操作时，需要判断。
 */
public class StorageUtils {

    /**
     * 手机SDCard根目录地址,最好先使用isSdCardExist()判断sdcard是否存在
     */
    public static String getSdCardRootPath() {
        // Stays null if the Environment call throws; the exception is only printed, never
        // rethrown.
        String path = null;
        try {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 根目录地址
     */
    public static String getRootDirectoryPath() {
        String path = null;
        try {
            path = Environment.getRootDirectory().getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 判断SDCard是否存在
     */
    public static boolean isSdCardExist() {
        boolean isExist = false;
        try {
            // Only the exact MEDIA_MOUNTED state counts, so storage mounted read-only gives false
            // here.
            isExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExist;
    }

    /**
     * 判断外部存储（SDCard）是否存在
     */
    public static boolean isExternalStorageMounted() {
        // Stricter than isSdCardExist in one way and looser in another: the directory must be
        // readable and the state must be neither read-only nor unmounted, but any other state
        // passes if the directory can be read. Unlike isSdCardExist, exceptions propagate to the
        // caller.
        boolean canRead = Environment.getExternalStorageDirectory().canRead();
        boolean onlyRead = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED_READ_ONLY);
        boolean unMounted =
                Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED);
        return canRead && !onlyRead && !unMounted;
    }

    /**
     * 获取cache缓存路径
     */
    public static File getCacheDirectory(Context context) {
        File appCacheDir = context.getCacheDir();
        // Fallback used only when getCacheDir returns null; the File is just a path and the
        // directory is not created here.
        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    /**
     * Same fallback pattern as getCacheDirectory, for the internal files directory; nothing is
     * created on disk.
     */
    public static File getFileDirectory(Context context) {
        File filesDirectory = context.getFilesDir();
        if (filesDirectory == null) {
            String filePath = "/data/data/" + context.getPackageName() + "/files/";
            filesDirectory = new File(filePath);
        }
        return filesDirectory;
    }
    /**
     * 返回外部存储文件路径
     */
    public static File getExternalFileDirectory(Context context) {
        // An empty type string asks for the root of the app's external files directory; when the
        // Context has none, a fixed path under /mnt/sdcard is returned instead.
        if (context.getExternalFilesDir("") != null) {
            return context.getExternalFilesDir("");
        } else {
            return new File("/mnt/sdcard/Android/data/" + context.getPackageName() + "/files/");
        }
    }

    /**
     * 返回外部存储文件路径
     */
    public static String getExternalFilePath(Context context, String filename) {
        // Joins directory and name with File.separator, e.g. directory /x/files and "a.txt" give
        // /x/files/a.txt; filename is not checked, and a null one is appended as the text "null".
        StringBuilder stringBuilder =
                new StringBuilder(getExternalFileDirectory(context).getAbsolutePath());
        stringBuilder.append(File.separator);
        stringBuilder.append(filename);
        return stringBuilder.toString();
    }

    /**
     * 返回外部存储缓存路径
     */
    public static File getExternalCacheDirectory(Context context) {
        File file;
        // When the Context reports no external cache, a fixed /mnt/sdcard path is used; that
        // directory may not exist.
        if (context.getExternalCacheDir() != null) {
            file = context.getExternalCacheDir();
        } else {
            file = new File("/mnt/sdcard/Android/data/" + context.getPackageName() + "/cache/");
        }
        return file;
    }
    /**
     * Bytes of external storage; both factors stay 0 unless the state is "mounted" (the value of
     * MEDIA_MOUNTED), so the result is 0 otherwise. The int getters are widened into long locals
     * before multiplying, so 4096 * 1000000 gives 4096000000 without int overflow.
     */
    public static long getExternalTotalSize() {
        long size = 0;
        long blockSize = 0;
        long totalBlocks = 0;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
        }
        size = blockSize * totalBlocks;
        return size;
    }

    /**
     * Same as getExternalTotalSize, but counts blocks available to the app rather than all blocks.
     */
    public static long getExternalAvailableSize() {
        long size = 0;
        long blockSize = 0;
        long availableBlocks = 0;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        size = blockSize * availableBlocks;
        return size;
    }

    /**
     * 返回ROM存储大小
     */
    public static String getRomTotalSize(Context context) {

        long blockSize;
        long totalBlocks;
        // The data directory is the internal partition, so these ROM figures describe internal
        // storage.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());

        // The long getters exist only from API 18; older releases fall back to the int getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
        } else {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
        }

        // formatFileSize turns the byte count into a localized readable string for the given
        // Context.
        return Formatter.formatFileSize(context, blockSize * totalBlocks);
    }
    /**
     * Raw byte count of the same figure that getRomTotalSize formats.
     */
    public static long getRomTotalLongSize() {
        long blockSize;
        long totalBlocks;
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
        } else {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
        }
        return blockSize * totalBlocks;
    }

    /**
     * 获取可用ROM大小
     */
    public static String getRomAvailableSize(Context context) {

        long blockSize;
        long availableBlocks;
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }

        return Formatter.formatFileSize(context, blockSize * availableBlocks);
    }
    /**
     * Raw byte count of the same figure that getRomAvailableSize formats.
     */
    public static long getRomAvailableLongSize() {
        long blockSize;
        long availableBlocks;
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }

        return blockSize * availableBlocks;
    }



}
