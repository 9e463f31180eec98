/*
 * Two tabs pick one of two record forms from FORMS. loadRecords posts the chosen form id and hands
 * the returned list to the adapter, together with the tab index as its mode. loadData fetches tab
 * 0, and each tab selection fetches again, with nothing cached. A tapped row opens
 * AccountRecordDetailsActivity with the adapter's current mode and the row as JSON, so the mode
 * must match the rows on screen.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.R;
import com.my.freight.adapter.OilRecordAdapter;

import java.util.List;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.net.response.ListResponseBean;

/**
 * 加气记录: the carrier's fuel-card recharges (tab 0, form 2020111) and station consumptions (tab
 * 1, form 2030111) through OilRecordAdapter in the tab's mode; a row opens its bill,
 * AccountRecordDetailsActivity of the same type (0 recharge, 1 consumption).
 */
public class OilRecordActivity extends BaseActivity {

    /**
     * Indexed by tab position, 0 or 1; any other index would throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] FORMS = {2020111, 2030111};

    public TabLayout tabLayout;
    public OilRecordAdapter adapter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, OilRecordActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fuel_activity_oil_record;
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
        setTitleText("加气记录");
        tabLayout = findViewById(R.id.fuel_tb_oil_record);
        tabLayout.addTab(tabLayout.newTab().setText("充值记录"));
        tabLayout.addTab(tabLayout.newTab().setText("消费记录"));
        RecyclerView list = findViewById(R.id.fuel_rv_oil_record);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; rows arrive later through setNewData in loadRecords.
        adapter = new OilRecordAdapter(R.layout.fuel_item_oil_record, null);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> AccountRecordDetailsActivity.start(this,
                adapter.mode, JsonUtil.toJson(adapter.getItem(position))));
        list.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        // The first tab added is selected by default, so this first load matches the tab on
        // screen.
        loadRecords(0);
    }

    @Override
    public void initListeners() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadRecords(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting the shown tab does not fetch again.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public void loadRecords(final int mode) {
        HttpParams params = new HttpParams();
        params.put("formId", FORMS[mode]);
        OkGo.<ListResponseBean<List<DataMap<String, Object>>>>post("https://freight-api.example/v1/app/model/doSearchByForm")
                .params(params)
                .execute(new JsonCallback<ListResponseBean<List<DataMap<String, Object>>>>(this, true) {
                    @Override
                    public void onSuccess(Response<ListResponseBean<List<DataMap<String, Object>>>> response, String msg) {
                        // A reply can arrive after the user has switched tabs; a reply for a tab
                        // no longer selected is dropped, so a slow recharge request cannot
                        // overwrite the consumption list.
                        if (tabLayout.getSelectedTabPosition() == mode) {
                            // The mode is set together with the data, so item clicks pass the mode
                            // that matches the rows shown.
                            adapter.setMode(mode);
                            adapter.setNewData(response.body().getData());
                        }
                    }
                });
    }
}
