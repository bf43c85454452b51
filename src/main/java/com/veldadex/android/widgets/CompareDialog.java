/*
 * Bottom sheet around a list of compare rows. setList hands the same list object to the adapter
 * and keeps it for counting ticks. Deletions and tick changes reported by the adapter recount the
 * ticks and enable the compare button only with two or more. A deletion is also passed to the
 * outer listener. The compare button itself only forwards the click.
 */
package com.veldadex.android.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;
import com.veldadex.android.search.adapter.CompareDialogAdapter;
import com.veldadex.android.search.bean.StoctListBean;

import java.util.List;

/**
 * Bottom sheet listing the cars picked for comparison: rows can be removed or ticked (up to four),
 * and the compare button hands over to the listener.
 */
public class CompareDialog extends Dialog {
    private final CompareDialogAdapter adapter;
    private final TextView tvCompare;
    private OnCompareListener compareListener;
    /**
     * The same list object that the adapter shows; the tick count and the empty check both read
     * it.
     */
    private List<StoctListBean.ResultBean.ListBean> list;

    public interface OnCompareListener {
        void onCompareClick();

        /** The row at position (in the list given to setList) was removed from the sheet. */
        void onDeleteItemClick(int position);
    }

    public CompareDialog(Context context) {
        super(context);
        // Android requires the window feature to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_compare);
        Window window = getWindow();
        if (window != null) {
            // With a transparent window background and full width, the sheet sits at the bottom
            // edge and its layout draws its own shape.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        RecyclerView recyclerView = findViewById(R.id.rv_compare);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CompareDialogAdapter(context);
        recyclerView.setAdapter(adapter);
        tvCompare = findViewById(R.id.tv_compare);
        adapter.setDeleteItemListener(new CompareDialogAdapter.OnDeleteItemListener() {
            @Override
            public void onDeleteItemClick(View view, int position) {
                if (compareListener != null) {
                    // The outer listener runs before the recount, so any change it makes to the
                    // list is included in the count and the empty check.
                    compareListener.onDeleteItemClick(position);
                }
                updateCompareButton();
                // The sheet closes once the list is empty or was never set.
                if (list == null || list.isEmpty()) {
                    dismiss();
                }
            }

            @Override
            public void onSelItemClick() {
                updateCompareButton();
            }
        });
        tvCompare.setOnClickListener(v -> {
            if (compareListener != null) {
                compareListener.onCompareClick();
            }
        });
    }

    public void setCompareListener(OnCompareListener listener) {
        compareListener = listener;
    }

    /**
     * The list is held by reference, not copied, so later edits to it show up in the tick count.
     */
    public void setList(List<StoctListBean.ResultBean.ListBean> list) {
        this.list = list;
        adapter.setData(list);
        updateCompareButton();
    }

    public void showDialog() {
        show();
    }

    /** Comparing needs at least two ticked cars. */
    private void updateCompareButton() {
        int selected = 0;
        if (list != null) {
            for (StoctListBean.ResultBean.ListBean bean : list) {
                if (bean.isSel()) {
                    selected++;
                }
            }
        }
        // With three rows and one ticked, the button is disabled; ticking a second enables it.
        tvCompare.setEnabled(selected >= 2);
    }
}
