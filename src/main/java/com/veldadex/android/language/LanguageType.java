/*
 * Integer constants for the selectable language modes, with 0 as the default.
 */
package com.veldadex.android.language;

public class LanguageType {
    public static final int LANGUAGE_DE = 2;

    public static final int LANGUAGE_FOLLOW_SYSTEM = 0; //跟随系统

    public static final int LANGUAGE_GB = 1;
}
