// Replaces SmartRefreshLayout 1.1.x's com.scwang.smartrefresh.layout.api.RefreshLayout (the
// library is not served by a registry): the refresh layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Starts a refresh, as a pull-down would, and calls the refresh listener. */
    boolean autoRefresh();

    /** Starts a load-more, as reaching the end of the list would, and calls the load-more listener. */
    boolean autoLoadMore();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    /** true: every row is loaded, so load-more no longer starts. */
    RefreshLayout setNoMoreData(boolean noMoreData);

    boolean isRefreshing();

    boolean isLoading();
}
