/*
 * Hosts a SearchCarFragment and hands it a Bundle built from the launching intent. The Bundle can
 * carry an optional dealer filter object, optional deep-link query parameters for condition, make,
 * model and price range, and a source tag. Mileage text in the dealer object is turned into an id
 * before it is passed on. String values are copied only when non-empty, so the fragment sees those
 * keys only when the link or extra supplied them.
 */
package com.veldadex.android.search.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.veldadex.android.R;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.home.bean.SearchDealerBean;
import com.veldadex.android.ums.UmsParamUtil;

public class SearchCarActivity extends BaseActivity{


    private SearchCarFragment searchCarFragment;
    private SearchDealerBean mDealerBean;
    /**
     * True when the intent has a "SearchDealerBean" extra, even if that extra holds null.
     */
    private boolean oneTime;
    private String comeFrom = "";
    private String isNew;
    private String makeName;
    private String makeId;
    private String modelName;
    private String modelId;
    private String priceMin;
    private String priceMax;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_car);

        Intent intent = getIntent();
        if (intent != null){
            oneTime = intent.hasExtra("SearchDealerBean");
            mDealerBean = (SearchDealerBean) intent.getSerializableExtra("SearchDealerBean");
            Uri uri = intent.getData();
            // Query parameters are read only for intents with a data URI; otherwise these fields
            // stay null and the checks below skip them.
            if (uri != null){
            isNew = uri.getQueryParameter("isNew");
            makeName = uri.getQueryParameter("makeName");
            makeId = uri.getQueryParameter("makeId");
            modelName = uri.getQueryParameter("modelName");
            modelId = uri.getQueryParameter("modelId");
            priceMin = uri.getQueryParameter("priceMin");
            priceMax = uri.getQueryParameter("priceMax");
            }
            comeFrom = intent.getStringExtra("comeFrom");
        }
        // A fresh fragment with arguments is always built, but on recreation the one kept by the
        // fragment manager is used in its place.
        searchCarFragment = new SearchCarFragment();
        Bundle data = new Bundle();
        if (mDealerBean != null){
            // A mileage range such as "10-20" becomes the id "10,20"; empty text or the
            // home_distance string leaves the id as it was.
            if (!TextUtils.isEmpty(mDealerBean.getMileage())
                    &&
                    !TextUtils.equals(mDealerBean.getMileage(),getResources().getString(R.string.home_distance))){
                mDealerBean.setMileageId(mDealerBean.getMileage().replace("-", ","));
            }
            data.putSerializable("SearchDealerBean", mDealerBean);
            // The back option is requested only when a dealer filter is passed.
            data.putBoolean("showBack",true);
        }

        if (!TextUtils.isEmpty(isNew)){
            data.putString("isNew",isNew);
        }
        if (!TextUtils.isEmpty(makeName)){
            data.putString("makeName",makeName);
        }
        if (!TextUtils.isEmpty(makeId)){
            data.putString("makeId",makeId);
        }
        if (!TextUtils.isEmpty(modelName)){
            data.putString("modelName",modelName);
        }
        if (!TextUtils.isEmpty(modelId)){
            data.putString("modelId",modelId);
        }
        if (!TextUtils.isEmpty(priceMin)){
            data.putString("priceMin",priceMin);
        }
        if (!TextUtils.isEmpty(priceMax)){
            data.putString("priceMax",priceMax);
        }

        if(!TextUtils.isEmpty(comeFrom)){
            data.putString("comeFrom",comeFrom);
        }
        data.putBoolean("oneTime",oneTime);
        // hotData falls back to false when the extra is absent.
        data.putBoolean("hotData",intent.getBooleanExtra("hotData",false));
        searchCarFragment.setArguments(data);
        // A fragment restored by the fragment manager keeps its state and is reused; otherwise
        // replace swaps out any fragment already in the container, so copies do not stack.
        SearchCarFragment restored = savedInstanceState == null ? null
                : (SearchCarFragment) getSupportFragmentManager().findFragmentById(R.id.layout_container);
        if (restored != null) {
            searchCarFragment = restored;
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_container,searchCarFragment).commit();
        }
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }
}
