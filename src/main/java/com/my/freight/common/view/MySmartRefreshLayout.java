package com.my.freight.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

/**
 * A refresh layout that pages its list. The screen binds the list its adapter shows; a refresh
 * asks for the rows from offset 0 and a load-more for the rows after those already in the list,
 * getPageNum() rows at a time. utils.PageLoader puts each answer into the list.
 *
 * The refresh flag stays set from a refresh (autoRefresh or setIsRefresh(true)) until the next
 * load-more, so every answer that arrives in between replaces the list rather than adding to it.
 */
public class MySmartRefreshLayout extends SmartRefreshLayout {

    /** start is the offset of the first row to ask for: 0 on refresh, the list size on load-more. */
    public interface RefreshListener {
        void onRefresh(RefreshLayout refreshLayout, int start);

        void onLoadMore(RefreshLayout refreshLayout, int start);
    }

    private static final int PAGE_SIZE = 10;

    private List<?> list;
    private RecyclerView.Adapter<?> adapter;
    private boolean isRefresh = true;

    public MySmartRefreshLayout(Context context) {
        super(context);
    }

    public MySmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The list the adapter shows (the same instance PageLoader fills) and that adapter. */
    public void bindAdapter(List<?> list, RecyclerView.Adapter<?> adapter) {
        this.list = list;
        this.adapter = adapter;
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return adapter;
    }

    /** true: the next answer replaces the list, and getStart() is 0. */
    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    /** Offset of the next page: 0 for a refresh, otherwise the number of rows already loaded. */
    public int getStart() {
        return isRefresh || list == null ? 0 : list.size();
    }

    /** Rows per page. */
    public int getPageNum() {
        return PAGE_SIZE;
    }

    public void setOnMyRefreshLoadMoreListener(final RefreshListener listener) {
        setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            listener.onRefresh(refreshLayout, getStart());
        });
        setOnLoadMoreListener(refreshLayout -> {
            isRefresh = false;
            listener.onLoadMore(refreshLayout, getStart());
        });
    }

    /** Ends both the refresh and the load-more, for example after a failed request. */
    public void finishRefreshAndLoad() {
        finishRefresh();
        finishLoadMore();
    }
}
