/*
 * Shows car brands fetched from the service in a pinned-section list, grouped under first-letter
 * headers, with a search box inflated as the list header. initData loads the brands once.
 * dealBrandList sorts a list, builds the header rows and pushes the result to the adapter. Both
 * the search action and clearing the box call it again, using listBrands as the full source.
 * Tapping a brand row returns that item to the caller with result code 2 and closes the screen.
 */
package com.veldadex.android.search.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.veldadex.android.R;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.research.adapter.ResearchAdapter;
import com.veldadex.android.research.bean.BrandHotBean;
import com.veldadex.android.research.bean.BrandItem;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.pinned.PinnedListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 描述: 品牌搜索类
 */

public class SearchBrandActivity extends BaseActivity implements PinnedListView.MyOnItemClickListener {

	PinnedListView mLvSearch;
	EditText mEtResearchTopSearch;
	private TextView mTextView;

	private Context mContext;
	private ResearchAdapter mResearchAdapter;
	/**
	 * Full brand list from the service, already sorted by dealBrandList; every search filters this
	 * list and clearing the box redisplays it.
	 */
	private List<BrandItem> listBrands = new ArrayList<>();
	/**
	 * Holds the first header-and-brand list that was built; it is filled only while still empty.
	 */
	private List<BrandItem> listBrandsAll = new ArrayList<>();
	private View noResultLayout;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_brand);
        mContext = SearchBrandActivity.this;
		mLvSearch = findViewById(R.id.lv_search_brand);
		mTextView = findViewById(R.id.tv_search_result);
		noResultLayout = findViewById(R.id.module_no_results_layout);
		// Must run after the findViewById calls and after mContext is set, since it inflates with
		// mContext and adds the header to mLvSearch; it also runs before initView attaches the
		// adapter.
		addHeader();
        initView();
        initData();
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }

    private void initView() {
        mResearchAdapter = new ResearchAdapter(mContext);
        mLvSearch.setAdapter(mResearchAdapter);
        mLvSearch.setOnMyItemClickListener(this);

    }

    private void initData() {
		service.brandList()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<BrandHotBean>() {
					@Override
					public void accept(BrandHotBean bean) throws Exception {
						// Only a return code of 0 loads data; any other code, or an error, leaves
						// the list empty.
						if (bean.getReturncode() == 0) {
							List<BrandItem> list = bean.getResult();
							dealBrandList(list);
							// The list has already been sorted in place by dealBrandList, so
							// listBrands is kept in letter order.
							listBrands.addAll(list);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {

					}
				});
		// The result count arrives as a string extra and is shown without waiting for the brand
		// request.
		String number = getIntent().getStringExtra("num");
		mTextView.setText(number + " " + getResources().getString(R.string.car_results));
	}

	private void dealBrandList(List<BrandItem> list) {
    	//按首字母排序, 没有首字母的记为 #
		Collections.sort(list, new Comparator<BrandItem>() {
			@Override
			public int compare(BrandItem o1, BrandItem o2) {

				// Items with no first letter are tagged "#" during comparison; String order puts
				// "#" before letters, and the loop below then leaves those items out.
				if (TextUtils.isEmpty(o1.getFirstLetter())) {
					o1.setFirstLetter("#");
				}
				if (TextUtils.isEmpty(o2.getFirstLetter())) {
					o2.setFirstLetter("#");
				}
				return o1.getFirstLetter().compareTo(o2.getFirstLetter());
			}
		});
		//加上  header
		List<BrandItem> list2 = new ArrayList<>();
		String head = "";
		// Walks the sorted list and inserts a header row each time the letter changes; for letters
		// A, A, B the result is header A, first A (marked first), second A, header B, then B
		// (marked first).
		for (int i = 0; i < list.size(); i++) {
			String brandName = list.get(i).getFirstLetter();
			if (!TextUtils.equals("#", brandName)) {
				if (TextUtils.equals(brandName, head)) {
					list.get(i).setFirst(false);
					list2.add(list.get(i));
				} else {
					BrandItem item = new BrandItem();
					item.setFirstLetter(brandName);
					item.setHead(true);
					list2.add(item);
					list.get(i).setFirst(true);
					list2.add(list.get(i));
					head = brandName;
				}
			}
		}
		if (listBrandsAll.size() == 0) {
			listBrandsAll.addAll(list2);
		}
		// An empty list is passed on as well, which clears the display.
		mResearchAdapter.setData(list2);
	}

	private void addHeader() {
		View header = LayoutInflater.from(mContext).inflate(R.layout.search_brand_header, null, false);
		mEtResearchTopSearch = header.findViewById(R.id.et_research_top_search);
		mLvSearch.addHeaderView(header);
		mEtResearchTopSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					immDown();
					// 点击搜索按钮进行的后续操作
					String modelName = v.getText().toString();
					// An empty query changes nothing, and the list keeps what it already showed.
					if (TextUtils.isEmpty(modelName)) {
						return false;
					}
					List<BrandItem> listSearch = new ArrayList<>();
					for (int i = 0; i < listBrands.size(); i++) {
						String makeName=listBrands.get(i).getName();
						// Matching is a case-insensitive substring test on the brand name, so the
						// query "ba" matches a name containing "BA".
						if (makeName.toLowerCase().contains(modelName.toLowerCase())) {
								listSearch.add(listBrands.get(i));
						}
					}
					dealBrandList(listSearch);
					// The no-results view is shown only while a search has no matches.
					if (listSearch.size() == 0) {
						noResultLayout.setVisibility(View.VISIBLE);
					} else {
						noResultLayout.setVisibility(View.GONE);
					}
				}
				return false;
			}
		});

		mEtResearchTopSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only clearing the box restores the full list; typing alone does not filter until
				// the search action fires.
				if (TextUtils.isEmpty(mEtResearchTopSearch.getText().toString())) {
					noResultLayout.setVisibility(View.GONE);
					dealBrandList(listBrands);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * 描述: 收起键盘
	 */
	public void immDown() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard using the search box's window token.
		imm.hideSoftInputFromWindow(mEtResearchTopSearch.getApplicationWindowToken(), 0);
	}

	@Override
	public void onSectionClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onSectionItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position goes straight to the adapter to look up the brand, which is sent back
		// in the "item" extra.
		BrandItem item = mResearchAdapter.getItem(position);
		setResult(2, new Intent().putExtra("item", item));
		finish();
	}
}
