/*
 * Reads payMethod, minPrice and maxPrice from the starting intent and builds four rows for
 * SearchAdvancedAdapter: a new/used selector, a payment row, and min and max price inputs. The
 * adapter reports changes through the listener callbacks, which update the fields isNew,
 * payMethod, minPrice and maxPrice. Tapping the result button packs the current fields into a
 * SearchDealerBean, opens SearchCarActivity with it and finishes. Choosing a payment method also
 * sets RESULT_OK with that method, so a caller that started this screen for a result gets it back.
 */
package com.veldadex.android.search.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.home.bean.SearchDealerBean;
import com.veldadex.android.search.adapter.SearchAdvancedAdapter;
import com.veldadex.android.search.bean.ConditionItem;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Advanced search opened from the home tab's "more options": new/used/all, cash price or monthly
 * cost and a price range, starting from the values the home tab passes in. The result button opens
 * the stock list with them.
 */
public class SearchAdvancedActivity extends BaseActivity implements SearchAdvancedAdapter.OnItemClickListener,
        SearchAdvancedAdapter.PriceInputListener {

    @BindView(R.id.tl_search_advanced)
    TitleLayout mTlSearchAdvanced;
    @BindView(R.id.rv_search_advanced)
    RecyclerView mRvSearchAdvanced;
    @BindView(R.id.tv_search_result)
    TextView mTvSearchResult;

    /**
     * Starts as "2" rather than coming from the intent; onNewOrUserOrAll replaces it.
     */
    private String isNew = "2";
    private int payMethod;
    private String minPrice;
    private String maxPrice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_advanced);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // 0 when the extra is missing; the price strings are null then.
        payMethod = intent.getIntExtra("payMethod", 0);
        minPrice = intent.getStringExtra("minPrice");
        maxPrice = intent.getStringExtra("maxPrice");

        List<ConditionItem> items = new ArrayList<>();
        ConditionItem sel = new ConditionItem(SearchAdvancedAdapter.ADVANCED_TYPE_SEL, 0, null);
        sel.setIsNew(isNew);
        items.add(sel);
        ConditionItem price = new ConditionItem(SearchAdvancedAdapter.ADVANCED_TYPE_PRICE, 0, null);
        price.setPaymentMethod(payMethod);
        items.add(price);
        // The input rows follow the selector and price rows, and their content shows the prices
        // passed in.
        items.add(new ConditionItem(SearchAdvancedAdapter.ADVANCED_TYPE_INPUT, R.string.search_advanced_min_price, minPrice));
        items.add(new ConditionItem(SearchAdvancedAdapter.ADVANCED_TYPE_INPUT, R.string.search_advanced_max_price, maxPrice));

        SearchAdvancedAdapter adapter = new SearchAdvancedAdapter(this, items);
        adapter.setItemClickListener(this);
        adapter.setPriceInputListener(this);
        mRvSearchAdvanced.setLayoutManager(new LinearLayoutManager(this));
        mRvSearchAdvanced.setAdapter(adapter);
        // Reads the fields when tapped, so it sends the latest values from the callbacks, not the
        // values from creation.
        mTvSearchResult.setOnClickListener(v -> {
            // Empty strings fill the constructor's other slots.
            SearchDealerBean bean = new SearchDealerBean(isNew, "", "", minPrice, maxPrice, "", "");
            bean.setPaymentMethod(payMethod);
            Intent result = new Intent(this, SearchCarActivity.class);
            result.putExtra("SearchDealerBean", bean);
            startActivity(result);
            // Finishing here means back from the stock list does not return to this screen.
            finish();
        });
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }

    @Override
    public void onAllItemClick(View v, int position, int title) {
    }

    @Override
    public void onNewOrUserOrAll(String type) {
        isNew = type;
    }

    @Override
    public void onCarSel(String carName, String sendCarName) {
    }

    @Override
    public void onAddOtherCarClick() {
    }

    @Override
    public void onPriceSelect(int payMethod) {
        this.payMethod = payMethod;
        // Set again on each selection, so the last choice is the one returned when the screen
        // finishes.
        setResult(RESULT_OK, new Intent().putExtra("payMethod", payMethod));
    }

    @Override
    public void afterTextChanged(int position, String money) {
        // Position 0 sets the minimum and any other position sets the maximum; for example,
        // position 1 sets maxPrice. The min input is the third row of the list, so the adapter
        // must number the inputs from 0 rather than pass the list index.
        if (position == 0) {
            minPrice = money;
        } else {
            maxPrice = money;
        }
    }
}
