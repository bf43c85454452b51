/*
 * Turns the bundled effect descriptions into ready-to-use EffectEntity objects. loadEffectAsset
 * reads the JSON list and asks LvAssetsManager to copy each cover and effect zip out of the app
 * assets. It then unpacks each zip next to itself with ZipUtils and keeps only the entries whose
 * zip unpacks. Unpacking is skipped when the target folder already exists, so repeated loads reuse
 * earlier output. All working methods are static, and the singleton instance carries no state.
 */
package com.calbedor.microvideo.editor.effect;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.microvideo.entity.EffectEntity;
import com.calbedor.microvideo.entity.EffectJsonFileInfo;
import com.calbedor.microvideo.manager.LvAssetsManager;
import com.calbedor.microvideo.utils.ZipUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class EffectAssetManager {

    private static final String TAG = "EffectAssetManager";

    private static volatile EffectAssetManager mInstance;

    public static EffectAssetManager getInstance() {
        if (mInstance == null) {
            synchronized (EffectAssetManager.class) {
                if (mInstance == null) {
                    mInstance = new EffectAssetManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Builds one entity per non-null entry of the bundled fxinfo.json whose effect zip can be copied
     * and unpacked. For each entry it copies
     * the cover and effect zip out of assets and unpacks the zip. Returns null for a null context
     * or an unreadable or empty list.
     */
    public static ArrayList<EffectEntity> loadEffectAsset(Context context) {
        if (context == null) {
            return null;
        }
        ArrayList<EffectEntity> list = null;
        // true selects the copy of the JSON packaged in the APK assets.
        ArrayList<EffectJsonFileInfo.EffectDataInfo> fxInfoList = readEffectJsonFileInfo(context, true);
        if (fxInfoList != null && fxInfoList.size() != 0) {
            list = new ArrayList<>();
            for (int i = 0; i < fxInfoList.size(); i++) {
                EffectJsonFileInfo.EffectDataInfo fxInfo = fxInfoList.get(i);
                if (fxInfo != null) {
                    EffectEntity entity = new EffectEntity();
                    entity.setType(fxInfo.getType());
                    entity.setName(fxInfo.getName());
                    entity.setDuration(fxInfo.getDuration());
                    // Color.parseColor throws on a malformed color string. Nothing here catches
                    // it, so one bad entry aborts the whole load.
                    entity.setColor(Color.parseColor(fxInfo.getColor()));
                    // A missing cover only leaves the cover path unset; the entry is still kept.
                    File cover = LvAssetsManager.copyEffectAssetPackage(context, fxInfo.getCorver());
                    if (cover != null && cover.exists()) {
                        entity.setCorver(cover.getAbsolutePath());
                    }

                    File fxPackage = LvAssetsManager.copyEffectAssetPackage(context, fxInfo.getFxFileName());
                    // Entries whose zip cannot be copied or unpacked are dropped, so the result
                    // can be shorter than the JSON list, or empty but not null.
                    if (fxPackage == null) {
                        continue;
                    }
                    String unzipPath = unZipPackage(fxPackage.getAbsolutePath());
                    if (unzipPath == null) {
                        continue;
                    }
                    entity.setFxPackagePath(unzipPath);
                    File unzipFile = new File(unzipPath);
                    // The id is the unpacked folder's name, which is the zip name without ".zip";
                    // for example, "rain.zip" gives "rain".
                    entity.setFxPackageId(unzipFile.getName());
                    list.add(entity);
                }
            }
        }
        return list;
    }

    /**
     * Reads the whole file line by line into one string and parses it with Gson into
     * EffectJsonFileInfo, then returns its fx list. Line breaks are dropped, which JSON ignores
     * outside strings. Any failure, including a missing file or bad JSON, is printed and yields
     * null.
     */
    private static ArrayList<EffectJsonFileInfo.EffectDataInfo> readEffectJsonFileInfo(Context context, boolean isAssetRes) {
        InputStream is = null;
        try {
            if (isAssetRes) {
                is = context.getAssets().open("lvres/effect/fxinfo.json");
            } else {
                is = new FileInputStream("lvres/effect/fxinfo.json");
            }
            if (is == null) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder jsonStr = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null) {
                jsonStr.append(line);
            }
            reader.close();
            Gson gson = new Gson();
            return gson.fromJson(jsonStr.toString(), EffectJsonFileInfo.class).getFxInfoList();
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }
    
    /**
     * Returns the zip path without ".zip", e.g. "/d/abc.zip" becomes "/d/abc". Returns null for an
     * empty path, a missing file, another extension or a failed unpack.
     */
    private static String unZipPackage(String zipfilePath) {
        if (TextUtils.isEmpty(zipfilePath)) {
            return null;
        }
        
        File zipFile = new File(zipfilePath);
        if (!zipFile.exists()) {
            return null;
        }

        if (!zipfilePath.endsWith(".zip")) {
            return null;
        }

        String dstPath = null;
        int index = zipfilePath.lastIndexOf(".");
        if (index != -1) {
            dstPath = zipfilePath.substring(0, index);
        }
        File dstFile = new File(dstPath);
        // An existing folder is taken as a finished earlier unpack and is returned without
        // checking its contents.
        if (dstFile.exists()) {
            return dstPath;
        }

        try {
            // Unpacks into the zip's own folder. On success, dstPath is returned without checking
            // that the archive actually produced it.
            ZipUtils.unzipFile(zipfilePath, zipFile.getParent());
            LvLog.i(TAG, "unzip path: %s", dstPath);
            return dstPath;
        } catch (IOException ex) {
            ex.printStackTrace();
            // Removes a partly written target folder, so the exists check above will not later
            // take it for a finished unpack.
            FileUtils.deleteDir(dstFile);
        }

        return null;
    }

    private static String getZipFilePath(String packagePath) {
        String path = null;
        if(FileUtils.isDirExist(packagePath)){
            File fileDir = new File(packagePath);
            File[] files = fileDir.listFiles();
            if (files != null && files.length != 0) {
                for (File file : files) {
                    if (!file.getName().startsWith(".")) {
                        path = file.getAbsolutePath();
                    }
                }
            }
        }
        return path;
    }

}
