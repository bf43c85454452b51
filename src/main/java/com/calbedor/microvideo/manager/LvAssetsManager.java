/*
 * Copies bundled filter, effect and AR packages from the APK assets into local cache folders, and
 * unpacks filter zips beside their copies. copyFilterAssetsToLocal unpacks every archive under the
 * filter assets folder, but only when the filter cache directory does not exist yet.
 * checkFilterPackage does the same for one named archive whose unpacked folder is missing. The
 * effect and AR methods only copy files. All unpacking goes through unZipPackage, which derives
 * the output folder from the archive name.
 */
package com.calbedor.microvideo.manager;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.common.littlevideo.utils.AssetsUtils;
import com.calbedor.common.littlevideo.utils.FileUtils;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.PathManager;
import com.calbedor.microvideo.utils.ZipUtils;

import java.io.File;
import java.io.IOException;

public class LvAssetsManager {

    private static final String TAG = "LvAssetsManager";

    public static void copyFilterAssetsToLocal(Context context) {
        String filterCachePath = PathManager.getFilterCacheDir(context);
        try {
            // Nothing is copied once the filter cache directory exists, so a later check for a
            // missing single package is left to checkFilterPackage.
            if (!TextUtils.isEmpty(filterCachePath) && !FileUtils.isDirExist(filterCachePath)) {
                LvLog.d(TAG, "copy filter dir from assets");
                String[] filterAssets = context.getAssets().list("lvres/filter");

                if (filterAssets != null) {
                    for (String filter : filterAssets) {
                        // Each entry listed under the filter assets folder is copied into the
                        // cache and then unpacked next to its copy.
                        String restPath = "lvres/filter" + File.separator + filter;
                        File file = AssetsUtils.copyAssetsFileToLocal(context, restPath, filterCachePath);
                        String unzipPath = unZipPackage(file.getAbsolutePath());
                        LvLog.d(TAG, "unzip filter package path : %s", unzipPath);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the package name without its ".zip" suffix. For example, "abc" copies the asset
     * "lvres/filter/abc.zip" when the folder "<filter cache>/abc" does not exist.
     */
    public static void checkFilterPackage(Context context, String zipName) {
        String from = "lvres/filter/" + zipName + ".zip";
        String to = PathManager.getFilterCacheDir(context) + File.separator + zipName;
        if (!TextUtils.isEmpty(zipName) && !FileUtils.isDirExist(to)) {
            LvLog.d(TAG, "copyDirFromAssets, %s", zipName);
            File file = AssetsUtils.copyAssetsFileToLocal(context, from, PathManager.getFilterCacheDir(context));
            unZipPackage(file.getAbsolutePath());
        }
    }

    public static File copyEasyARBasePackage(Context context, String assetsFileName) {
        if (context == null || TextUtils.isEmpty(assetsFileName)) {
            return null;
        }

        LvLog.d(TAG, "copyEasyARBasePackage, %s", assetsFileName);
        return AssetsUtils.copyAssetsFileToLocal(context, assetsFileName, PathManager.getEasyARPropsBasePackageDir());
    }

    public static File copyEffectAssetPackage(Context context, String zipName) {
        // Unlike the filter methods, zipName here is the full asset file name, and the copy is
        // left packed.
        String from = "lvres/effect/" + zipName;
        return AssetsUtils.copyAssetsFileToLocal(context, from, PathManager.getEffectCacheDir(context));
    }

    /**
     * 解压zip包至其所在目录，返回解压后的路径
     */
    private static String unZipPackage(String srcPath) {
        // Returns null for an empty path, a missing file, or a name not ending in ".zip".
        if (TextUtils.isEmpty(srcPath)) {
            return null;
        }

        File src = new File(srcPath);
        if (!src.exists()) {
            return null;
        }

        if (!srcPath.endsWith(".zip")) {
            return null;
        }

        String unzipPath = null;
        // Because of the ".zip" check above, the dot is always found. For example,
        // ".../filter/abc.zip" gives the folder ".../filter/abc".
        int index = srcPath.lastIndexOf(".");
        if (index != -1) {
            unzipPath = srcPath.substring(0, index);
        }

        // An existing folder counts as already unpacked, so the archive is not extracted again.
        if (new File(unzipPath).exists()) {
            return unzipPath;
        }

        try {
            // Entries are extracted into the archive's parent directory. The returned path is
            // derived from the archive name, not from the entries.
            ZipUtils.unzipFile(srcPath, src.getParent());
            LvLog.i(TAG, "unzip path: %s", unzipPath);
        } catch (IOException e) {
            e.printStackTrace();
            // Removes whatever part of the derived folder was already written, so a later call
            // does not take a half-extracted folder as done.
            deleteRecursively(new File(unzipPath));
            return null;
        }

        return unzipPath;
    }

    /**
     * Deletes children depth first before the file itself, since a directory must be empty to be
     * deleted. Failed deletes are ignored.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
