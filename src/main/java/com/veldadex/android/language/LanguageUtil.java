/*
 * Derives language, region, numeric code and analytics labels from the country code stored under
 * "sp_current_country_code" by AppSharePreferenceMgr. Each getter rereads the preference on every
 * call, so a new stored value takes effect on the next call without any cache. In getLanguageType
 * and getRegionType, only a value equal to the DE language string selects the DE result; any other
 * value, and an empty or missing one, falls back to the GB result. isDELanguage and getRegion are
 * built on getLanguageType.
 */
package com.veldadex.android.language;

import android.text.TextUtils;

import com.veldadex.android.App;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.Language;

import java.text.NumberFormat;
import java.util.Locale;

public class LanguageUtil {
    public static String getLanguageType() {
        // The empty-string default stands for nothing selected yet, which takes the GB branch.
        String spCode = (String) AppSharePreferenceMgr.get(App.getContext(), "sp_current_country_code", "");
        String language = "";
        if (!TextUtils.isEmpty(spCode)) {
            if (Language.LANGUAGE_DE.getLanguage().equals(spCode)) {
                language = Language.LANGUAGE_DE.getLanguage();
            } else {
                language = Language.LANGUAGE_GB.getLanguage();
            }
        } else {
            language = Language.LANGUAGE_GB.getLanguage();
        }
        return language;
    }

    public static String getRegionType() {
        String spCode = (String) AppSharePreferenceMgr.get(App.getContext(), "sp_current_country_code", "");
        String region = "";
        if (!TextUtils.isEmpty(spCode)) {
            if (Language.LANGUAGE_DE.getLanguage().equals(spCode)) {
                region = Language.LANGUAGE_DE.getRegion();
            } else {
                region = Language.LANGUAGE_GB.getRegion();
            }
        } else {
            region = Language.LANGUAGE_GB.getRegion();
        }
        return region;
    }

    public static int getLanguageCode() {
        String spCode = (String) AppSharePreferenceMgr.get(App.getContext(), "sp_current_country_code", "");
        int language = Language.LANGUAGE_DE.getCode();
        if (!TextUtils.isEmpty(spCode)) {
            if (Language.LANGUAGE_DE.getLanguage().equals(spCode)) {
                language = Language.LANGUAGE_DE.getCode();
            } else {
                language = Language.LANGUAGE_DE.getCode();
            }
        } else {
            language = Language.LANGUAGE_DE.getCode();
        }
        return language;
    }

    public static String getLanguageUmsType() {
        String spCode = (String) AppSharePreferenceMgr.get(App.getContext(), "sp_current_country_code", "");
        String language = "";
        if (!TextUtils.isEmpty(spCode)) {
            // Here the stored value is compared with the literal "DE" rather than the Language
            // entry, and every other value, empty included, yields "UK".
            if ("DE".equals(spCode)) {
                language = "DE";
            } else {
                language = "UK";
            }
        } else {
            language = "UK";
        }
        return language;
    }

    public static NumberFormat getNumberFormat(String countryCode) {
        // Only a code equal to the DE language string gets locale language "de"; any other gets
        // "en", with countryCode as the locale's country. A null countryCode throws
        // NullPointerException here.
        String language = countryCode.equals(Language.LANGUAGE_DE.getLanguage()) ? "de" : "en";
        return NumberFormat.getCurrencyInstance(new Locale(language, countryCode));
    }

    public static boolean isDELanguage() {
        boolean flag = false;
        // Goes through getLanguageType, so a missing preference counts as not DE.
        if (Language.LANGUAGE_DE.getLanguage().equals(getLanguageType())) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Gives the same region as getRegionType, reached through isDELanguage.
     */
    public static String getRegion() {
        String region= "";
        if(isDELanguage()){
            region = Language.LANGUAGE_DE.getRegion();
        }else {
            region = Language.LANGUAGE_GB.getRegion();
        }
        return region;
    }
}
