/*
 * Lists notification preferences with an on/off switch for each. The list is first filled from a
 * bundled JSON asset for the current language. Items from the server query are then passed to the
 * adapter. Each switch change sends an add or delete request for that preference id with the user
 * token, and the outcome is only logged. For German, one subtitle option is hidden.
 */
package com.veldadex.android.more.view;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.JsonUtil;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.more.adapter.NotificationAdapter;
import com.veldadex.android.more.bean.CacheNotificationBean;
import com.veldadex.android.more.bean.NotificationBean;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.ums.UmsParamUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.SimpleCallBack;
import com.yesauto.http.exception.ApiException;
import com.yesauto.http.request.PostRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class NotificationActivity extends BaseActivity {

    private NotificationAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        //根据条件显示隐藏
        if (LanguageUtil.isDELanguage()) {
            findViewById(R.id.subtitle_tv_option2).setVisibility(View.GONE);
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The asset list is shown immediately, before the network call returns. It may be null
        // when the asset cannot be read or parsed.
        ArrayList<NotificationBean> assetsCache = getAssetsCache();
        adapter = new NotificationAdapter(this, assetsCache);
        recyclerView.setAdapter(adapter);

        getNotification();

        // The listener receives the tapped bean and its new state: true adds the preference and
        // false removes it.
        adapter.setOnSwitchClickListener((bean, status) -> {
            if (status) {
                openNotification(bean.getPreference_id());
            } else {
                closeNotification(bean.getPreference_id());
            }
        });
    }

    /**
     * Asks the server for the user's preference list. An empty body, a null result or an empty
     * list changes nothing, and errors are ignored, so the asset-based list stays as shown.
     */
    private void getNotification() {
        ((PostRequest) RxHttp.post("user/userpreference/query_user_preference_list")
                .baseUrl(UrlContact.BASE_URL)
                .params("user_token", Consts.USER_TOKEN))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String o) {
                        Type type = new TypeToken<HttpResult<ArrayList<NotificationBean>>>() {
                        }.getType();
                        if (!TextUtils.isEmpty(o)) {
                            HttpResult<ArrayList<NotificationBean>> objects = new Gson().fromJson(o, type);
                            if (objects != null && objects.getResult() != null && objects.getResult().size() > 0) {
                                ArrayList<NotificationBean> result = objects.getResult();
                                adapter.addData(result);
                            }

                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }

    /**
     * Sends the preference id as a string. Success and failure are both only logged, so the switch
     * keeps its new position either way.
     */
    private void openNotification(int id) {
        ((PostRequest) RxHttp.post("user/userpreference/add_preference")
                .baseUrl(UrlContact.BASE_URL)
                .params("user_token", Consts.USER_TOKEN)
                .params("preferenceIds", id + ""))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String o) {

                        MyLog.e("Kelmaris", "add_preference   " + o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        MyLog.e("Kelmaris", "add_preference   " + e.getMessage());

                    }
                });

    }

    /**
     * The removal counterpart of openNotification, with the same parameters and logging.
     */
    private void closeNotification(int id) {
        ((PostRequest) RxHttp.post("user/userpreference/del_preference")
                .baseUrl(UrlContact.BASE_URL)
                .params("user_token", Consts.USER_TOKEN)
                .params("preferenceIds", id + ""))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String o) {
                        MyLog.e("Kelmaris", "del_preference   " + o);

                    }

                    @Override
                    public void onError(ApiException e) {
                        MyLog.e("Kelmaris", "del_preference   " + e.getMessage());

                    }
                });
    }

    /**
     * Reads notification.json whole, line by line, re-adding a newline after each line. An
     * IOException while reading stops the loop but keeps what was already read. The text is parsed
     * only if JsonUtil.validate accepts it. Then the German list is returned when the language
     * type matches LANGUAGE_DE, and the other list otherwise. Null is returned when the asset
     * cannot be opened, is empty, fails validation or parses to null.
     */
    private ArrayList<NotificationBean> getAssetsCache() {
        try {
            //获取assets资源管理器
            AssetManager assetManager = getAssets();
            //通过管理器打开文件并读取
            InputStream inputStream = assetManager.open("notification.json");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            BufferedReader bf = new BufferedReader(inputStreamReader);
            String line;
            StringBuilder builder = new StringBuilder();
            try {
                while ((line = bf.readLine()) != null) {
                    builder.append(line);
                    builder.append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // The reader is closed in finally, so the asset stream is released even when
                    // reading fails.
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String array = builder.toString();
            if (!TextUtils.isEmpty(array)) {
                if (JsonUtil.validate(array)) {
                    CacheNotificationBean objects = new Gson().fromJson(array, CacheNotificationBean.class);
                    if (objects != null) {
                        if (Language.LANGUAGE_DE.getLanguage().equals(LanguageUtil.getLanguageType())) {
                            return objects.getDe();
                        } else {
                            return objects.getBg();
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }
}
