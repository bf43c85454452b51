/*
 * Static helpers for the video library's file work: building and checking paths, writing a text
 * list file, copying and renaming files, reading free external storage, and unpacking assets into
 * an app-private cache. Where a directory and a name are passed separately they are joined by
 * plain string concatenation, so the directory argument must end with a separator. Many failures
 * are caught and logged rather than thrown, and callers see them only as a null, false or zero
 * return. copyAssetsToPackageFiles chains getLvResCache into copyAssetsToLocal, and ifCanRecord
 * builds on getSDCardAvailableSpace.
 */
package com.calbedor.common.littlevideo.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.commontools.android.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.List;

public class FileUtils {

    /**
     * 将文字写入指定的文件里去
     *
     * @param strFilePath 文件路径
     * @param strFileName 日志文件名
     * @param infoList    输出的文字信息
     */
    public static void writeTxtToFile(List<String> infoList,
                                      String strFilePath, String strFileName) {
        // Ensures the directory and an empty file exist first; the file is deleted and recreated
        // below anyway, so the written text replaces any earlier content.
        makeFilePath(strFilePath, strFileName);
        // 日志文件路径
        String strFullFileName = strFilePath + strFileName;
        String strWrite = "";
        // Each entry becomes one CRLF-terminated line prefixed with "file ", e.g. ["a.mp4",
        // "b.mp4"] gives "file a.mp4\r\nfile b.mp4\r\n"; an empty list writes an empty file.
        for (int i = 0; i < infoList.size(); i++) {
            strWrite = strWrite + "file " + infoList.get(i) + "\r\n";
        }

        try {
            // 建立文件
            File mFile = new File(strFullFileName);
            if (mFile.isFile() && mFile.exists()) {
                mFile.delete();
            }
            // mkdirs covers nested directories that the single-level mkdir in makeRootDirectory
            // could not create.
            mFile.getParentFile().mkdirs();
            mFile.createNewFile();
            // "rwd" mode makes each content write go synchronously to storage; since the file was
            // just recreated, the seek lands at offset 0.
            RandomAccessFile raf = new RandomAccessFile(mFile, "rwd");
            raf.seek(mFile.length());
            raf.write(strWrite.getBytes());
            raf.close();
            Log.e("TestFile", "写入成功:" + strFullFileName);
        } catch (Exception e) {
            Log.e("TestFile", "Error on write File:" + e);
        }
    }

    // 生成文件
    public static File makeFilePath(String filePath, String fileName) {

        // Only the last directory level is created here; a missing intermediate directory makes
        // createNewFile throw, which is printed and leaves a File that does not exist.
        makeRootDirectory(filePath);

        File file = null;
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {

                file.createNewFile();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned even when creation failed, so callers must not assume the file exists.
        return file;
    }

    // 生成文件夹
    public static void makeRootDirectory(String filePath) {

        try {
            File file = new File(filePath);
            if (!file.exists()) {
                // mkdir, not mkdirs: parents must already exist or the call quietly returns false.
                file.mkdir();
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }
    }

    public static boolean isFileExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        // False for directories as well as for missing paths and empty strings.
        return file.exists() && file.isFile();
    }

    public static boolean isDirExist(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        try {
            return f.exists() && f.isDirectory();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static void copyFile(String sSrcFile, String sNewFile) {
        try {
            com.calbedor.commontools.android.FileUtils.copyFile(sSrcFile, sNewFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 根据文件路径获取文件名
    public static String getFilename(String filePathString) {
        String fileName = filePathString;
        // Keeps everything after the last '/', e.g. "/sdcard/v/clip.mp4" gives "clip.mp4"; a
        // string without '/' is returned unchanged.
        if (fileName.contains("/")) {
            fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
        }
        return fileName;
    }

    // 去掉文件后缀，根据文件路径获取文件名
    public static String deleteFilenameSuffix(String filePathString) {
        String fileName = filePathString;
        // Requires the dot past index 0, so a name like ".nomedia" is kept whole while
        // "/x/clip.mp4" becomes "/x/clip".
        if (fileName.lastIndexOf('.') > 0) {
            fileName = fileName.substring(0, fileName.lastIndexOf('.'));
        }
        return fileName;
    }

    public static boolean renameFile(String src, String dest) {
        LvLog.i("renameFile", "renameFile, src(%s), dest(%s)", src, dest);
        File fsrc = new File(src);
        File fdest = new File(dest);
        // File.renameTo reports failure only through its boolean result.
        return fsrc.renameTo(fdest);
    }

    // min, in KB
    private static final long RECORD_MEDIA_SIZE = 50 * 1024;

    /**
     * Both sides are in KB: 50 * 1024 = 51200 KB, i.e. at least 50 MB free on external storage; an
     * unmounted card reports 0 and so fails.
     */
    public static boolean ifCanRecord() {
        long usableSpace = getSDCardAvailableSpace();
        LvLog.i("ifCanRecord", "ifCanRecord, usableSpace:%d", usableSpace);
        if (usableSpace >= RECORD_MEDIA_SIZE) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean checkWrite(String path) {
        boolean result = false;
        try {
            // Probes writability by creating a fresh test.txt in the directory; result is true
            // only if createNewFile made it, and the probe file is left in place afterwards.
            File file = new File(path, "test.txt");
            if (file.exists()) {
                file.delete();
            }
            result = file.createNewFile();
            LvLog.i("FilterUtils", "checkWriteSd: " + path + "; result:" + result);
        } catch (IOException e) {
            e.printStackTrace();
            LvLog.e("FilterUtils", "checkWriteSd Failed: " + path);
        }

        return result;
    }

    public static long getSDCardAvailableSpace() {
        // 得到SD卡目录，也就是说如果你手机插入了多张SD卡的话，下面方法只能得到第一张SD卡的目录
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Only the primary external storage directory is measured.
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Free bytes converted to KB, e.g. 100000 blocks of 4096 bytes give 409600000 / 1024 =
            // 400000 KB.
            return availableBlocks * blockSize / 1024;
        }
        return 0;

    }

    public static String getFileInfo(String file) {
        long size = com.calbedor.commontools.android.FileUtils.getFileSizes(new File(file));
        return String.format("file(%s), size(%d); ", file, size);
    }

    public static String getDirByPath(String path) {
        File file = new File(path);
        // Null when the path has no parent component, such as a bare file name.
        return file.getParent();
    }

    public static File copyAssetsToPackageFiles(Context context, String sAssetsFile) {
        return copyAssetsToLocal(context, sAssetsFile, getLvResCache(context));
    }

    public static File copyAssetsToLocal(Context context, String sAssetsFile, String absoluteDir) {
        // A null context or an empty name or directory short-circuits to null before touching the
        // file system.
        if (TextUtils.isEmpty(sAssetsFile) || TextUtils.isEmpty(absoluteDir) || null == context) {
            return null;
        }
        InputStream myInput = null;
        OutputStream myOutput = null;
        File sFile = null;
        try {
            File file = new File(absoluteDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            sFile = new File(file, sAssetsFile);
            // Acts as a cache: a non-empty existing copy is returned as-is, so a changed asset is
            // not copied again while the old file stays.
            if (sFile.exists() && 0 != sFile.length()) {
                return sFile;
            }

            File destFile = new File(sAssetsFile);
            String fullPathDestFile = destFile.getPath();
            myInput = context.getAssets().open(fullPathDestFile);

            File parentFile = sFile.getParentFile();
            // sAssetsFile may contain subdirectories, which must exist under absoluteDir before
            // the output stream opens.
            parentFile.mkdirs();//建立父目录的文件夹

            myOutput = new FileOutputStream(sFile);
            byte[] buffer = new byte[1024];
            int length;
            while (true) {
                length = myInput.read(buffer);

                if (length == -1)
                    break;
                // A zero-length read falls back to a single-byte read so the loop still advances,
                // ending on -1.
                if (length == 0) {
                    int i = 0;
                    i = myInput.read();
                    if (i >= 0) {
                        myOutput.write(i);
                    } else {
                        break;
                    }

                } else {
                    myOutput.write(buffer, 0, length);
                }

            }
            return sFile;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partially written copy so the cache check above cannot later return a
            // truncated file, then reports the failure with code 311.
            if (sFile != null) {
                sFile.delete();
            }
            LittleVideo.getInstance().getReporter()
                    .onException(311, "copyAssetsToPackageFiles Failed:" + sAssetsFile, e);
        } finally {
            // Runs on every path, including the early cache return where both streams are still
            // null.
            try {
                if (myInput != null) {
                    myInput.close();
                }
                if (myOutput != null) {
                    myOutput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getLvResCache(Context context) {
        // Fixed "lvres" subfolder under the directory StorageUtils returns; the trailing separator
        // lets callers append names directly.
        return StorageUtils.getFileDirectory(context).getAbsolutePath() + "/lvres/";
    }

    public static String getFileSimpleName(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }
        String simpleName = "";

        // Result is the base name without extension, e.g. "/a/b/clip.mp4" gives "clip" and
        // "/a.b/clip" gives "clip"; with no separator at all the result is "", as for "clip.mp4".
        int pos = filename.lastIndexOf(File.separator);
        int epos = filename.lastIndexOf(".");
        if (pos != -1) {
            if (epos == -1 || pos >= epos) {
                simpleName = filename.substring(pos + 1);

            } else {
                simpleName = filename.substring(pos + 1, epos);
            }
        }
        return simpleName;
    }
}
