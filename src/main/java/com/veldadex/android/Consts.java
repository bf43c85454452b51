package com.veldadex.android;

import com.veldadex.android.base.PostPvBean;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.sign.bean.UserBean;

/**
 * Values shared across screens: the signed-in user, the last location fix, H5 base addresses and
 * preference keys.
 */
public class Consts {
    /** Login token; empty when signed out. MainActivity loads it from the "user_token" preference. */
    public static String USER_TOKEN = "";
    public static String USER_ID = "";
    public static String USER_EMAIL = "";
    public static String USER_NICKNANME = "";
    /** Cached profile of the signed-in user, filled by LoginUtil.getUserInfo. */
    public static UserBean USER_BEAN;

    public static double LATITUDE;
    public static double LONGITUDE;

    /** Page view waiting to be posted by the screen that set it. */
    public static PostPvBean POST_PV_BEAN;

    public static final String WEB_BASE_URL = UrlContact.BASEUR_H5;
    public static final String NEWS_BASE_URL = UrlContact.NEWS_BASE_URL_H5;

    public static final String PRIVACY_POLICY_OR_TERMS_OF_USE = "privacy_policy_or_terms_of_use";

    public static final String SP_SEARCH_HISTORY = "sp_search_history";
    public static final String SP_QUESTION_CLOSE = "sp_question_close";
    public static final String SP_QUESTION_CLOSE_RESTART = "sp_question_close_restart";
    public static final String SP_QUESTION_GOTO = "sp_question_goto";
}
