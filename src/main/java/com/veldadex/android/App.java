package com.veldadex.android;

import android.app.Application;
import android.content.Context;

import com.calbedor.ums.UmsAgent;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.veldadex.android.Utils.AppApplicationMgr;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.FlutterSharePreference;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.common.utils.RemoteConfigHelper;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.datebase.DBManager;
import com.veldadex.android.language.MultiLanguageUtil;
import com.yesauto.http.RxHttp;
import com.yesauto.http.model.HttpParams;

/**
 * The application: keeps the process-wide context and, at launch, sets up the HTTP client's
 * common parameters, the analytics client, the local database and the chosen language, and fetches
 * the remote config flags that the screens read.
 */
public class App extends Application {
    private static App instance;
    private static Context context;
    public static FirebaseRemoteConfig sFirebaseRemoteConfig;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /** Deploy environment chosen on the debug screen: 0 test, 1 pre-release, 2 release. */
    public static long getDeployType() {
        return FlutterSharePreference.getDeployType();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        AppSharePreferenceMgr.put(this, "app_entry_time", System.currentTimeMillis());
        // A closed questionnaire stays closed only until the next launch.
        AppSharePreferenceMgr.put(this, Consts.SP_QUESTION_CLOSE_RESTART, false);
        Consts.USER_TOKEN = (String) AppSharePreferenceMgr.get(this, "user_token", "");
        sFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        RemoteConfigHelper.fetchRemoteConfigValues(task -> sFirebaseRemoteConfig.activate().addOnCompleteListener(activated -> {
            AppSharePreferenceMgr.put(this, "videoSwitch", sFirebaseRemoteConfig.getBoolean("videoSwitch"));
            AppSharePreferenceMgr.put(this, "carShowSwitch", sFirebaseRemoteConfig.getBoolean("carShowSwitch"));
        }));
        MultiLanguageUtil.changeAppLanguage(this);
        initHttp();
        initUms();
        DBManager.instance();
    }

    private void initHttp() {
        String region = FlutterSharePreference.getLanguageType() == UrlContact.DE_TYPE
                ? Language.LANGUAGE_DE.getLanguage()
                : (String) AppSharePreferenceMgr.get(this, "sp_current_country_code", Language.LANGUAGE_GB.getLanguage());
        HttpParams params = new HttpParams("region", region);
        params.put("appversion", AppApplicationMgr.getVersionName(this));
        RxHttp.getInstance().setBaseUrl(UrlContact.BASE_URL).addCommonParams(params);
    }

    /** Starts the analytics client; it reports on its own timers from here on. */
    protected void initUms() {
        UmsAgent.setDebug(UrlContact.DEBUG);
        UmsAgent.initSDK(this);
    }
}
