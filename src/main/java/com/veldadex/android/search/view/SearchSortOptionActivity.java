/*
 * Lets the user pick a car sort option from a list built from two parallel string arrays of keys
 * and display values. The key passed in as "sortKey" picks the row that starts marked. Choosing a
 * row returns its key and value with RESULT_OK and closes the screen. The close button finishes
 * without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.veldadex.android.search.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.R;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.search.adapter.SortOptionAdapter;
import com.veldadex.android.ums.UmsParamUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchSortOptionActivity extends BaseActivity implements SortOptionAdapter.OnItemClickListener {

    @BindView(R.id.sort_car_recycler_view)
    RecyclerView recyclerView;

    /**
     * Index of the marked row; it stays 0 when no key is given or no key matches.
     */
    private int position = 0;
    private String sortKey;
    private List<String> sortKeyList;
    private List<String> sortValueList;
    private SortOptionAdapter sortOptionAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_car_sort_layout);
        ButterKnife.bind(this);
        parseIntent();
        initView();
        initData();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("sortKey")) {
                sortKey = intent.getStringExtra("sortKey");
            }
        }
    }

    private void initView() {
    }

    private void initData() {
        String[] stringKeyArray = getResources().getStringArray(R.array.search_sort_option_key);
        String[] stringValueArray = getResources().getStringArray(R.array.search_sort_option_value);
        // Both arrays must be non-empty and of equal length, because an index into one list is
        // used to read the other.
        if (stringKeyArray == null || stringKeyArray.length == 0
                || stringValueArray == null || stringValueArray.length == 0
                || stringKeyArray.length != stringValueArray.length) {
            throw new IllegalStateException("Sort option config error");
        }
        sortKeyList = new ArrayList<>(Arrays.asList(stringKeyArray));
        sortValueList = new ArrayList<>(Arrays.asList(stringValueArray));
        // find position
        for (int i = 0; i < sortKeyList.size(); i++) {
            if (sortKeyList.get(i).equals(sortKey)) {
                position = i;
                break;
            }
        }
        if (sortOptionAdapter == null) {
            sortOptionAdapter = new SortOptionAdapter(this, sortValueList, position);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(sortOptionAdapter);
        sortOptionAdapter.setOnItemClickListener(this);
    }

    @OnClick(R.id.sort_car_close)
    public void onClick(View view) {
        finish();
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }

    @Override
    public void onItemSelected(int position, String name) {
        this.position = position;
        // The new row is marked in the adapter before the screen closes.
        sortOptionAdapter.setSelectOption(position);
        // Key and value are read at the same index, which the length check in initData keeps in
        // range for both lists.
        String key = sortKeyList.get(position);
        String value = sortValueList.get(position);
        Intent intent = new Intent();
        intent.putExtra("sortKey", key);
        intent.putExtra("sortValue", value);
        setResult(RESULT_OK, intent);
        finish();
    }
}
