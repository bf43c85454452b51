/*
 * Holds a preference with its id, name, description and an int switch. There are only getters, so
 * this class cannot record a change of the switch itself.
 */
package com.veldadex.android.more.bean;

/**
 * One notification preference; is_preferenced is 1 when switched on.
 */
public class NotificationBean {
    private int preference_id;
    private String preference_name;
    private String preference_desc;
    private int is_preferenced;

    public int getPreference_id() {
        return preference_id;
    }

    public String getPreference_name() {
        return preference_name;
    }

    public String getPreference_desc() {
        return preference_desc;
    }

    public int getIs_preferenced() {
        return is_preferenced;
    }

}
