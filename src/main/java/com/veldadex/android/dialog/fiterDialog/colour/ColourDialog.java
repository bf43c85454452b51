/*
 * Shows the colour filter as a two-column grid in the shared multiple-choice filter dialog and
 * passes the ticked colours on. initView builds and seeds the ColourAdapter and adds a decoration
 * that shifts right-column cells, and initListener, which needs that adapter, registers this
 * dialog for taps. Each tap reruns filterSearch with the comma-joined names and shows or hides the
 * clear control. Save sends that string to the listener and dismisses; clear empties the selection
 * and searches with "".
 */
package com.veldadex.android.dialog.fiterDialog.colour;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.commontools.android.ScreenUtils;
import com.veldadex.android.R;
import com.veldadex.android.dialog.fiterDialog.base.MultipleChoiceFilterDialog;

import java.util.ArrayList;

public class ColourDialog extends MultipleChoiceFilterDialog implements ColourAdapter.OnItemClickListener {

    private OnSaveButtonClickListener clickListener;
    private ColourAdapter adapter;

    public ColourDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(manager);
        adapter = new ColourAdapter(mContext);
        adapter.setHasStableIds(false);
        adapter.setCacheData(cacheData);
        recyclerView.setAdapter(adapter);
        // 40dp converted to pixels, used as the left inset of each right-column cell.
        recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dpToPxInt(mContext, 40)));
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
        super.onClick(view);
        int v_id = view.getId();
        if (v_id == R.id.select_button_view) {
            if (null != clickListener) {
                // The string is empty when no colour is ticked.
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
        return mContext.getResources().getString(R.string.search_advanced_colour);
    }

    @Override
    public void setCacheUpdate() {
        // Only adds cached names to the selection; names no longer in cacheData stay ticked.
        adapter.setCacheData(cacheData);
    }

    @Override
    public void onItemClick(ArrayList<String> selectorData, boolean selector, int position, View view) {
        // The filter reruns on every tap with the full current selection, not just the tapped
        // colour.
        filterSearch(adapter.getSelectorData());
        if (null != selectorData && selectorData.size() > 0) {
            setClearViewVisibility(View.VISIBLE);
        } else {
            setClearViewVisibility(View.GONE);
        }
    }

    public interface OnSaveButtonClickListener {
        void onSaveButtonClick(String selectorData);
    }

    public void setOnSaveButtonClickListener(OnSaveButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public String currentKey() {
        return "color";
    }

    /**
     * Sets only the left inset, choosing it from the parity of the adapter position to match the
     * two-column grid.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Example: positions 0 and 2 sit in the left column and get 0; position 3 gives 3 % 2
            // == 1 and gets space. A view without an adapter position yields -1, and -1 % 2 is -1
            // in Java, so neither branch changes outRect.
            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                outRect.left = 0;
            } else if (parent.getChildAdapterPosition(view) % 2 == 1) {
                outRect.left = space;
            }
        }
    }
}
