/*
 * Fetches up to 100 records in one request into a list the adapter shares, and sends taps on rows
 * to the vehicle-cost screen. Click handlers are attached by the RecyclerView's child attach
 * listener rather than by the adapter. The tapped view's adapter position picks the record. Each
 * load refills the list in place, so the adapter keeps the same reference.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.R;
import com.my.freight.adapter.WaterAccountAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.net.response.ListResponseBean;

/**
 * 账户流水: the driver's account records with each logistics company (form 1370111), shown by
 * WaterAccountAdapter. Tapping a record of a vehicle cost (its DriverAccountRecord has a
 * costLicense) opens that cost for editing; tapping any other record adds a vehicle cost charged
 * to that company. Reloads when money or costs change (event 630).
 */
public class WaterAccountActivity extends BaseActivity {

    /**
     * The adapter holds this same list, so it is cleared and refilled, never reassigned.
     */
    private final List<DataMap<String, Object>> accounts = new ArrayList<>();
    private WaterAccountAdapter adapter;
    private RecyclerView recyclerView;
    private TextView emptyView;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, WaterAccountActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.charge_activity_water_account;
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
        setTitleText("账户流水");
        recyclerView = findViewById(R.id.charge_rv_water);
        emptyView = findViewById(R.id.charge_tv_water_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WaterAccountAdapter(this, accounts);
        recyclerView.setAdapter(adapter);
        // A handler is set when a row view attaches and removed when it detaches. Its position is
        // looked up at tap time, so a recycled view opens the record it currently shows.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(v -> openRow(recyclerView.getChildAdapterPosition(v)));
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
    }

    @Override
    public void loadData() {
        HttpParams params = new HttpParams();
        params.put("formId", 1370111);
        // One page from offset 0 with length 100; records past the first 100 are not loaded here.
        params.put("start", 0);
        params.put("length", 100);
        OkGo.<ListResponseBean<List<DataMap<String, Object>>>>post("https://app.freight.example/v1/app/model/doSearchByForm")
                .params(params)
                .execute(new JsonCallback<ListResponseBean<List<DataMap<String, Object>>>>(this, true) {
                    @Override
                    public void onSuccess(Response<ListResponseBean<List<DataMap<String, Object>>>> response, String msg) {
                        // Clearing first makes each reload replace the list instead of appending.
                        // Null data leaves it empty, which shows the empty view.
                        accounts.clear();
                        if (response.body().getData() != null) {
                            accounts.addAll(response.body().getData());
                        }
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(accounts.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Other event codes are ignored.
        if (event.getCode() == 630) {
            loadData();
        }
    }

    private void openRow(int position) {
        // A view that is no longer bound reports RecyclerView.NO_POSITION (-1), and the range
        // check drops such taps.
        if (position < 0 || position >= accounts.size()) {
            return;
        }
        DataMap<String, Object> row = accounts.get(position);
        String costLicense = row.getMap("DriverAccountRecord").getAllString("costLicense");
        // A record without a cost license opens the create form with the whole record as JSON.
        // That form charges the new cost to the record's company.
        if (costLicense.isEmpty()) {
            CreatCarCostActivity.startCreate(this, JsonUtil.toJson(row));
            return;
        }
        // Editing needs only the license plus the company's id and name, taken from DriverAccount
        // and Logistics.
        DataMap<String, Object> cost = new DataMap<>();
        cost.put("license", costLicense);
        cost.put("logisticsId", row.getMap("DriverAccount").getInteger("logisticsId"));
        cost.put("logisticsName", row.getMap("Logistics").getAllString("logisticsName"));
        CreatCarCostActivity.startEdit(this, JsonUtil.toJson(cost));
    }
}
