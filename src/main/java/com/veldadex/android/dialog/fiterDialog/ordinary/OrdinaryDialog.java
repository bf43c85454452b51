/*
 * Presents the fuel-type filter as a one-column list of checkable options on top of the shared
 * multiple-choice filter dialog. initView builds the OrdinaryAdapter and seeds it with the base
 * class's cacheData. initListener then registers this dialog for row taps, and each tap turns the
 * selection into a comma-separated value string for filterSearch. The clear button wipes the
 * selection, and the save button hands the adapter's selection map to the save listener before
 * dismissing.
 */
package com.veldadex.android.dialog.fiterDialog.ordinary;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.calbedor.commontools.android.ScreenUtils;
import com.veldadex.android.R;
import com.veldadex.android.dialog.fiterDialog.base.MultipleChoiceFilterDialog;

import java.util.LinkedHashMap;

public class OrdinaryDialog extends MultipleChoiceFilterDialog implements OrdinaryAdapter.OnItemClickListener {

    private LinkedHashMap<String, String> mData;

    private OrdinaryAdapter adapter;

    private OnSaveButtonClickListener clickListener;

    public interface OnSaveButtonClickListener {
        void onSaveButtonClick(LinkedHashMap<String, String> selector);
    }


    public OrdinaryDialog(Context context) {
        super(context);
    }

    public OrdinaryDialog(Context context, String epKey, String constKey) {
        super(context, epKey, constKey);
    }

    @Override
    public String currentKey() {
        return "fuelType";
    }


    @Override
    public void initView() {
        super.initView();
        // The recycler's layout params are cast to the FrameLayout type, so its parent must be a
        // FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.gravity = Gravity.TOP;
        //Margin top 15dp
        layoutParams.topMargin = ScreenUtils.dpToPxInt(mContext, 15.0F);
        recyclerView.setLayoutParams(layoutParams);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(gridLayoutManager);

        // mData may still be null here; the adapter then shows no rows until setData is called.
        adapter = new OrdinaryAdapter(mContext, mData);
        adapter.setHasStableIds(false);
        //初始化缓存数据
        adapter.setCacheData(cacheData);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void initData() {
        super.initData();
    }


    @Override
    public void initListener() {
        super.initListener();
        // This uses the adapter created in initView, so initView must run first.
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.dialog_clear_tv) {
            // setClear also empties cacheData in place, because the adapter holds the same list
            // that was passed to setCacheData.
            adapter.setClear();
            filterSearch("");
            clearView.setVisibility(View.GONE);
        } else if (id == R.id.select_button_view) {
            // The listener receives the adapter's live selection map, not a copy.
            if (clickListener != null) clickListener.onSaveButtonClick(adapter.getSelectorData());
            dismiss();
        }
    }


    @Override
    public String setTitle() {
        return mContext.getResources().getString(R.string.advanced_filter_fuel_type);
    }


    /**
     * This must be called after initView, because it forwards to the adapter created there.
     */
    public void setData(LinkedHashMap<String, String> mData) {
        this.mData = mData;
        adapter.setData(mData);
    }

    @Override
    public void setCacheUpdate() {
        adapter.setCacheData(cacheData);
    }

    @Override
    public void onItemClick(LinkedHashMap<String, String> hashMap, boolean selector, int position, View view) {
        // Joins the selected values in selection order. For example, {B=2, C=3} becomes "2,3", and
        // an empty selection yields "".
        StringBuilder builder = new StringBuilder();
        boolean isStart = true;
        for (String key : hashMap.keySet()) {
            if (isStart) {
                isStart = false;
            } else {
                builder.append(",");
            }
            builder.append(hashMap.get(key));
        }
        filterSearch(builder.toString());
        if (hashMap.size() > 0) {
            setClearViewVisibility(View.VISIBLE);
        } else {
            setClearViewVisibility(View.GONE);
        }
    }


    public void setOnSaveButtonClickListener(OnSaveButtonClickListener listener) {
        this.clickListener = listener;
    }
}
