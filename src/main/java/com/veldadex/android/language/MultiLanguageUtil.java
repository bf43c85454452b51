package com.veldadex.android.language;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.veldadex.android.Utils.FlutterSharePreference;

import java.util.Locale;

/**
 * Puts the app in the language chosen in the app (FlutterSharePreference's language type:
 * 1 English (UK), 2 German), or the system's language while none is chosen.
 */
public class MultiLanguageUtil {

    public static Locale getAppLocale() {
        long type = FlutterSharePreference.getLanguageType();
        if (type == LanguageType.LANGUAGE_DE) {
            return Locale.GERMANY;
        } else if (type == LanguageType.LANGUAGE_GB) {
            return Locale.UK;
        }
        return getSystemLocale();
    }

    public static Locale getSystemLocale() {
        Configuration config = Resources.getSystem().getConfiguration();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
    }

    /** A context for an activity's base whose resources speak the app language. */
    public static Context attachBaseContext(Context context) {
        Locale locale = getAppLocale();
        Configuration config = new Configuration(context.getResources().getConfiguration());
        setLocale(config, locale);
        return context.createConfigurationContext(config);
    }

    /** Switches the application's own resources to the app language. */
    @SuppressWarnings("deprecation")
    public static void changeAppLanguage(Application application) {
        Locale locale = getAppLocale();
        Locale.setDefault(locale);
        Resources resources = application.getResources();
        Configuration config = resources.getConfiguration();
        setLocale(config, locale);
        DisplayMetrics metrics = resources.getDisplayMetrics();
        resources.updateConfiguration(config, metrics);
    }

    private static void setLocale(Configuration config, Locale locale) {
        config.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(new LocaleList(locale));
        }
    }
}
