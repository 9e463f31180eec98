/*
 * Base for paged list screens over one form. A subclass supplies the title, form id and an adapter
 * over rows, and may change the search address. initViews binds rows and the adapter to
 * MySmartRefreshLayout, and initListeners routes both refresh and load-more to loadPage. loadData
 * starts in refresh mode from the layout's current start. PageLoader.loadFormPage makes the
 * request and fills rows and the status layout.
 */
package com.my.freight.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.freight.R;
import com.my.freight.common.view.MySmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.DataMap;
import utils.PageLoader;

/**
 * A list screen showing one form's rows page by page, with refresh and load more.
 */
public abstract class FormListActivity extends BaseActivity {

    /** Shared with the adapter and the refresh layout; only its contents change. */
    public List<DataMap<String, Object>> rows = new ArrayList<>();
    public MySmartRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerView;

    public abstract String title();

    public abstract int formId();

    /** The adapter over {@link #rows}. */
    public abstract RecyclerView.Adapter<?> createAdapter();

    public String searchUrl() {
        return "https://app.freight.example/v1/app/model/doSearchByForm";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_form_list;
    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText(title());
        mRefreshLayout = findViewById(R.id.form_list_srl);
        mRecyclerView = findViewById(R.id.form_list_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // createAdapter runs here, after the views exist and before initListeners, so a subclass
        // can keep the adapter and attach its own listeners to it in initListeners.
        RecyclerView.Adapter<?> adapter = createAdapter();
        mRecyclerView.setAdapter(adapter);
        // The layout gets the same rows list the adapter reads, so pages written into rows show
        // through this adapter.
        mRefreshLayout.bindAdapter(rows, adapter);
        setLoadStatus(LoadStatus.NORMAL_STATUS, mRecyclerView);
    }

    @Override
    public void initListeners() {
        mRefreshLayout.setOnMyRefreshLoadMoreListener(new MySmartRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout, int start) {
                loadPage(start);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout, int start) {
                loadPage(start);
            }
        });
    }

    @Override
    public void loadData() {
        // Marks the first load as a refresh before asking the layout for its start offset.
        mRefreshLayout.setIsRefresh(true);
        loadPage(mRefreshLayout.getStart());
    }

    public void loadPage(int start) {
        PageLoader.loadFormPage(this, searchUrl(), formId(), start, mRefreshLayout, statusLayout, rows);
    }
}
