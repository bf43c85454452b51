/*
 * A popup window that shows a single-choice list beneath an anchor view, built from a shared popup
 * layout with the list placed first in its content container. The list view and its adapter are
 * created once in the constructor, and setDataList hands the entries to that adapter. Every show
 * overload ends in show(tabIndex, x, y), which records the tab index and refreshes the adapter
 * before the parent window is displayed. Item clicks can be forwarded together with that recorded
 * tab index, so one window can serve several tabs. Clicks on the root or content container dismiss
 * the window.
 */
package com.calbedor.microvideo.common.view.dropdownselector;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calbedor.microvideo.R;

import java.util.List;

/**
 * 单选下拉选择器
 */
public class AHSingleDropDownSelectorWindow extends AHSelectWindow {


    private ListView selectorListView;
    private List<ChooseEntity> selectorList;

    private SingleMultipleListDataAdapter adapter;
    private int tabIndex;


    public AHSingleDropDownSelectorWindow(Activity parentActivity, View anchorView) {
        super(parentActivity);
        this.parentActivity = parentActivity;
        this.anchorView = anchorView;
        rootContentLayout = LayoutInflater.from(context).inflate(R.layout.lv_common_select_window, null);
        contentLayout = (LinearLayout) rootContentLayout.findViewById(R.id.ah_common_select_window_content);

        // Index 0 puts the list ahead of any children the shared layout already holds in the
        // content container.
        contentLayout.addView(createDefaultListSelector(parentActivity), 0);
        setContentView(rootContentLayout);
        rootContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // init() runs only after the content view and both dismiss listeners are in place.
        init();
    }

    private View createDefaultListSelector(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.lv_single_selector_popupwindow, null);
        selectorListView = (ListView) v.findViewById(R.id.ah_single_select_list);
        // In single choice mode the ListView keeps at most one checked position and checks its
        // Checkable rows.
        selectorListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        adapter = new SingleMultipleListDataAdapter(context, false);
        adapter.setListView(selectorListView);
        return v;
    }

    @Override
    public void show() {
        show(0);
    }

    public void show(int tabIndex) {
        show(tabIndex, 0, 0);
    }

    @Override
    public void show(int xOffset, int yOffset) {
        show(0, xOffset, yOffset);
    }

    public void show(int tabIndex, int xOffset, int yOffset) {
        // Stored so the wrapping click listener can report the tab this window was last shown for.
        // show() and show(x, y) reset it to 0.
        this.tabIndex = tabIndex;
        // The adapter is set again and notified on every show, so the list reflects data changed
        // since the last display.
        selectorListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        super.show(xOffset, yOffset);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 为窗口POP列表赋值
     *
     * @param selectorList 文名称列表
     */
    public void setDataList(List<ChooseEntity> selectorList) {
        // Holds the same reference the caller passed in, so getSelectorList returns that list and
        // not a copy.
        this.selectorList = selectorList;
        adapter.setList(selectorList);

    }

    public ListView getSelectorListView() {
        return selectorListView;
    }


    /**
     * 获得窗口POP列表
     *
     * @return 文名称列表
     */
    public List<ChooseEntity> getSelectorList() {
        return selectorList;
    }


    /**
     * 得到列表适配器
     */
    public SingleMultipleListDataAdapter getAdapter() {
        return adapter;
    }

    /**
     * Both setOnItemClickListener overloads write to the same ListView, so each call replaces the
     * listener set before it.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        selectorListView.setOnItemClickListener(listener);
    }

    /**
     * 列表选择事件监听器
     */
    public interface OnItemClickListener {
        /**
         * @param parent   列表View
         * @param view     选择的项
         * @param index    显示窗口时传入的标签索引
         * @param position 选择项的位置
         * @param id       选择项的id
         */
        void onItemClick(AdapterView<?> parent, View view, int index, int position, long id);
    }


    /**
     * A null listener still installs the wrapper, which then ignores clicks.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        selectorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(parent, view, tabIndex, position, id);
                }
            }
        });

    }


}
