/*
 * Loads JSON files bundled in the app's assets and turns them into objects with Gson, picking the
 * "cache/gb/" or "cache/de/" folder from the current language setting. Both getCacheData overloads
 * first ask isFileExists whether the name is listed in that folder, then read the whole asset into
 * memory, decode it as UTF-8 and parse it. One overload takes a Class and the other a reflective
 * Type, for generic targets. The class keeps no state, so every caller shares the one object
 * returned by instance().
 */
package com.veldadex.android.Utils.cache;

import android.content.Context;
import android.content.res.AssetManager;

import com.veldadex.android.Utils.Language;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.language.LanguageUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class DataWrapper {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final DataWrapper instance = new DataWrapper();

    private DataWrapper() {
    }

    public static DataWrapper instance() {
        return instance;
    }

    /**
     * Returns null when the file is not listed or reading fails, so callers must handle a null
     * bean. Example: if LanguageUtil.getLanguageType() equals the GB language value, "x.json" is
     * read from "cache/gb/x.json"; any other value falls back to "cache/de/x.json".
     */
    public <T> T getCacheData(Context mContext, String fileName, Class<T> clazz){
        String root = "cache/";
        String language = root + (Language.LANGUAGE_GB.getLanguage().equals(LanguageUtil.getLanguageType()) ? "gb/" : "de/");
        T bean = null;
        if (isFileExists(mContext, language, fileName)) {
            try {
                InputStream inputStream = mContext.getAssets().open(language + fileName);
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                inputStream.close();
                // The bytes are decoded explicitly as UTF-8 rather than with the platform default
                // charset.
                String readJsonData = new String(bytes, StandardCharsets.UTF_8);
                bean = new Gson().fromJson(readJsonData, clazz);
            } catch (IOException e) {
                e.printStackTrace();
                MyLog.e("DataWrapper", "******* Get data cache failed *******");
            }
        }
        return bean;
    }

    /**
     * Same lookup, read and null result as the Class overload, but parses into a reflective Type,
     * which lets a generic target such as a list of beans keep its element type.
     */
    public <T> T getCacheData(Context mContext, String fileName, Type model){
        String root = "cache/";
        String language = root + (Language.LANGUAGE_GB.getLanguage().equals(LanguageUtil.getLanguageType()) ? "gb/" : "de/");
        T bean = null;
        if (isFileExists(mContext,  language, fileName)) {
            try {
                InputStream inputStream = mContext.getAssets().open(language + fileName);
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                inputStream.close();
                String readJsonData = new String(bytes, StandardCharsets.UTF_8);
                bean = new Gson().fromJson(readJsonData, model);
            } catch (IOException e) {
                e.printStackTrace();
                MyLog.e("DataWrapper", "******* Get data cache failed *******");
            }
        }
        return bean;
    }

    /**
     * Lists the asset folder and compares each entry with the trimmed file name, so a name with
     * surrounding spaces still matches; an IOException from listing is logged and reported as
     * false.
     */
    private boolean isFileExists(Context context, String path, String fileName) {
        AssetManager assetManager = context.getAssets();
        try {
            String[] names = assetManager.list(path);
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(fileName.trim())) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

}
