/*
 * Shows a single-column list of cars similar to the make and model passed in the launching Intent.
 * onCreate reads the extras, builds the views and adapter, registers itself as the adapter's click
 * listener and then starts the query, in that order, because the query callback uses the adapter
 * and both layouts. The result either fills the adapter or switches to the empty layout. As the
 * click listener it opens a detail screen, shares a text with a web link, and records likes on the
 * server when logged in or locally through MainActivity otherwise.
 */
package com.veldadex.android.similar.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.Consts;
import com.veldadex.android.MainActivity;
import com.veldadex.android.R;
import com.veldadex.android.Utils.FormatUnitUtil;
import com.veldadex.android.Utils.LoginUtil;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.Utils.ShareUtils;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.common.utils.SearchCarHelper;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.saved.bean.DealerCarDeatilsBean;
import com.veldadex.android.search.bean.StoctListBean;
import com.veldadex.android.search.view.SearchCarInfoActivity;
import com.veldadex.android.similar.adapter.SimilarCarsAdapter;
import com.veldadex.android.ums.UmsParamUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SimilarCarsActivity extends BaseActivity implements SimilarCarsAdapter.OnItemClickListener {
    private SimilarCarsAdapter adapter;
    private LinearLayout emptyLayout;
    private SmartRefreshLayout refreshLayout;
    private String makeId;
    private String modeId;
    private String latitude;
    private String longitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_cars);
        initIntent();
        initView();
        initListener();
        initData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Missing extras leave these null, and they are put into the request map as they are.
        makeId = intent.getStringExtra("makeId");
        modeId = intent.getStringExtra("modeId");

        latitude = intent.getStringExtra("latitude");
        longitude = intent.getStringExtra("longitude");
    }

    private void initView() {
        emptyLayout = findViewById(R.id.module_empty_layout);
        TextView emptyTitleText = findViewById(R.id.empty_text_title);
        emptyTitleText.setText("");
        RecyclerView recyclerView = findViewById(R.id.similar_recycler);
        // A span count of 1 lays the items out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new SimilarCarsAdapter(this);
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refreshLayout);
        // Both gestures are off, so the refresh layout only acts as the container that showEmpty
        // shows or hides.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    private void initListener() {
        adapter.setItemClickListener(this);
    }

    private void initData() {
        // The loading indicator is hidden again at the start of the query callback, whatever the
        // result.
        loadingUtils.showLoading(this, true);
        getSimilarData();
    }

    private void getSimilarData() {
        Map map = new HashMap<>();
        map.put("makeId", makeId);
        // The single model id is sent under the key "modelIds".
        map.put("modelIds", modeId);
        // Uses the stored search location, or an empty string when none is stored.
        map.put("location", TextUtils.isEmpty(SearchCarHelper.getSearchParams("location")) ? "" : SearchCarHelper.getSearchParams("location"));

        SearchCarHelper.querySimilar(map, response -> {
            loadingUtils.showLoading(this, false);
            // A null response, a null list or an empty list all lead to the empty layout.
            if (response != null && response.getList() != null && response.getList().size() > 0) {
                ArrayList<StoctListBean.ResultBean.ListBean> list = response.getList();
                // setData appends, and this request runs once, only from onCreate, so the list is
                // filled a single time.
                adapter.setData(list);
                showEmpty(false);
            } else {
                showEmpty(true);
            }
        });
    }


    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }


    @Override
    public void onItemClick(DealerCarDeatilsBean detailsBean) {
        Intent intent = new Intent(this, SearchCarInfoActivity.class);
        intent.putExtra("listBean", detailsBean);
        startActivity(intent);
    }

    @Override
    public void onLikeClick(String id, boolean isCollected) {
        // isCollected is the state the adapter has already shown; logged-in users are synced with
        // the server, while other users have the id stored through MainActivity's static helpers.
        if (LoginUtil.isLogin()) {
            if (isCollected) {
                doCollection(id);
            } else {
                cancelCollection(id);
            }
        } else {
            if (isCollected) {
                MainActivity.addLikeData(this, id);
            } else {
                MainActivity.removeLikeData(this, id);
            }
        }
    }

    @Override
    public void onShareClick(StoctListBean.ResultBean.ListBean listBean) {
        // Example: id "123" gives WEB_BASE_URL + "vehicle/details/123/payment?tab=0".
        String url = Consts.WEB_BASE_URL + "vehicle/details/" + listBean.getId() + "/payment?tab=0";
        // The text puts share_content, the title, the formatted price and the link on separate
        // lines; the title drops the model name when the submodel already contains it, the same
        // rule as the row title in the adapter.
        ShareUtils.shareText(this, "", listBean.getSubmodelname().contains(listBean.getModelname()) ? getResources().getString(R.string.share_content) + "\n" +
                listBean.getMakename() + " " + listBean.getSubmodelname() + "\n" + FormatUnitUtil.keepDecimalMonetary(0, listBean.getPrice())
                + "\n" + url : getResources().getString(R.string.share_content) + "\n" + listBean.getMakename() + " " + listBean.getModelname() + " " + listBean.getSubmodelname() + "\n" +
                FormatUnitUtil.keepDecimalMonetary(0, listBean.getPrice()) + "\n" + url);
    }

    private void cancelCollection(String id) {
        // Success is only logged and failure is also shown to the user. The adapter has already switched the icon before this call.
        service.setCarCancel(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult resultBean) {
                        MyLog.e("SimilarCars", "取消收藏成功");
                    }

                    @Override
                    public void onError(String message) {
                        MyLog.e("SimilarCars", "取消收藏失败");
                        // Runs on the main thread because the request is observed on
                        // AndroidSchedulers.mainThread(), which is what allows the Toast; the
                        // network call itself runs on the io scheduler.
                        Toast.makeText(SimilarCarsActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }, new ErrorCallBack());
    }

    private void doCollection(String id) {
        // Same as cancelCollection: success is logged, failure is logged and shown, and the icon was switched
        // beforehand.
        service.setCarSave(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<Long>>() {
                    @Override
                    public void onSuccess(HttpResult<Long> resultBean) {
                        MyLog.e("SimilarCars", "收藏成功");
                    }

                    @Override
                    public void onError(String message) {
                        MyLog.e("SimilarCars", "收藏失败");
                        Toast.makeText(SimilarCarsActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }, new ErrorCallBack());
    }

    /**
     * Exactly one of the list container and the empty layout is visible after each call.
     */
    private void showEmpty(boolean isShow) {
        refreshLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        emptyLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
