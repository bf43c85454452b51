/*
 * Reports whether the app may post notifications, picking a strategy once per process by API level
 * in the static block. From API 24 it calls NotificationManager.areNotificationsEnabled through
 * reflection. From 19 to 23 it asks AppOpsManager.checkOpNoThrow, again through reflection, for
 * the post-notification op, and below 19 it answers true. from builds an instance holding the
 * context and NotificationManager, and each query hands both to the shared strategy. Caught
 * reflection failures fall back to true, so false comes only from the platform's own answer.
 */
package com.calbedor.microvideo.common.view;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AHNotificationManagerCompat {
	 public static AHNotificationManagerCompat from(Context context) {

	        return new AHNotificationManagerCompat(context);
	    }

	    /**
	     * Shared by every instance and fixed when the class loads.
	     */
	    private static Impl IMPL;

	    static {
	        if (Build.VERSION.SDK_INT >= 24) {
	            IMPL = new ImplApi24();
	        } else if (Build.VERSION.SDK_INT >= 19) {
	            IMPL = new ImplKitKat();
	        } else {
	            IMPL = new ImplBase();
	        }
	    }


	    private final NotificationManager mNotificationManager;
	    private final Context mContext;

	    private AHNotificationManagerCompat(Context context) {
	        mContext = context;
	        // Only the API 24 strategy uses this manager; the others read from the context.
	        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    }


	    public boolean areNotificationsEnabled() {
	        return IMPL.areNotificationsEnabled(mContext, mNotificationManager);
	    }


	    interface Impl {
	        boolean areNotificationsEnabled(Context context, NotificationManager notificationManager);
	    }

	    static class ImplKitKat extends ImplBase {
	        @Override
	        public boolean areNotificationsEnabled(Context context, NotificationManager notificationManager) {
	            return NotificationManagerCompatKitKat.areNotificationsEnabled(context);
	        }
	    }

	    static class ImplApi24 extends ImplKitKat{
	        @Override

	        public boolean areNotificationsEnabled(Context context, NotificationManager notificationManager) {
	            try {

	                Method method= NotificationManager.class.getMethod("areNotificationsEnabled");
	                return (boolean)method.invoke(notificationManager);
	            } catch (NoSuchMethodException e) {
	                e.printStackTrace();
	            } catch (InvocationTargetException e) {
	                e.printStackTrace();
	            } catch (IllegalAccessException e) {
	                e.printStackTrace();
	            }

	            // Reached only after a caught reflection error, which is logged and treated as
	            // enabled.
	            return true;
	        }
	    }

	    static class ImplBase implements Impl {

	        @Override
	        public boolean areNotificationsEnabled(Context context, NotificationManager notificationManager) {
	            return true;
	        }
	    }

	    static class NotificationManagerCompatKitKat {
	        private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
	        private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

	        public static boolean areNotificationsEnabled(Context context) {
	            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
	            ApplicationInfo appInfo = context.getApplicationInfo();
	            String pkg = context.getApplicationContext().getPackageName();
	            int uid = appInfo.uid;
	            Class appOpsClass = null;
	            // Stays true unless the op check returns a mode, since every catch below is empty.
	            boolean isOpened=true;
	            try {
	                appOpsClass = Class.forName(AppOpsManager.class.getName());
	                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
	                // The field is static, so the argument passed to get is ignored and the op
	                // code is read from the class.
	                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
	                int value = (int) opPostNotificationValue.get(Integer.class);
	                // Any mode other than MODE_ALLOWED, such as ignored or errored, counts as
	                // disabled.
	                isOpened = ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
	            }
	            catch (ClassNotFoundException e) { }
	            catch (NoSuchMethodException e) { }
	            catch (NoSuchFieldException e) { }
	            catch (InvocationTargetException e) { }
	            catch (IllegalAccessException e) { }
	            catch (RuntimeException e) {
	            }
	            return isOpened;
	        }
	    }
}
