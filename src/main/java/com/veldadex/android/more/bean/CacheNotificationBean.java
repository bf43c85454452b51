package com.veldadex.android.more.bean;

import java.util.ArrayList;

/**
 * The bundled notification preferences (assets/notification.json), one list per language.
 */
public class CacheNotificationBean {
    private ArrayList<NotificationBean> bg;
    private ArrayList<NotificationBean> de;

    public ArrayList<NotificationBean> getBg() {
        return bg;
    }

    public ArrayList<NotificationBean> getDe() {
        return de;
    }

}
