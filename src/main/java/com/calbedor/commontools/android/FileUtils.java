package com.calbedor.commontools.android;

import com.calbedor.commontools.java.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * The size in bytes of a file, or of everything under a directory; 0 when it does not exist.
     */
    public static long getFileSizes(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSizes(child);
            }
        }
        return size;
    }

    public static boolean isFileExist(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isFile();
    }

    public static boolean isDirExist(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File dir = new File(path);
        return dir.exists() && dir.isDirectory();
    }

    /**
     * Creates the directory and any missing parents. True when it exists afterwards.
     */
    public static boolean createDir(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Creates an empty file, and its parent directories when missing. True when the file exists
     * afterwards.
     */
    public static boolean createFile(String path) throws IOException {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        if (file.isFile()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file.createNewFile();
    }

    /**
     * Deletes a file, or a directory with everything in it. True when nothing is left at the
     * path, so a path that never existed also gives true.
     */
    public static boolean deleteFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        return deleteDir(new File(path));
    }

    public static boolean deleteDir(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        return deleteDir(new File(path));
    }

    /**
     * Deletes a directory and everything under it, or a single file. True when nothing is left.
     */
    public static boolean deleteDir(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDir(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Copies srcPath to destPath, creating the target's directories and replacing an existing
     * target. False when the source is missing or the copy fails.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        if (!isFileExist(srcPath) || destPath == null || destPath.length() == 0) {
            return false;
        }
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(srcPath);
            output = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            output.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.close(input);
            IOUtils.close(output);
        }
    }

    /**
     * Writes the text to the file in UTF-8, replacing what was there. True when it was written.
     */
    public static boolean writeString2File(String path, String content) {
        if (path == null || path.length() == 0 || content == null) {
            return false;
        }
        OutputStream output = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            output = new FileOutputStream(file);
            output.write(content.getBytes("UTF-8"));
            output.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IOUtils.close(output);
        }
    }
}
