/*
 * Wraps one private SharedPreferences file, record_data, with typed put and get helpers that pick
 * the editor or getter method from the runtime type of the value or default. Writes go through
 * SharedPreferencesCompat, which uses apply when reflection finds it and commit otherwise.
 * checkRecordPropsHotVersion builds on these helpers to reset two prop-tip entries, once per
 * process, whenever the stored app versionCode differs from the running one.
 */
package com.calbedor.microvideo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.calbedor.common.littlevideo.utils.LvLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class LittleVideoRecordSPUtils {

    /**
     * 上次记录的app版本号
     */
    private static String lastAppVersion;

    /**
     * 保存在手机里面的文件名
     */
    public static final String FILE_NAME = "record_data";

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     */
    public static void put(Context context, String key, Object object) {

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is stored as its toString text, so get can read it back only with a
            // String default. A null object reaches this branch and throws NullPointerException.
            editor.putString(key, object.toString());
        }

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        // The default's type picks the getter. A stored value of a different type makes
        // SharedPreferences throw ClassCastException, for example reading an int entry with a
        // String default.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        // A null default, or an unsupported type such as Double, returns null even when the key
        // exists.
        return null;
    }

    /**
     * 移除某个key值已经对应的值
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否已经存在
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     *
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once when the nested class is first used, so the reflection cost is paid once
         * per process.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                // 忽略异常
            } catch (IllegalAccessException e) {
                // 忽略异常
            } catch (InvocationTargetException e) {
                // 忽略异常
            }
            // Reached when apply is absent or its invocation throws; commit writes synchronously
            // on the calling thread.
            editor.commit();
        }
    }

    /**
     * 检查app版本号，如果有变化，则重置道具提示数据
     */
    public static void checkRecordPropsHotVersion(Context context) {
        // Only the first call in a process does any work; later calls skip the check even if the
        // preferences were cleared in between.
        if (lastAppVersion == null) {
            String current = getCurrentVersion(context);
            lastAppVersion = (String) LittleVideoRecordSPUtils.get(context, "app_version", "");
            // On a first run the stored value is "", which never equals a versionCode string or
            // "-1", so the tips are reset. A stored "120" against a running "121" resets them too.
            if (!current.equals(lastAppVersion)) {
                lastAppVersion = current;
                LittleVideoRecordSPUtils.put(context, "app_version", current);
                // The hot-tip entry is written as an Integer and the new-tip entry as a String, so
                // later get calls need an Integer and a String default respectively.
                LittleVideoRecordSPUtils.put(context, "props_hot_tip", 0);
                LittleVideoRecordSPUtils.put(context, "props_new_tip", "");
                LvLog.w("lastAppVersion", "checkRecordPropsHotVersion:%s", lastAppVersion);
            }

        }
    }

    private static String getCurrentVersion(Context context) {
        try {
            // Concatenation turns the integer versionCode into its decimal string. A lookup
            // failure gives "-1", which is still compared and stored like a real version.
            return "" + context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "-1";
        }
    }

}
