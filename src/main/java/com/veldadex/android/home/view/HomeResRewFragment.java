/*
 * Shows the score and review list for the item whose id arrives as the host activity's "id" intent
 * extra. onCreateView builds a RecyclerView whose adapter is wrapped in a WrapAdapter with a
 * separately inflated rating header, then starts the data request. The request runs on the io
 * scheduler and delivers on the main thread, where it either fills the header and the list or
 * shows the empty-page view. onDestroyView disposes that request, so callbacks do not run against
 * views that are gone.
 */
package com.veldadex.android.home.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.home.adapter.HomeResRewAdapter;
import com.veldadex.android.home.bean.ScoreBean;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.ums.UmsParamUtil;
import com.kevin.wraprecyclerview.WrapAdapter;
import com.willy.ratingbar.ScaleRatingBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class HomeResRewFragment extends BaseFragment {

    @BindView(R.id.ratingbar)
    ScaleRatingBar mRatingbar;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.tv_full_rating)
    TextView tvFullRating;

    private RecyclerView ryReview;

    private boolean isPrepared;
    private Context mContext;
    /**
     * Null until onCreateView reads the intent extra; the analytics event below also uses it as
     * the series id.
     */
    private String id;

    private WrapAdapter<HomeResRewAdapter> mWrapAdapter;
    private HomeResRewAdapter mAdapter;
    /**
     * Holds the single in-flight request started by initData; it is disposed and cleared in
     * onDestroyView.
     */
    private Disposable mDisposable;
    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        entity.setEventId("research_search_result_reviews_pv");
        entity.setActivity("search_result_reviews");
        entity.setSeries_id(id);
        return entity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_srt_review, container, false);
        ryReview = view.findViewById(R.id.ry_review);

        mContext = getActivity();
        // getActivity() must be non-null here, so this relies on the fragment being attached when
        // its view is created.
        id = getActivity().getIntent().getStringExtra("id");
        mAdapter = new HomeResRewAdapter(mContext);
        mWrapAdapter = new WrapAdapter<>(mAdapter);

        // A span count of 1 lays the reviews out as a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
        ryReview.setLayoutManager(layoutManager);

        // This adjusts spans on the RecyclerView it is given, so it runs after the grid layout
        // manager is attached.
        mWrapAdapter.adjustSpanSize(ryReview);
        ryReview.setAdapter(mWrapAdapter);

        View header = LayoutInflater.from(mContext).inflate(R.layout.home_res_review_header, null);
        // Binding against the header rather than the fragment's root makes the @BindView fields
        // resolve to views inside the header; it must happen before initData, because the
        // callbacks write to tvScore and mRatingbar.
        ButterKnife.bind(this, header);
        mWrapAdapter.addHeaderView(header);

        initData();
        isPrepared = true;
        //lazy load
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onDestroyView() {
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onDestroyView();
    }

    /* loads the score and review data */
    private void initData() {
        // subscribeOn moves the network call off the UI thread; observeOn brings results back to
        // the main thread so the views can be touched safely.
        mDisposable = service.getAHDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<ScoreBean>>() {
                    @Override
                    public void onSuccess(HttpResult<ScoreBean> data) {
                        ScoreBean result = data.getResult();
                        if (result != null){
                            // The empty-page view is cleared before filling, so a successful load
                            // replaces any earlier empty state.
                            removePageEmpty(ryReview);
                            // Appending "" turns the numeric score into text; a score of 4.5 shows
                            // as "4.5", and the same value drives the rating bar.
                            tvScore.setText(result.getScore() + "");
                            mRatingbar.setRating(result.getScore());
                            mAdapter.setData(result.getAuto_detail_plate());
                        }else {
                            // A response with no result is treated the same as a failure for
                            // display purposes.
                            addPageEmpty(mContext, ryReview);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        AppToastMgr.shortToast(mContext, error, 3);
                        addPageEmpty(mContext, ryReview);
                    }
                }, new Consumer<Throwable>() {
                     @Override
                     public void accept(Throwable throwable) throws Exception {
                         addPageEmpty(mContext, ryReview);
                     }
                 });
    }
}
