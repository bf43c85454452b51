/*
 * Fills in the RefreshableView base for a plain ListView. createListView builds the list from the
 * given context and attributes, and addLoadingFooterView adds the loading footer to it. Every
 * other method forwards to the list returned by getListView, so adapter, header, footer, divider,
 * selection and empty-view calls act on that ListView directly.
 */
package com.calbedor.microvideo.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/** 下拉刷新的列表 */
public class AHRefreshableListView extends RefreshableView<ListView> {

	public AHRefreshableListView(Context context) {
		super(context);
	}

	public AHRefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AHRefreshableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
		// Passing attrs lets list attributes given in XML apply to the inner list.
		return new ListView(context, attrs);
	}
	
	@Override
	protected void addLoadingFooterView(View footerView) {
		// The loading footer is an ordinary footer, so getFooterViewsCount includes it.
		getListView().addFooterView(footerView);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		getListView().setAdapter(adapter);
	}

	@Override
	public ListAdapter getAdapter() {
		return getListView().getAdapter();
	}

	@Override
	public void addHeaderView(View v) {
		getListView().addHeaderView(v);
	}

	@Override
	public void removeHeaderView(View v) {
		getListView().removeHeaderView(v);
	}

	@Override
	public void addFooterView(View v) {
		getListView().addFooterView(v);
	}

	@Override
	public void removeFooterView(View v) {
		getListView().removeFooterView(v);
	}

	@Override
	public int getHeaderViewsCount() {
		return getListView().getHeaderViewsCount();
	}

	@Override
	public int getFooterViewsCount() {
		return getListView().getFooterViewsCount();
	}

	public void setDivider(Drawable divider) {
		getListView().setDivider(divider);
	}

	public void setDividerHeight(int height) {
		getListView().setDividerHeight(height);
	}

	@Override
	public void setSelection(int position) {
		// Positions include header views, so position 0 is the first header when any are added.
		getListView().setSelection(position);
	}

	public void setSelectionAfterHeaderView() {
		getListView().setSelectionAfterHeaderView();
	}

	public void setEmptyView(View emptyView) {
		// The ListView shows emptyView in place of the rows while the adapter is empty.
		getListView().setEmptyView(emptyView);
	}

	public void setHeaderDividersEnabled(boolean headerDividersEnabled) {
		getListView().setHeaderDividersEnabled(headerDividersEnabled);
	}

	public void setFooterDividersEnabled(boolean footerDividersEnabled) {
		getListView().setFooterDividersEnabled(footerDividersEnabled);
	}
}
