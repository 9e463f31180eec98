/*
 * Account screen that shows a paged record list under two tabs together with the current balance.
 * initViews builds the adapter over the shared records list, initListeners wires the tab, refresh
 * and item callbacks and selects the first tab, and initData adds the tabs and sends the first
 * record and balance requests. loadRecords builds its query from whichever tab is selected when it
 * runs, so each reload fetches data for that tab. This holds whether the reload comes from a tab
 * change, pull-to-refresh, load-more or an EventBus message, and results land in the same list the
 * adapter and refresh layout were bound to.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.my.freight.R;
import com.my.freight.adapter.AccountAdapter;
import com.my.freight.common.util.Constant;
import com.my.freight.common.view.MySmartRefreshLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.net.response.ListResponseBean;
import shared.freight.core.base.net.json.JsonUtil;
import utils.PageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的账户
 */
public class AccountActivity extends BaseActivity {

    @BindView(R.id.tb)
    public TabLayout tabLayout;
    @BindView(R.id.rlv)
    public RecyclerView mRecyclerView;
    @BindView(R.id.srl)
    public MySmartRefreshLayout mRefreshLayout;
    @BindView(R.id.tv_exchange_num)
    public TextView mExchangeNum;
    @BindView(R.id.ivFilter)
    public ImageView ivFilter;
    /**
     * Shared by reference with the adapter and the refresh layout, and PageLoader fills this same
     * list; assigning a new list here would leave both still holding the old one.
     */
    public List<DataMap<String, Object>> records = new ArrayList<>();
    public AccountAdapter adapter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AccountActivity.class));
    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_record;
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * Opens the detail screen only for a non-null record that carries a WaybillSettlement map; the
     * whole record, not just that map, is serialised to JSON and passed with mode 2.
     */
    private void showSettlementDetail(DataMap<String, Object> task) {
        if (task != null) {
            DataMap<String, Object> map = task.getMap("WaybillSettlement");
            if (map != null) {
                AccountRecordDetailsActivity.start(this, 2, JsonUtil.toJson(task));
            }

        }
    }

    /**
     * EventBus消息事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        // Only message code 630 is acted on and every other code is ignored; it runs on the main
        // thread because it touches the refresh layout.
        if (event.getCode() == 630) {
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void initData() {
        addTab("运费账单", 1);
        addTab("提现记录", 2);
        // Offset 0 requests the first page, and because TabLayout selects the first tab added,
        // this initial request uses the position-0 query.
        loadRecords(0);
        loadBalance();
    }

    @Override
    public void initViews() {
        super.initViews();
        initTitleBar();
        setTitleText("账户信息");
        ivFilter.setVisibility(View.GONE);
        titleBar.setTitleNameColor(R.color.white);
        titleBar.setLeftImage(R.mipmap.pf_white_back);
        titleBar.setBackground(ContextCompat.getDrawable(currentActivityContext(), R.drawable.rec_blue_gradient));
        setLoadStatus(BaseActivity.LoadStatus.NORMAL_STATUS, mRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        adapter = new AccountAdapter(this, records);
        mRecyclerView.setAdapter(adapter);
        mRefreshLayout.bindAdapter(records, adapter);

    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The adapter is created in initViews, so this must run after it or it is still null.
        adapter.setOnRobClickListener(task -> showSettlementDetail(task));
        // Selected and unselected tabs differ only in styling, 15sp bold with the underline image
        // versus 13sp normal with a white image; of the three callbacks, only onTabSelected
        // reloads data.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                ((TextView) (tab.getCustomView().findViewById(R.id.tv_title_tab))).setTextSize(15);
                ((TextView) (tab.getCustomView().findViewById(R.id.tv_title_tab))).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((ImageView) (tab.getCustomView().findViewById(R.id.iv_background_line))).setImageResource(R.drawable.tab_bottom);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((TextView) (tab.getCustomView().findViewById(R.id.tv_title_tab))).setTextSize(15);
                ((TextView) (tab.getCustomView().findViewById(R.id.tv_title_tab))).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((ImageView) (tab.getCustomView().findViewById(R.id.iv_background_line))).setImageResource(R.drawable.tab_bottom);
                // The layout is flagged as refreshing, then offset 0 fetches the newly selected
                // tab's first page.
                mRefreshLayout.setIsRefresh(true);
                loadRecords(0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView) (tab.getCustomView().findViewById(R.id.tv_title_tab))).setTextSize(13);
                ((TextView) (tab.getCustomView().findViewById(R.id.tv_title_tab))).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                ((ImageView) (tab.getCustomView().findViewById(R.id.iv_background_line))).setImageResource(R.color.white);
            }
        });
        // If tab 0 is already the selected tab, TabLayout reports a reselection, which applies the
        // bold style but does not call loadRecords.
        tabLayout.getTabAt(0).select();
        mRefreshLayout.setOnMyRefreshLoadMoreListener(new MySmartRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout, int requestNetCount) {
                loadRecords(0);
                loadBalance();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout, int start) {
                loadRecords(start);
            }
        });
    }

    /**
     * The id becomes the tab's tag, which loadRecords casts back to Integer for payType, so it has
     * to stay an int.
     */
    public void addTab(String title, int id) {
        TabLayout.Tab tab = tabLayout.newTab();
        // Inflated without a parent because TabLayout attaches the custom view itself through
        // setCustomView.
        View view = getLayoutInflater().inflate(R.layout.tabitem_latout, null);
        TextView v = view.findViewById(R.id.tv_title_tab);
        v.setText(title);
        tab.setTag(id);
        tab.setCustomView(view);
        tabLayout.addTab(tab);
    }

    /**
     * Requests one page of records starting at the given offset, with the page size taken from the
     * refresh layout. For example, with the second tab selected (position 1, tag 2) it sends
     * start, length, payType 2, dealType 2 and the second formId. With the first tab it sends only
     * start, length and the first formId.
     */
    public final void loadRecords(int start) {
        HttpParams params = new HttpParams();
        params.put("start", start);
        params.put("length", mRefreshLayout.getPageNum());
        if (tabLayout.getSelectedTabPosition() == 1) {
            params.put("payType", (Integer) tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getTag());
            params.put("dealType", 2);
        }
        // Any position other than 0 falls into the else branch and uses the second formId.
        if (tabLayout.getSelectedTabPosition() == 0) {
            params.put("formId", 1340632);
        } else {
            params.put("formId", 1080711);
        }
        OkGo
                .<ListResponseBean<List<DataMap<String, Object>>>>post("https://api.cargo.example/v1/app/model/doSearchByForm")
                .params(params)
                .execute(new JsonCallback<ListResponseBean<List<DataMap<String, Object>>>>(this, true) {
                    @Override
                    public void onSuccess(Response<ListResponseBean<List<DataMap<String, Object>>>> response, String msg) {
                        // PageLoader is given the shared records list, the refresh layout and the
                        // status layout, and applies the page result to them.
                        new PageLoader().handlePageResult(
                                AccountActivity.this,
                                response,
                                mRefreshLayout,
                                statusLayout,
                                records
                        );
                    }

                    @Override
                    public void onError(String msg) {
                        // Both the refresh and the load-more indicators are stopped so the layout
                        // does not stay in a loading state, then the error view is shown; onFail
                        // does the same.
                        mRefreshLayout.finishRefreshAndLoad();
                        statusLayout.showError();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        mRefreshLayout.finishRefreshAndLoad();
                        statusLayout.showError();
                    }
                });
    }

    /**
     * 加载账户余额
     */

    public final void loadBalance() {
        // The balance is fetched for the account id held by Constant.mPreManager, whichever tab is
        // selected.
        HttpParams params = new HttpParams();
        params.put("vid", Constant.mPreManager.getVAccountId());
        OkGo
                .<ApiResponse<DataMap<String, Object>>>post("https://api.cargo.example/v1/app/act/loadBalance")
                .params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                        DataMap<String, Object> map = response.body().getData();
                        // A response without data shows 0 instead of leaving the earlier value on
                        // screen.
                        if (map != null) {
                            // The formatted balance shown here is the same text that onClick later
                            // hands to the cash screen.
                            mExchangeNum.setText(map.getDoubleDecimalString("balance"));
                        } else {
                            mExchangeNum.setText("0");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                    }
                });
    }

    @OnClick(R.id.tv_cash)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cash:
                // Passes the balance exactly as displayed, so before loadBalance succeeds it is
                // whatever text the view started with.
                CashZjActivity.start(this, mExchangeNum.getText().toString());
                break;
        }
    }
}
