/*
 * Handles a failed RxJava stream by dismissing any loading indicator and logging the throwable's
 * message. It shows a toast only while UrlContact.DEBUG is set: the network error string when the
 * device is offline, otherwise the raw exception message.
 */
package com.veldadex.android.net.response;

import android.content.Context;

import com.veldadex.android.App;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.Utils.NetUtil;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.constant.UrlContact;

import io.reactivex.functions.Consumer;

public class ErrorCallBack implements Consumer<Throwable> {
    private Context mContext;

    public ErrorCallBack() {
    }

    public ErrorCallBack(Context context) {
        mContext = context;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {

        // Cancelled first so the indicator never outlives a failure, whether or not a toast
        // follows.
        loadingUtils.cancelLoading();

        MyLog.e("*&----------",throwable.getMessage());
        // Connectivity is checked at failure time only to choose which of the two debug messages
        // to show.
        if (!NetUtil.checkNetworkState(App.getContext())) {
            if (UrlContact.DEBUG)
                AppToastMgr.shortToast(App.getInstance(), App.getInstance().getString(R.string.error_network), 3);
        } else {
            if (UrlContact.DEBUG)
                AppToastMgr.shortToast(App.getInstance(), throwable.getMessage(), 3);
        }
    }
}
