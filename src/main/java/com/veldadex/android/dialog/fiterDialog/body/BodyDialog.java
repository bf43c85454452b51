/*
 * Shows the body-type filter as a two-column grid inside the shared multiple-choice filter dialog
 * and reports the chosen types. initView builds the BodyAdapter and seeds it from cacheData, and
 * initListener then registers this dialog for taps, so the adapter must exist before initListener
 * runs. Each tap reruns filterSearch with the comma-joined selection and shows or hides the clear
 * control. The save button hands that string to the save listener and dismisses; the clear button
 * empties the selection and searches with "".
 */
package com.veldadex.android.dialog.fiterDialog.body;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.calbedor.commontools.android.ScreenUtils;
import com.veldadex.android.R;
import com.veldadex.android.dialog.fiterDialog.base.MultipleChoiceFilterDialog;

import java.util.ArrayList;

public class BodyDialog extends MultipleChoiceFilterDialog implements BodyAdapter.OnItemClickListener {

    private OnSaveButtonClickListener clickListener;
    private BodyAdapter adapter;

    public BodyDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        // The cast requires the grid's layout params to be FrameLayout params. The grid is pinned
        // to the top with a 15dp margin converted to pixels.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.topMargin = ScreenUtils.dpToPxInt(mContext, 15);
        recyclerView.setLayoutParams(layoutParams);
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(manager);
        adapter = new BodyAdapter(mContext);
        adapter.setHasStableIds(false);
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
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Base handling runs first, then this dialog's two buttons are checked by id.
        super.onClick(view);
        int v_id = view.getId();
        if (v_id == R.id.select_button_view) {
            if (null != clickListener) {
                // The string is empty when nothing is selected.
                clickListener.onSaveButtonClick(adapter.getSelectorData());
            }
            dismiss();
        } else if (v_id == R.id.dialog_clear_tv) {
            // Also empties the list last handed to the adapter through setCacheData.
            adapter.setClear();
            filterSearch("");
            clearView.setVisibility(View.GONE);
        }
    }

    @Override
    public String setTitle() {
        return mContext.getResources().getString(R.string.advanced_filter_body_type);
    }

    /**
     * Only adds cached labels to the selection; labels no longer in cacheData stay selected.
     */
    @Override
    public void setCacheUpdate() {
        adapter.setCacheData(cacheData);
    }

    @Override
    public void onItemClick(ArrayList<String> selectorData, boolean selector, int position, View view) {
        // Reads the joined string from the adapter; the list passed in is the adapter's same
        // selection.
        filterSearch(adapter.getSelectorData());
        if (null != selectorData && selectorData.size() > 0) {
            setClearViewVisibility(View.VISIBLE);
        } else {
            setClearViewVisibility(View.GONE);
        }
    }

    public void setOnSaveButtonClickListener(OnSaveButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public String currentKey() {
        return "bodyStyle";
    }

    public interface OnSaveButtonClickListener {
        void onSaveButtonClick(String selectorData);
    }

}
