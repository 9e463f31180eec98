package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.R;
import com.my.freight.adapter.GoodsAdapter;
import com.my.freight.common.view.MySmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.net.response.ListResponseBean;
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
        HttpParams params = new HttpParams();
        params.put("start", start);
        params.put("length", mRefreshLayout.getPageNum());
        params.put("formId", 1060511);
        OkGo.<ListResponseBean<List<DataMap<String, Object>>>>post("https://api.freight.example/v1/app/model/doSearchByForm")
                .params(params)
                .execute(new JsonCallback<ListResponseBean<List<DataMap<String, Object>>>>(this, true) {
                    @Override
                    public void onSuccess(Response<ListResponseBean<List<DataMap<String, Object>>>> response, String msg) {
                        new PageLoader<List<DataMap<String, Object>>>()
                                .handlePageResult(GoodsSourceActivity.this, response, mRefreshLayout, statusLayout, goodsList);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        mRefreshLayout.finishRefreshAndLoad();
                        statusLayout.showError();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        mRefreshLayout.finishRefreshAndLoad();
                        statusLayout.showError();
                    }
                });
    }
}
