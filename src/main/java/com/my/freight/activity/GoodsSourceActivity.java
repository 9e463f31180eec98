package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.freight.R;
import com.my.freight.adapter.GoodsAdapter;
import com.my.freight.common.view.MySmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.net.json.JsonUtil;
import utils.PageLoader;

/**
 * The goods source (货源): the goods list of form 1060511 page by page, with refresh and load
 * more; a row's rob button opens TakeOrderActivity.
 */
public class GoodsSourceActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GoodsSourceActivity.class));
    }

    /** Shared with the adapter and the refresh layout; only its contents change. */
    public List<DataMap<String, Object>> goodsList = new ArrayList<>();
    public GoodsAdapter goodsAdapter;
    public MySmartRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.orders_activity_goods_source;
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
        setTitleText("货源");
        mRefreshLayout = findViewById(R.id.orders_srl);
        mRecyclerView = findViewById(R.id.orders_rlv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsAdapter = new GoodsAdapter(this, goodsList);
        mRecyclerView.setAdapter(goodsAdapter);
        mRefreshLayout.bindAdapter(goodsList, goodsAdapter);
        setLoadStatus(LoadStatus.NORMAL_STATUS, mRecyclerView);
    }

    @Override
    public void initListeners() {
        mRefreshLayout.setOnMyRefreshLoadMoreListener(new MySmartRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout, int start) {
                loadGoodsPage(start);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout, int start) {
                loadGoodsPage(start);
            }
        });
        goodsAdapter.setOnRobClickListener(data -> TakeOrderActivity.start(this, JsonUtil.toJson(data), true));
    }

    @Override
    public void loadData() {
        mRefreshLayout.setIsRefresh(true);
        loadGoodsPage(mRefreshLayout.getStart());
    }

    public void loadGoodsPage(int start) {
        PageLoader.loadFormPage(this, "https://api.freight.example/v1/app/model/doSearchByForm", 1060511,
                start, mRefreshLayout, statusLayout, goodsList);
    }
}
