/*
 * Persists boolean device overrides in a private SharedPreferences file and copies two of them
 * into BlackList's ffffec77 and fffffc0e flags. init must run first: before it, sp is null, so
 * setSp does nothing and getSp returns false.
 */
package com.braretia.microvideo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class BlackSpUtils {
    static SharedPreferences sp;
    static String spName = "BlackSpUtils";
    public static void init(Context context){
        try {
            sp = context.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
            BlackList.ffffec77 = getSp(BlackList.key_ffffec77);
            BlackList.fffffc0e = getSp(BlackList.key_fffffc0e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setSp(String key, boolean value){
        try {
            if (sp != null) {
                // commit writes synchronously. A stored value reaches BlackList only at the next
                // init.
                sp.edit().putBoolean(key, value).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getSp(String key){
        try {
            if (sp != null) {
                return sp.getBoolean(key, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
