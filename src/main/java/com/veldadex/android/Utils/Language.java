/*
 * Supported country settings. Each pairs the code that FormatUnitUtil compares with LanguageUtil's
 * language type, a lowercase region tag, and a numeric code; 826 and 276 are the ISO 3166-1
 * numeric codes for the two countries.
 */
package com.veldadex.android.Utils;

/**
 * 国家语言设置
 */
public enum Language{
    LANGUAGE_GB("GB", "uk", 826),
    LANGUAGE_DE("DE", "de", 276),
    ;

    /**
     * ISO 3166-1 alpha-2: GB
     */
    private final String language;//国家

    private final String region;/*地区*/


    /**
     * 国家代号
     */
    private final int code;

    Language(String language, String region, int code) {
        this.language = language;
        this.region = region;
        this.code = code;
    }

    public String getLanguage() {
        return language;
    }

    public String getRegion() {
        return region;
    }

    public int getCode() {
        return code;
    }
}
