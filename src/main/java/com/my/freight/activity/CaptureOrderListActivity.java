/*
 * Shows a fleet's waybill list for one of two companies, filtered by status tab and optional
 * search text, and pages through it from a form-search endpoint. The spinner sets companyIndex.
 * Search, spinner change, tab selection, refresh, load-more and onResume all funnel into
 * reloadPage, which calls loadOrderPage or loadGytPage according to companyIndex. Each loader
 * builds its query from the selected tab's tag, the search box and the layout's page size. On
 * success it puts the matching adapter on the RecyclerView if another one is showing, hands the
 * page to PageLoader, and writes the filtered record total onto the selected tab.
 */
package com.my.freight.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.R;
import com.my.freight.adapter.GytOrderListAdapter;
import com.my.freight.adapter.OrderListAdapter;
import com.my.freight.common.util.ViewUtil;
import com.my.freight.common.view.MySmartRefreshLayout;
import com.my.freight.common.view.MySpinner;
import com.my.freight.common.view.SwitchSearchLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.response.ListResponseBean;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.widget.choice.ChoiceItem;
import utils.PageLoader;

import java.util.ArrayList;
import java.util.List;

// 车队运单列表
public class CaptureOrderListActivity extends BaseActivity {

    /**
     * Filled by CaptureOrderListActivity_ViewBinding and set back to null by its unbind, so
     * callbacks that run after unbind find these fields null.
     */
    @BindView(R.id.et_search)
    public SwitchSearchLayout  searchEditext;
    @BindView(R.id.tb)
    public TabLayout           tabLayout;
    @BindView(R.id.srf)
    public MySmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rlv)
    public RecyclerView        mRecyclerView;

    /**
     * Two adapter and list pairs are kept side by side; only one is on the RecyclerView at a time,
     * swapped in by whichever loader's response succeeds.
     */
    public OrderListAdapter orderAdapter;
    public List<DataMap<String,Object>> orderList = new ArrayList<>();

    public GytOrderListAdapter gytOrderAdapter;
    public List<DataMap<String,Object>> gytOrderList = new ArrayList<>();

    // 0: order list, 1: gyt order list
    public int companyIndex = 0;

    public static void start(Activity context){
        context.startActivity(new Intent(context, CaptureOrderListActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_orderlist_capture;
    }

    @Override
    public void loadData() {

        // The second argument becomes the tab's tag, and the loaders switch on that tag rather
        // than on the tab position, so the filters stay tied to the labels if these calls are
        // reordered.
        addTab("待装货", 1);
        addTab("待卸货", 2);
        addTab("待支付", 3);
        addTab("已完成", 4);
        addTab("异常", 5);

        // These item names must match the case labels in the spinner listener exactly; a name that
        // matches no case leaves companyIndex unchanged.
        MySpinner spinner = searchEditext.getMySpinner();
        spinner.addItem(new ChoiceItem("远通物流"));
        spinner.addItem(new ChoiceItem("恒泰控股"));
    }

    @Override
    public void initViews() {
        super.initViews();
        initTitleBar();
        setTitleText("车队运单");
        setLoadStatus(LoadStatus.NORMAL_STATUS, mRecyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Neither adapter is set on the RecyclerView here; it stays empty until the first
        // successful load attaches one.
        orderAdapter = new OrderListAdapter(this,orderList);
        gytOrderAdapter = new GytOrderListAdapter(this,gytOrderList);

        // Row buttons are hidden in both lists, so of the click handlers wired below only
        // onItemClick has any effect.
        orderAdapter.setHideButtons(true);
        gytOrderAdapter.setHideButtons(true);
    }

    @Override
    public boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void initListeners() {
        super.initListeners();

        searchEditext.getMySpinner().setOnItemSelectedListener(new MySpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, ChoiceItem choiceItem) {
                switch (choiceItem.getName()){
                    case "远通物流":
                        companyIndex = 0;
                        break;
                    case "恒泰控股":
                        companyIndex = 1;
                        break;
                }
                // Changing company restarts from the start offset; the list of the other adapter
                // is replaced once this company's response succeeds.
                mRefreshLayout.setIsRefresh(true);
                reloadPage(mRefreshLayout.getStart());
            }
        });

        searchEditext.setOnKeyBoardClickListener(new SwitchSearchLayout.OnKeyBoardClickListener() {
            @Override
            public void onKeyBoardClick() {
                mRefreshLayout.setIsRefresh(true);
                reloadPage(mRefreshLayout.getStart());
            }
        });

        mRefreshLayout.setOnMyRefreshLoadMoreListener(new MySmartRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout, int startNo) {
                // Pull-to-refresh drops the search filter; the text must be cleared before
                // reloadPage because the loaders read the search box when building the query.
                searchEditext.getEtSearch().setText("");
                reloadPage(startNo);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout, int startNo) {
                // Load-more keeps the current search text and uses the offset supplied by the
                // layout.
                reloadPage(startNo);
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the already selected tab only reapplies the selected style and does not
                // fetch again.
                View view = tab.getCustomView();

                TextView tv = view.findViewById(R.id.tv_title_tab);
                tv.setTextSize(15);
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                ImageView ivLine = view.findViewById(R.id.iv_background_line);
                ivLine.setImageResource(R.drawable.tab_bottom);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();

                TextView tv = view.findViewById(R.id.tv_title_tab);
                tv.setTextSize(15);
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                ImageView ivLine = view.findViewById(R.id.iv_background_line);
                ivLine.setImageResource(R.drawable.tab_bottom);

                // Selecting a tab reloads from the start with that tab's status filter.
                mRefreshLayout.setIsRefresh(true);
                reloadPage(mRefreshLayout.getStart());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tv = view.findViewById(R.id.tv_title_tab);
                tv.setTextSize(13);
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                ImageView ivLine = view.findViewById(R.id.iv_background_line);
                ivLine.setImageResource(R.color.white);
            }
        });

        // Applies the selected style to the first tab through onTabSelected or onTabReselected,
        // depending on whether it is already selected; it needs the addTab calls to have run
        // first, since getTabAt returns null when there is no tab.
        tabLayout.getTabAt(0).select();

        orderAdapter.setOnRobClickListener(new OrderListAdapter.OrderClickListener() {
            @Override
            public void onPickupClick(DataMap<String, Object> item) {

            }

            @Override
            public void onCloseClick(DataMap<String, Object> item) {

            }

            @Override
            public void onItemClick(DataMap<String, Object> item) {
                // The whole row map is serialized to JSON and passed to the detail screen.
                OrderDetailActivity.start(CaptureOrderListActivity.this,JsonUtil.toJson(item));
            }

            @Override
            public void onQrCode2Click(DataMap<String, Object> item) {

            }

            @Override
            public void onAccountingClick(DataMap<String, Object> item) {

            }

            @Override
            public void onEditLoadClick(DataMap<String, Object> item) {
            }
        });

        gytOrderAdapter.setOnRobClickListener(new GytOrderListAdapter.OrderClickListener() {
            @Override
            public void onPickupClick(DataMap<String, Object> item) {

            }

            @Override
            public void onCloseClick(DataMap<String, Object> item) {

            }

            @Override
            public void onItemClick(DataMap<String, Object> item) {
                // Rows of the second company open GytOrderDetailActivity, with the row passed as
                // JSON in the same way.
                GytOrderDetailActivity.launch(CaptureOrderListActivity.this,JsonUtil.toJson(item));
            }

            @Override
            public void onQrCode2Click(DataMap<String, Object> item) {

            }

            @Override
            public void onAccountingClick(DataMap<String, Object> item) {

            }

            @Override
            public void onEditLoadClick(DataMap<String, Object> item) {
            }

            @Override
            public void onQrCodeClick(DataMap<String, Object> item) {
            }
        });
    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    public void reloadPage(int startNO){
        // Only 0 and 1 load anything; any other companyIndex leaves the list as it is.
        if (companyIndex == 0) {
            loadOrderPage(startNO);
        } else if (companyIndex == 1){
            loadGytPage(startNO);
        }
    }

    public void addTab(String name, int index) {
        TabLayout.Tab tab = tabLayout.newTab();
        // Inflated without a parent; this custom view holds the title, count and underline views
        // that the tab listener and the loaders look up later.
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.tabitem_new, null);
        TextView textView = view.findViewById(R.id.tv_title_tab);
        textView.setText(name);
        // The tag is stored as a boxed Integer and later unboxed with an (int) cast.
        tab.setTag(index);
        tab.setCustomView(view);
        tabLayout.addTab(tab);
    }

    public final void loadGytPage(final int startNO) {
        HttpParams params = new HttpParams();
        // start is the record offset and length, set below, is the page size taken from the
        // refresh layout.
        params.put("start",startNO);
        if (!ViewUtil.getViewString(searchEditext.getEtSearch()).isEmpty()) {
            params.put("search", ViewUtil.getViewString(searchEditext.getEtSearch()));
        }

        // Needs a selected tab whose tag is an Integer; that tag picks the billStatus values sent.
        TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
        int index = (int) tab.getTag();
        switch (index) {
            case 5:
                // In OkGo's HttpParams, put with false appends instead of replacing, so the
                // request carries billStatus once per value. For example, tab tag 1 sends
                // billStatus=0 and billStatus=1. A tag outside 1 to 5 sends no status filter.
                params.put("billStatus", -1, false);
                params.put("billStatus", -2, false);
                params.put("billStatus", -3, false);
                params.put("billStatus", -4, false);
                params.put("billStatus", -5, false);

                params.put("billStatus", 98, false);
                params.put("billStatus", 99, false);
                break;
            case 4:
                params.put("billStatus", 6, false);
                params.put("billStatus", 7, false);
                params.put("billStatus", 8, false);
                params.put("billStatus", 9, false);
                params.put("billStatus", 10, false);
                params.put("billStatus", 11, false);
                break;
            case 3:
                params.put("billStatus", 3, false);
                params.put("billStatus", 4, false);
                params.put("billStatus", 5, false);
                params.put("billStatus", 31, false);

                break;
            case 2:
                // The plain put replaces any earlier billStatus entry; here it is the only one, so
                // a single value is sent.
                params.put("billStatus", 2);
                break;
            case 1:
                params.put("billStatus", 0, false);
                params.put("billStatus", 1, false);
                break;
        }

        params.put("length",mRefreshLayout.getPageNum());
        // Both loaders post to the same endpoint, and this formId together with the status sets is
        // what separates the two companies' queries.
        params.put("formId",3051015);
        OkGo.<ListResponseBean<List<DataMap<String,Object>>>>post("https://app.freight.example/v1/app/model/doSearchByForm")
                .params(params)
                .execute(new JsonCallback<ListResponseBean<List<DataMap<String,Object>>>>(this, true) {
            @Override
            public void onError(String message) {

                // The null check covers a response that arrives after unbind has cleared the
                // views.
                if (mRefreshLayout != null){
                    mRefreshLayout.finishRefreshAndLoad();
                    statusLayout.showContent();
                }
            }

            @Override
            public void onFail(int code, String message) {
                mRefreshLayout.finishRefreshAndLoad();
                statusLayout.showContent();
            }

            @Override
            public void onSuccess(Response<ListResponseBean<List<DataMap<String, Object>>>> response, String message) {
                // If no adapter is set yet, or the other company's adapter is showing, this one is
                // attached and its list is bound to the refresh layout, so later pages go into
                // gytOrderList.
                if (mRecyclerView.getAdapter() == null || !(mRecyclerView.getAdapter() instanceof GytOrderListAdapter)){
                    mRecyclerView.setAdapter(gytOrderAdapter);
                    mRefreshLayout.bindAdapter(gytOrderList, gytOrderAdapter);
                }

                PageLoader pageLoader = new PageLoader<>();
                // PageLoader receives this company's list together with the refresh and status
                // layouts to apply the page result.
                pageLoader.handlePageResult(CaptureOrderListActivity.this,response,mRefreshLayout,statusLayout,gytOrderList);

                // The selected tab is read again when the response arrives, so if the tab changed
                // while the request was in flight, the count is written onto the newly selected
                // tab.
                TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
                TextView tvCount = tab.getCustomView().findViewById(R.id.count);
                // recordsFiltered is the server's total for this filter, not the size of this
                // page.
                tvCount.setText(response.body().getRecordsFiltered() + "");
                tvCount.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Same flow as loadGytPage, but with its own billStatus sets per tab, its own formId, and
     * orderAdapter with orderList.
     */
    public final void loadOrderPage(final int startNO) {
        HttpParams params = new HttpParams();
        params.put("start",startNO);
        if (!ViewUtil.getViewString(searchEditext.getEtSearch()).isEmpty()) {
            params.put("search", ViewUtil.getViewString(searchEditext.getEtSearch()));
        }

        TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
        int index = (int) tab.getTag();
        switch (index) {
            case 5:
                params.put("billStatus", -1, false);
                params.put("billStatus", -2, false);
                params.put("billStatus", -3, false);
                params.put("billStatus", -4, false);
                break;
            case 4:
                params.put("billStatus", 52, false);
                params.put("billStatus", 60, false);
                params.put("billStatus", 61, false);
                params.put("billStatus", 62, false);
                params.put("billStatus", 63, false);
                break;
            case 3:
                params.put("billStatus", 30, false);
                params.put("billStatus", 31, false);
                params.put("billStatus", 40, false);
                params.put("billStatus", 50, false);
                params.put("billStatus", 51, false);
                params.put("billStatus", 53, false);
                break;
            case 2:
                // Tabs 2 and 1 each send one status value with a replacing put.
                params.put("billStatus", 20);
                break;
            case 1:
                params.put("billStatus", 10);
                break;
        }

        params.put("length",mRefreshLayout.getPageNum());
        params.put("formId",1021113);
        OkGo.<ListResponseBean<List<DataMap<String,Object>>>>post("https://app.freight.example/v1/app/model/doSearchByForm")
                .params(params)
                .execute(new JsonCallback<ListResponseBean<List<DataMap<String,Object>>>>(this, true) {
            @Override
            public void onError(String message) {

                if (mRefreshLayout != null){
                    mRefreshLayout.finishRefreshAndLoad();
                    statusLayout.showContent();
                }
            }

            @Override
            public void onFail(int code, String message) {
                mRefreshLayout.finishRefreshAndLoad();
                statusLayout.showContent();
            }

            @Override
            public void onSuccess(Response<ListResponseBean<List<DataMap<String, Object>>>> response, String message) {
                // Same swap rule as in loadGytPage: OrderListAdapter replaces any other adapter or
                // fills an empty RecyclerView, and orderList is bound to the refresh layout.
                if (mRecyclerView.getAdapter() == null || !(mRecyclerView.getAdapter() instanceof OrderListAdapter)){
                    mRecyclerView.setAdapter(orderAdapter);
                    mRefreshLayout.bindAdapter(orderList, orderAdapter);
                }

                PageLoader pageLoader = new PageLoader<>();
                pageLoader.handlePageResult(CaptureOrderListActivity.this,response,mRefreshLayout,statusLayout,orderList);

                TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
                TextView tvCount = tab.getCustomView().findViewById(R.id.count);
                tvCount.setText(response.body().getRecordsFiltered() + "");
                tvCount.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the screen returns to the foreground, for example back from a detail
        // screen, so the current company and tab are refetched from the start offset.
        mRefreshLayout.setIsRefresh(true);
        reloadPage(mRefreshLayout.getStart());
    }
}
