package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.freight.R;
import com.my.freight.adapter.ContractListAdapter;
import com.my.freight.common.view.MySmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.DataMap;
import utils.PageLoader;

/**
 * 合同列表: the carrier's contracts (form 1530111; each row names its module, contractName and
 * the module's signStatus or endTime) page by page through ContractListAdapter, each with its
 * status label.
 */
public class ContractListActivity extends BaseActivity {

    /** Shared with the adapter and the refresh layout; only its contents change. */
    public List<DataMap<String, Object>> contracts = new ArrayList<>();
    public ContractListAdapter adapter;
    public MySmartRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerView;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ContractListActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.settings_activity_contract_list;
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
        setTitleText("合同列表");
        mRefreshLayout = findViewById(R.id.settings_srl_contract);
        mRecyclerView = findViewById(R.id.settings_rv_contract);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContractListAdapter();
        adapter.setNewData(contracts);
        mRecyclerView.setAdapter(adapter);
        mRefreshLayout.bindAdapter(contracts, adapter);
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
        mRefreshLayout.setIsRefresh(true);
        loadPage(mRefreshLayout.getStart());
    }

    public void loadPage(int start) {
        PageLoader.loadFormPage(this, "https://app.freight.example/v1/app/model/doSearchByForm", 1530111,
                start, mRefreshLayout, statusLayout, contracts);
    }
}
