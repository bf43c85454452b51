/*
 * Holds the base addresses for the app's network and web-page requests, each chosen once, when the
 * class loads, from the app's deploy type. DEBUG and PRE_RELEASE are initialised first, in
 * declaration order. Most addresses then choose a test host when DEBUG is set and a production
 * host otherwise, and the web-page ones further choose a pre-release host inside the debug branch.
 */
package com.veldadex.android.constant;

import com.veldadex.android.App;

public class UrlContact {

    /**
     * True only when an app context exists and the deploy type is not release, so pre-release
     * builds also count as debug; with no context, every address falls back to production.
     */
    public static boolean DEBUG = App.getContext() != null && App.getDeployType() != UrlContact.DEPLOY_RELEASE_TYPE;
    /**
     * Consulted only inside the DEBUG branch of the nested choices below.
     */
    private static boolean PRE_RELEASE = UrlContact.DEPLOY_PRE_RELEASE_TYPE == App.getDeployType();

    /**
     * Values are fixed at class load; changing the deploy type afterwards does not change them.
     */
    public static final String BASE_URL = DEBUG ? "http://openapi-oversea.yz.test.testcorp.example/" : "https://frontopen.api.carsite.example/";
    public static final String BASEUR_NEWS_USER_REVIEW = DEBUG ? "http://koubeioversea.yz.test.testcorp.example/" : "https://frontopen.api.carsite.example/";
    /**
     * Same address in every deploy type.
     */
    public static final String BASEUR_NEWS_USER_REVIEW2 = "http://recommend.mainsite.example/";
    public static final String BASEUR_SEARCH = DEBUG ? "http://10.27.210.64/" : "https://sou.api.carsite.example/";
    public static final String BASEUR_FOR_YOU = DEBUG ? "http://10.28.236.236/" : "https://recommend.carsite.example/";
    public static final String BASEUR_VIDEO_DETAIL_RECOMMEND = DEBUG ? "http://10.28.236.236:80/" : "https://recommend.carsite.example/";
    public static final String BASEUR_DEALER = DEBUG ? "http://openapi-dealer.yz.test.testcorp.example/" : "https://dealerapi.carsite.example/";
    public static final String BASEUR_HOME_RESEARCH = DEBUG ? "http://sou.api.testcorp.example/" : "https://sou.api.carsite.example/";
    public static final String BASEUR_CONSULTATION = (DEBUG ? "http://fc-oversea-api.yz.test.testcorp.example/" : "https://j.api.carsite.example/");
    public static final String BASEUR_VR = (DEBUG ? "http://panoapi.yz.test.testcorp.example/" : "https://pano.api.carsite.example/");
    public static final String BASE_FINANCIAL_EXAMPLE = DEBUG ? "http://internal.testj.api.carsite.example/" : "https://j.api.carsite.example/";

    /**
     * Reads as DEBUG ? (PRE_RELEASE ? pre-release host : test host) : production host.
     */
    public static final String BASEUR_H5 = DEBUG ? PRE_RELEASE ? "http://release-app-h5.carsite.example/" : "http://carsite-app-h5.yz.test.testcorp.example/" : "https://app-h5.carsite.example/";
    public static final String BASE_H5 = DEBUG ? PRE_RELEASE ? "http://release-app-h5.carsite.example/" : "http://carsite-app-h5.yz.test.testcorp.example/" : "https://www.carsite.example/";
    public static final String CENTRE_BASE_H5 = DEBUG ? PRE_RELEASE ? "http://release-app-h5.carsite.example/" : "http://carsite-app-h5.yz.test.testcorp.example/" : "https://app-h5.carsite.example/";
    public static final String NEWS_BASE_URL_H5 = DEBUG ? PRE_RELEASE ? "https://release-m.carsite.example/" : "http://m-carsite.yz.test.testcorp.example/" : "https://m.carsite.example/";
    public static final String FLOAT_OPERATE_URL = DEBUG ? "http://carsite-static.yz.test.testcorp.example/" : "https://s.carsite.example/";
    public static final String BASE_VIDEO_URL = DEBUG ? "https://openapi-carsite.corpnet.example/" : "https://frontopen.api.carsite.example/";
    public static final String BASE_TEST_S_URL = DEBUG ? "http://test-s-carsite.corpnet.example/" : "https://s.carsite.example/";


    /**
     * Compile-time constants, so they are inlined and already hold these values when DEBUG and
     * PRE_RELEASE are initialised above them.
     */
    public static final long DEPLOY_DEBUG_TYPE = 0L;
    public static final long DEPLOY_PRE_RELEASE_TYPE = 1L;
    public static final long DEPLOY_RELEASE_TYPE = 2L;
    /**
     * A separate set of codes that reuses the numbers 0 to 2, so it cannot be told apart from the
     * deploy types by value alone.
     */
    public static final long DEFAULT_TYPE = 0L;
    public static final long GB_TYPE = 1L;
    public static final long DE_TYPE = 2L;

}
