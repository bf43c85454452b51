/*
 * Treats the user as signed in exactly while Consts.USER_TOKEN is non-empty. It can send a
 * signed-out user to SignInActivity. getUserInfo needs that token set first: it requests the
 * profile on an IO thread and handles the reply on the main thread. The reply fills the Consts
 * user, id and nickname fields, and id and nickname are also saved through AppSharePreferenceMgr.
 */
package com.veldadex.android.Utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.veldadex.android.Consts;
import com.veldadex.android.net.NodeosApi;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.sign.bean.UserBean;
import com.veldadex.android.sign.view.SignInActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Login state: the user is signed in while a token is held.
 */
public class LoginUtil {
    public static boolean isLogin() {
        return !TextUtils.isEmpty(Consts.USER_TOKEN);
    }

    /** The same check on a tap: a signed-out user is sent to SignInActivity. */
    public static boolean isLogin(Context context) {
        if (!isLogin()) {
            context.startActivity(new Intent(context, SignInActivity.class));
        }
        // Checked again after startActivity, which only queues the sign-in screen, so a signed-out
        // caller still gets false here.
        return isLogin();
    }

    /** Fetches the signed-in user's profile into Consts.USER_BEAN and USER_ID; nothing when signed out. */
    public static void getUserInfo(NodeosApi service, Context context) {
        if (!isLogin() || service == null) {
            return;
        }
        // The callback keeps the application context rather than the caller's, so an Activity
        // passed in is not held until the reply arrives.
        Context app = context.getApplicationContext();
        service.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<UserBean>>() {
                    @Override
                    public void onSuccess(HttpResult<UserBean> data) {
                        UserBean user = data.getResult();
                        // A reply without a user leaves earlier Consts values and stored
                        // preferences as they were.
                        if (user == null) {
                            return;
                        }
                        Consts.USER_BEAN = user;
                        Consts.USER_ID = String.valueOf(user.getUser_id());
                        AppSharePreferenceMgr.put(app, "user_id", Consts.USER_ID);
                        Consts.USER_NICKNANME = user.getUser_nickname();
                        // A null nickname is stored as an empty string, while
                        // Consts.USER_NICKNANME above keeps the null.
                        AppSharePreferenceMgr.put(app, "user_nickname", user.getUser_nickname() == null ? "" : user.getUser_nickname());
                    }

                    @Override
                    public void onError(String message) {
                        MyLog.e("LoginUtil", "getUserInfo " + message);
                    }
                }, new ErrorCallBack());
    }
}
