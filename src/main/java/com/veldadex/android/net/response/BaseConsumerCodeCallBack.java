/*
 * Performs the same return-code dispatch and forced sign-out as BaseConsumerCallBack, except that
 * -101 always signs out. onError also receives the numeric code, so subclasses can react to the
 * specific failure.
 */
package com.veldadex.android.net.response;

import android.content.Intent;

import com.veldadex.android.App;
import com.veldadex.android.Consts;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.sign.view.SignInActivity;

import io.reactivex.functions.Consumer;

public abstract class BaseConsumerCodeCallBack<T> implements Consumer<T> {
    @Override
    public void accept(T t) throws Exception {
        // Non-HttpResult values reach neither callback.
        if (!(t instanceof HttpResult))
            return;


        HttpResult httpBaseBean = (HttpResult) t;
        if (httpBaseBean.getReturncode() == 0)
            onSuccess(t);
        else {
            if (httpBaseBean.getReturncode() == -101 || httpBaseBean.getReturncode() == 101 ||
                    httpBaseBean.getReturncode() == 10021) {
                // 强制登出功能实现
                Intent intent2Activity = new Intent(App.getContext(), SignInActivity.class);
                intent2Activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent2Activity);
                // Sign-in is opened first and the token is then wiped in memory and under the
                // user_token preference key; onError below still runs afterwards.
                Consts.USER_TOKEN = "";
                Consts.USER_BEAN = null;
                AppSharePreferenceMgr.put(App.getContext(), "user_token", "");
            }
            onError(httpBaseBean.getMessage(), httpBaseBean.getReturncode());
        }
    }

    public abstract void onSuccess(T data);

    public abstract void onError(String message, int code);

}
