/*
 * Holds the signed-in user's numeric id, nickname, image and email, each with only a getter.
 */
package com.veldadex.android.sign.bean;

/**
 * The signed-in user as get_userinfo_by_usertoken returns it.
 */
public class UserBean {
    /**
     * An int that reads 0 when absent.
     */
    private int user_id;
    private String user_nickname;
    private String user_image;
    private String user_email;

    public int getUser_id() {
        return user_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getUser_email() {
        return user_email;
    }

}
