/*
 * Decodes bitmaps from a file path or an input stream with a chosen sample size and pixel config,
 * and derives a file's parent folder from its path string.
 */
package com.calbedor.microvideo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageReadUtils {


    /**
     * 从文件路径读取图片
     */
    public static Bitmap getAssetBitmap(Context context, String path, int inSampleSize, Bitmap.Config config) {
        try {
            // A missing or unreadable file surfaces as an IOException here and yields null; the
            // opened stream is closed by the overload it is handed to.
            InputStream is = new FileInputStream(path);
            return getAssetBitmap(is, inSampleSize, config);
        }catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes ownership of the stream and closes it in finally whether decoding succeeds or fails,
     * so callers must not reuse it. Decode failures are logged and return null.
     */
    public static Bitmap getAssetBitmap(InputStream is, int inSampleSize, Bitmap.Config preferredConfig) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = preferredConfig;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        // A value of 4 decodes at a quarter of the width and height, which is one sixteenth of the
        // pixels.
        opts.inSampleSize = inSampleSize;// 图片的大小设置
        try {
            return BitmapFactory.decodeStream(is, null, opts);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    // 获取文件所在文件夹路径
    public static String getFolderName(String filePath) {
        if (filePath == null || filePath.length() == 0) {
            return filePath;
        }
        int filePosi = filePath.lastIndexOf(File.separator);
        // For "/a/b/c.jpg" the result is "/a/b/", with the trailing separator kept; a path with no
        // separator gives the empty string.
        return (filePosi == -1) ? "" : filePath.substring(0, filePosi)+File.separator;
    }

}
