/*
 * Computes MD5 digests of a file or an asset descriptor and renders them as 32 lowercase hex
 * characters. Both overloads stream the content through MessageDigest in 1024-byte chunks and
 * share the bufferToHex and appendHexPair conversion. They differ in fallback: the File version
 * returns the current time in milliseconds as a string when it cannot hash, the descriptor version
 * returns an empty string.
 */
package com.calbedor.common.littlevideo.utils;

import android.content.res.AssetFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Util {

    protected static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 获取文件的md5字符串
     *
     * @param file 输入文件
     * @return md5字符串,或时间戳
     */
    @SuppressWarnings("resource")
    public static String getFileMD5String(File file) {
        // The timestamp remains the result for a null or missing file or any error, and a decimal
        // millisecond count differs in form from a hex digest, so comparisons against a real hash
        // will not match.
        String md5 = String.valueOf(System.currentTimeMillis());
        if (null == file) {
            return md5;
        }

        InputStream fis = null;
        try {
            if (!file.exists()) {
                return md5;
            }

            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            fis = new FileInputStream(file);
            int len;
            byte[] buffer = new byte[1024];
            while ((len = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            md5 = bufferToHex(digest.digest());
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md5;
    }

    /**
     * 读取AssetFileDescriptor的md5字符串
     */
    @SuppressWarnings("resource")
    public static String getFileMD5String(AssetFileDescriptor afd){
        String md5 = "";
        if (null == afd) {
            return md5;
        }

        InputStream fis = null;
        try {
            java.security.MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            fis = afd.createInputStream();
            int len;
            byte[] buffer = new byte[1024];
            while ((len = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            fis.close();
            md5 = bufferToHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md5;
    }

    private static String bufferToHex(byte[] bytes) {
        return bufferToHex(bytes, 0, bytes.length);
    }

    /**
     * Hex-encodes n bytes starting at offset m, two characters per byte, so the buffer is sized 2
     * * n.
     */
    private static String bufferToHex(byte[] bytes, int m, int n) {
        StringBuffer stringbuffer = new StringBuffer(2 * n);
        int k = m + n;
        for (int l = m; l < k; l++) {
            appendHexPair(bytes[l], stringbuffer);
        }
        return stringbuffer.toString();
    }

    private static void appendHexPair(byte bt, StringBuffer stringbuffer) {
        // Masking before the shift keeps a negative byte from sign-extending into a bad index,
        // e.g. (byte) 0xAB: (0xAB & 0xf0) >> 4 = 10 gives 'a', and 0xAB & 0xf = 11 gives 'b'.
        char c0 = hexDigits[(bt & 0xf0) >> 4];
        char c1 = hexDigits[bt & 0xf];
        stringbuffer.append(c0);
        stringbuffer.append(c1);
    }


}
