package com.veldadex.android.Utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of what users type into the contact and sign-in forms.
 */
public class AppValidationMgr {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** UK numbers: 07xxx xxxxxx or 01/02/03 landlines, optionally with +44 instead of the 0. */
    private static final Pattern GB_PHONE = Pattern.compile("^(\\+44\\s?|0)[1-37]\\d{8,9}$");
    /** German numbers: 0 or +49 followed by 6 to 13 digits. */
    private static final Pattern DE_PHONE = Pattern.compile("^(\\+49|0)\\d{6,13}$");
    /** Letters (any script), spaces, apostrophes and hyphens. */
    private static final Pattern NAME = Pattern.compile("^[\\p{L}][\\p{L} '\\-]*$");

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isGBPhoneNum(String phone) {
        return !TextUtils.isEmpty(phone) && GB_PHONE.matcher(phone.replace(" ", "")).matches();
    }

    public static boolean isDEPhoneNum(String phone) {
        return !TextUtils.isEmpty(phone) && DE_PHONE.matcher(phone.replaceAll("[\\s/-]", "")).matches();
    }

    public static boolean isValidName(String name) {
        return !TextUtils.isEmpty(name) && NAME.matcher(name.trim()).matches();
    }
}
