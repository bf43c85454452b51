package com.calbedor.common.littlevideo.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files out of the app's assets.
 */
public class AssetsUtils {

    /**
     * Copies an asset into the folder under its own file name, e.g. "lvres/filter/a.zip" into
     * "dir/a.zip". A non-empty copy already there is kept.
     * @return the copy, or null when the asset cannot be read
     */
    public static File copyAssetsFileToLocal(Context context, String assetPath, String dirPath) {
        if (context == null || TextUtils.isEmpty(assetPath) || TextUtils.isEmpty(dirPath)) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File target = new File(dir, new File(assetPath).getName());
        if (target.exists() && target.length() > 0) {
            return target;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetPath);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return target;
        } catch (IOException e) {
            LvLog.e("AssetsUtils", "copy %s failed: %s", assetPath, e.getMessage());
            target.delete();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
