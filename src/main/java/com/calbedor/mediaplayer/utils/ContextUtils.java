package com.calbedor.mediaplayer.utils;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;

/**
 * The application context, for player code that is not handed one.
 */
public class ContextUtils {
    private static volatile Context sApplicationContext;

    /**
     * @return the running application, or null when it cannot be found
     */
    public static Context getApplicationContext() {
        if (sApplicationContext == null) {
            try {
                Method method = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
                Application application = (Application) method.invoke(null);
                if (application != null) {
                    sApplicationContext = application.getApplicationContext();
                }
            } catch (Exception e) {
                LogUtil.e("ContextUtils", "no application context: " + e);
            }
        }
        return sApplicationContext;
    }
}
