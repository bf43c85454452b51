/*
 * Shows a web page in a screen with a back button and a title. initData reads the intent extras
 * "url", "id" and "name". A non-empty name becomes the title, a non-empty url is loaded at once,
 * and a non-empty id starts a request whose returned show_url then replaces whatever page is
 * loaded. Views are bound before initData runs, and onDestroy clears the web view's cookie cache.
 */
package com.veldadex.android.research.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.research.bean.VRBean;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.SuperWebView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CarVRActivity extends BaseActivity implements View.OnClickListener{
    private Context mContext;
    @BindView(R.id.iv_vr_back)
    ImageView mIvVrBack;
    @BindView(R.id.tv_vr_title)
    TextView mTvVrTitle;
    @BindView(R.id.wv_vr)
    SuperWebView mWvVr;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_vr);
        // Must come before the listener setup and initData, since both use the bound fields.
        ButterKnife.bind(this);
        mContext= this;
        mIvVrBack.setOnClickListener(this);
        initData();

    }

    private void initData() {
        String vrUrl = getIntent().getStringExtra("url");
        String id=getIntent().getStringExtra("id");
        String name=getIntent().getStringExtra("name");
        if(!TextUtils.isEmpty(name)){
            mTvVrTitle.setText(name);
        }
        // Both loads can happen. When url and id are both present, the url page shows first and is
        // replaced if the request later returns a non-empty show_url.
        if(!TextUtils.isEmpty(vrUrl)){
            mWvVr.loadUrl(vrUrl);
        }
        if(!TextUtils.isEmpty(id)){
            getVrUrl(id);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mWvVr!=null){
            mWvVr.clearWebViewCookieCache();
        }

    }

    /**
     * Sends the request on the io scheduler and handles the reply on the main thread, where
     * loadUrl runs. A null result or an empty show_url leaves the current page unchanged. A
     * failure reported through onError only dismisses the loading indicator.
     */
    private void getVrUrl(String id) {
        service.getVRLink(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<VRBean>>() {
                    @Override
                    public void onSuccess(HttpResult<VRBean> result) {
                        if(result.getResult()!=null){
                            String showUrl = result.getResult().getShow_url();
                            if(!TextUtils.isEmpty(showUrl)){
                                mWvVr.loadUrl(showUrl);
                            }
                        }
                    }

                    @Override
                    public void onError(String em) {

                        loadingUtils.cancelLoading();
                    }
                },new ErrorCallBack());
    }

    @Override
    public void onClick(View view) {
        // Only the back image is registered with this listener; any other id falls through without
        // effect.
        switch (view.getId()){
            case R.id.iv_vr_back:
                finish();
                break;

        }

    }

    /**
     * Supplies no event entity for this screen.
     */
    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }
}
