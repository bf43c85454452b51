// Stand-in for SmartRefreshLayout's RefreshLayout interface: the calls a page makes on its pull-to-refresh / load-more container.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Whether pulling down starts a refresh. */
    RefreshLayout setEnableRefresh(boolean enabled);

    /** Whether reaching the end of the content starts a load-more. */
    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Marks that there is nothing more to load, which stops load-more until it is cleared. */
    RefreshLayout setNoMoreData(boolean noMoreData);

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    /** Ends the refresh and marks that there is nothing more to load. */
    RefreshLayout finishRefreshWithNoMoreData();

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(boolean success);
}
