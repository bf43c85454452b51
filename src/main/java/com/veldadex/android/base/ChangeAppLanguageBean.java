/*
 * EventBus message for a language change. BaseActivity recreates itself on SYSTEM and posts an APP
 * message afterwards, which it ignores itself. isMoreSetting travels with the message unchanged.
 */
package com.veldadex.android.base;

public class ChangeAppLanguageBean {

    public static final int SYSTEM = 0;
    public static final int APP = 1;

    private boolean isMoreSetting;
    private int type;

    public ChangeAppLanguageBean(int type, boolean isMoreSetting) {
        this.type = type;
        this.isMoreSetting = isMoreSetting;
    }

    public boolean isMoreSetting() {
        return isMoreSetting;
    }

    public void setMoreSetting(boolean moreSetting) {
        isMoreSetting = moreSetting;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
