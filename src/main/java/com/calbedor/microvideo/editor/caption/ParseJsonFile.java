/*
 * Reads a JSON file from the app's assets and maps it with Gson onto small holder classes whose
 * field names match the JSON keys. Both public readers share one generic read and unwrap the list
 * inside the result.
 */
package com.calbedor.microvideo.editor.caption;

import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads the caption style descriptions bundled in the assets, e.g.
 * {"fxInfoList":[{"fxPackageId":"..","name":"..","fitRatio":"1","imageName":".."}]} and
 * {"oppositeInfoList":[{"fxPackageId":"..","captionX":0.5,"captionY":0.5}]}.
 */
public class ParseJsonFile {

    /**
     * Gson fills these private fields by name; a key missing from the file leaves its field null.
     */
    public static class FxJsonFileInfo {
        private ArrayList<JsonFileInfo> fxInfoList;

        public ArrayList<JsonFileInfo> getFxInfoList() {
            return fxInfoList;
        }

        public static class JsonFileInfo {
            private String fxPackageId;
            private String name;
            private String fitRatio;
            private String imageName;

            public String getFxPackageId() {
                return fxPackageId;
            }

            public String getName() {
                return name;
            }

            public String getFitRatio() {
                return fitRatio;
            }

            public String getImageName() {
                return imageName;
            }
        }
    }

    /**
     * Gson fills the list from the oppositeInfoList key; captionX and captionY are plain numbers
     * in the JSON.
     */
    public static class FxCaptionOppositeInfo {
        private ArrayList<CaptionOppositeInfo> oppositeInfoList;

        public ArrayList<CaptionOppositeInfo> getOppositeInfoList() {
            return oppositeInfoList;
        }

        /** Where a label's caption sits, relative to the label's size. */
        public static class CaptionOppositeInfo {
            private String fxPackageId;
            private float captionX;
            private float captionY;

            public String getFxPackageId() {
                return fxPackageId;
            }

            public float getCaptionX() {
                return captionX;
            }

            public float getCaptionY() {
                return captionY;
            }
        }
    }

    /** The captions listed in the asset file; null when it is missing or not valid. */
    public static ArrayList<FxJsonFileInfo.JsonFileInfo> readBundleFxJsonFile(Context context, String assetPath) {
        // Also returns null when the file lacks the fxInfoList key.
        FxJsonFileInfo info = read(context, assetPath, FxJsonFileInfo.class);
        return info == null ? null : info.getFxInfoList();
    }

    /**
     * Returns the caption positions from the asset file, or null when reading fails or the
     * oppositeInfoList key is absent.
     */
    public static ArrayList<FxCaptionOppositeInfo.CaptionOppositeInfo> readFxCaptionOppositeJsonFile(Context context, String assetPath) {
        FxCaptionOppositeInfo info = read(context, assetPath, FxCaptionOppositeInfo.class);
        return info == null ? null : info.getOppositeInfoList();
    }

    private static <T> T read(Context context, String assetPath, Class<T> type) {
        try {
            InputStream is = context.getAssets().open(assetPath);
            // The file is decoded as UTF-8, whatever the platform default is.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder json = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with their line breaks dropped, which JSON parsing does not
                // need.
                json.append(line);
            }
            reader.close();
            return new Gson().fromJson(json.toString(), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
