/*
 * Shows a screen where the user picks a car model and, once a full selection comes back, opens the
 * review publish screen with that car's description, logo and three numeric ids. A tap on the
 * choose-car image opens model selection, and the chosen model returns through onActivityResult,
 * which fills the fields that isSelected checks and startReviewPublishActivity reads. The activity
 * stays registered with EventBus from onCreate to onDestroy, so a MessageEvent with the close flag
 * set, posted from anywhere, finishes it on the main thread.
 */
package com.veldadex.android.news.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.model.bean.SelectModelBean;
import com.veldadex.android.model.view.SelectModelActivity;
import com.veldadex.android.news.bean.MessageEvent;
import com.veldadex.android.ums.UmsParamUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseCarActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ChooseCarActivity";
    private Context mContext;

    /**
     * -1 means not chosen yet; isSelected needs every id to differ from -1 before the publish
     * screen can open.
     */
    private int brandId = -1;
    private int seriesId = -1; // 系列id
    private int subSeriesId = -1; // 子系列id

    private String carDescText;
    private String carPic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_before_edit_review);
        // Binding here hooks the back button and the choose-car image to onClick, so it must run
        // after setContentView has created those views.
        ButterKnife.bind(this);
        // The check keeps this instance from registering twice if onCreate runs again on it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mContext = this;
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy means a later close event can no longer reach the
        // finished activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private boolean isSelected() {
        // A selection counts only when the description is non-empty and all three ids parsed. For
        // example, brand 12, series 30 and sub-series still -1 is rejected.
        return !TextUtils.isEmpty(carDescText) && brandId != -1 && seriesId != -1 && subSeriesId != -1;
    }

    private void startReviewPublishActivity() {
        Intent intent = new Intent();
        intent.setClass(mContext, ReviewPublishActivity.class);
        // The publish screen gets the description, logo and ids as extras, under the same keys
        // used for the fields.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("carDescText", carDescText);
        intent.putExtra("carPic", carPic);
        intent.putExtra("brandId", brandId);
        intent.putExtra("seriesId", seriesId);
        intent.putExtra("subSeriesId", subSeriesId);
        startActivity(intent);
    }

    /**
     * *******************************************************
     * onClick
     * *******************************************************
     */
    @OnClick({R.id.ib_back_view, R.id.iv_choose_car})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back_view:
                finish();
                break;
            case R.id.iv_choose_car:
                // The selected model comes back in onActivityResult, which accepts only request
                // code 10011.
                SelectModelActivity.invoke(this);
                break;
        }
    }

    /**
     * 接收eventbus 消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveStatus(MessageEvent event) {
        // Only events with the close flag set finish the screen; all other events are ignored.
        if (event != null && event.getClose()) {
            finish();
        }
    }

    /**
     * 选完车型回调
     *
     * @param requestCode
     * @param resultCode
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 10011) {
            SelectModelBean bean = (SelectModelBean) data.getSerializableExtra("data");
            if (bean != null) {
                // Empty year or trim names become empty strings, so the spaces stay. A make "M"
                // with no year and trim "T" gives "M  T", with two spaces.
                carDescText = String.format("%s %s %s",
                        bean.getMakeName(),
                        TextUtils.isEmpty(bean.getYearName()) ? "" : bean.getYearName(),
                        TextUtils.isEmpty(bean.getTrimName()) ? "" : bean.getTrimName());
                carPic = bean.getLogo();

                // The ids are parsed in order, and a failure stops at that id. If the model id is
                // "abc", brandId is already updated but seriesId and subSeriesId keep their old
                // values, which are -1 on a first pick.
                try {
                    brandId = Integer.parseInt(bean.getMakeId());
                    seriesId = Integer.parseInt(bean.getModelId());
                    subSeriesId = Integer.parseInt(bean.getTrimId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(isSelected()){
                    // 跳转到评车页面
                    startReviewPublishActivity();
                }else{
                    // Shown when the selection is incomplete, for example after a failed parse, so
                    // the user can pick again.
                    AppToastMgr.shortToast(mContext, getResources().getString(R.string.reviews_check_model), 1);
                }
            }
        }
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        // Returning null gives the base class no analytics event for this screen.
        return null;
    }
}
