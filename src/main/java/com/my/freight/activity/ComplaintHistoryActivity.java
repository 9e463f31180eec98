package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.freight.R;
import com.my.freight.adapter.ComplaintHistoryAdapter;
import com.my.freight.common.view.MySmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.DataMap;
import utils.PageLoader;

/**
 * 投诉记录: the carrier's complaints (form 1520111, rows of CarrierAdvice and AdviceType) page by
 * page through ComplaintHistoryAdapter, each question with its answer once there is one.
 */
public class ComplaintHistoryActivity extends BaseActivity {

    /** Shared with the adapter and the refresh layout; only its contents change. */
    public List<DataMap<String, Object>> complaints = new ArrayList<>();
    public ComplaintHistoryAdapter adapter;
    public MySmartRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerView;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ComplaintHistoryActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.settings_activity_complaint_history;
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
        setTitleText("投诉记录");
        mRefreshLayout = findViewById(R.id.settings_srl_complaint);
        mRecyclerView = findViewById(R.id.settings_rv_complaint);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ComplaintHistoryAdapter(this, complaints);
        mRecyclerView.setAdapter(adapter);
        mRefreshLayout.bindAdapter(complaints, adapter);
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
        PageLoader.loadFormPage(this, "https://app.freight.example/v1/app/model/doSearchByForm", 1520111,
                start, mRefreshLayout, statusLayout, complaints);
    }
}
