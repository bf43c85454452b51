/*
 * Shows car brands in a list grouped under letter headers, with a letter index beside it, and
 * passes a tapped brand to the host activity. Views are bound and the adapter built before
 * listeners and the brand request, since each step uses the one before. A successful reply is
 * sorted and split into header and brand rows by dealBrandList, which also gives the index its
 * letters. Scrolling highlights the letter of the first visible row, touching a letter scrolls the
 * list to it, and the pending request is disposed with the view.
 */
package com.veldadex.android.model.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.research.adapter.ResearchAdapter;
import com.veldadex.android.research.bean.BrandItem;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.LetterListView;
import com.veldadex.android.widgets.pinned.PinnedListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 首页-选车-品牌
 */
public class SelectModelFragment extends BaseFragment implements LetterListView.OnTouchingLetterChangedListener, PinnedListView.MyOnItemClickListener {

    @BindView(R.id.lv_left_letter)
    LetterListView letterListView;
    @BindView(R.id.lv_select_model)
    PinnedListView pinnedListView;

    private Context mContext;
    /**
     * Remembers the last first-visible row so the index is refreshed only when that row changes.
     */
    private int mFirstVisibleItem;    //当前第一个可见界面
    private ResearchAdapter mResearchAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_model, container, false);
        mContext = getActivity();
        ButterKnife.bind(this, view);
        initView();
        initListener();
        // Loads last so the adapter and listeners already exist when a reply arrives.
        initData();
        return view;
    }

    private void initView() {
        mResearchAdapter = new ResearchAdapter(mContext);
        pinnedListView.setAdapter(mResearchAdapter);
    }

    private void initListener() {
        // 界面滑动
        pinnedListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mFirstVisibleItem != firstVisibleItem) {
                    mFirstVisibleItem = firstVisibleItem;
                    // Asks the adapter for the header text of the new top row and highlights that
                    // letter in the index.
                    letterListView.updateLetterIndexView(mResearchAdapter.headerString(firstVisibleItem));
                }
            }
        });
        pinnedListView.setOnMyItemClickListener(this);

    }


    private void initData() {
        getBrand();
    }
    List<BrandItem> mList = new ArrayList<>();
    List<String> brandList = new ArrayList<>();
    private Disposable mBrandDisposable;

    // 获取品牌
    private void getBrand() {
        // Runs the request on the io scheduler and delivers on the main thread, since the callback
        // updates views; errors go to ErrorCallBack.
        mBrandDisposable = service.getBrands("1").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean_ -> {
                    // A null reply or a non-zero return code is dropped, leaving the list as it
                    // was.
                    if (null == bean_ || bean_.getReturncode() != 0) {
                        return;
                    }
                    mList = bean_.getResult();
                    if (mList == null || mList.size() <= 0)
                        return;
                    for (BrandItem item : mList) {
                        brandList.add(item.getName());
                    }
                    dealBrandList(mList);
                }, new ErrorCallBack());
    }

    /**
     * 处理品牌数据
     */
    private void dealBrandList(List<BrandItem> list) {
        // The comparator also rewrites an empty first letter to "#", so such brands sort ahead of
        // the letters, as "#" comes before A–Z in character order.
        Collections.sort(list, (o1, o2) -> {
            if(TextUtils.isEmpty(o1.getFirstLetter())){
                o1.setFirstLetter("#");
            }
            if(TextUtils.isEmpty(o2.getFirstLetter())){
                o2.setFirstLetter("#");
            }
            return o1.getFirstLetter().compareTo(o2.getFirstLetter());
        }); // 按照首字母排序
        String temp = "";   //循环中的字母，通过和上一个字母比较判断此字母是否需要增加头部
        List<BrandItem> modelList = new ArrayList<>();
        List<String> headerList = new ArrayList<>();
        // Example: sorted letters #, A, A, B give rows header A, A (first), A, header B, B (first)
        // and index letters A, B; the # brand is left out.
        for (int j = 0; j < list.size(); j++) {
            String firstLetter = list.get(j).getFirstLetter();
            if (TextUtils.equals("#", firstLetter)) {
                continue;
            }
            if (!TextUtils.equals(firstLetter, temp)) {
                headerList.add(firstLetter);
                BrandItem letterEntity = new BrandItem();
                letterEntity.setFirstLetter(firstLetter);
                letterEntity.setHead(true);
                modelList.add(letterEntity);
                // Flags the brand that directly follows its header.
                list.get(j).setFirst(true);
                temp = firstLetter;
            }
            modelList.add(list.get(j));
        }
        letterListView.setLetter(headerList);
        // The index listener is attached only once letters exist, so no letter touch is handled
        // before the adapter has rows.
        letterListView.setOnTouchingLetterChangedListener(this);
        mResearchAdapter.setData(modelList);
    }

    // 右侧竖向进行列表滑动
    @Override
    public void onTouchingLetterShow(String s) {
        int position = mResearchAdapter.getPositionForSection(s);
        // -1 means the adapter has no section for that letter, so the list stays where it is.
        if (position == -1) {
            return;
        }
        // Selects the row just above the section position, clamped to 0: position 5 selects 4,
        // position 0 stays 0.
        pinnedListView.setSelection(position <= 0 ? 0 : position - 1);
    }

    @Override
    public void onSectionClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    // 选车跳转
    @Override
    public void onSectionItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        BrandItem item = mResearchAdapter.getItem(position);
        FragmentActivity activity = getActivity();
        // Only a SelectModelActivity host is told; it receives page 1 with the brand's id, name
        // and logo and an empty last argument.
        if(activity instanceof SelectModelActivity){
            ((SelectModelActivity)activity).onFragmentPage(1, item.getId(), item.getName(), item.getLogo(),"");
        }

    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }

    @Override
    public void onDestroyView() {
        // Disposing here stops a late reply from touching views that are gone.
        if (mBrandDisposable != null) {
            mBrandDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    protected void lazyLoad() {

    }
}
