/*
 * Holds one list of DriverListBean shared by the adapter and the loader. loadData empties the
 * list, refills it from a search on the fleet form, and then switches the status layout between
 * empty and content. Adding a driver sends the typed phone as carrierPayee.carrierTel in an
 * upsert. On success the field is cleared, the refresh event goes out, and the list is searched
 * again so the new driver appears without leaving the screen.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.R;
import com.my.freight.adapter.DriverManageAdapter;
import com.my.freight.bean.DriverListBean;
import com.my.freight.common.util.ViewUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.net.response.ListResponseBean;

/**
 * The drivers of the captain's own fleet (form 1090212, all rows) through DriverManageAdapter,
 * and adding a driver by phone number through form 1090231, the form a scanned driver's code is
 * added with; MessageEvent 1090231 then reloads the captain list ("我管理的车队").
 */
public class CaptainBindDriverActivity extends BaseActivity {

    public EditText etTel;
    public RecyclerView mRecyclerView;
    public DriverManageAdapter adapter;
    /**
     * The adapter keeps this same list object, so the list is cleared and refilled in place rather
     * than replaced. Assigning a new list would leave the adapter showing the old rows.
     */
    public List<DriverListBean> drivers = new ArrayList<>();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CaptainBindDriverActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.captain_activity_bind_driver;
    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("添加司机");
        etTel = findViewById(R.id.captain_et_driver_tel);
        mRecyclerView = findViewById(R.id.captain_rlv_driver);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DriverManageAdapter(this, drivers);
        mRecyclerView.setAdapter(adapter);
        // Starts in the normal state; loadData later shows the empty view or the content once rows
        // arrive.
        setLoadStatus(LoadStatus.NORMAL_STATUS, mRecyclerView);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.captain_tv_add_driver).setOnClickListener(v -> addDriver());
    }

    @Override
    public void loadData() {
        HttpParams params = new HttpParams();
        params.put("formId", 1090212);
        OkGo.<ListResponseBean<List<DriverListBean>>>post("https://app.example/v1/app/model/doSearchByForm").params(params)
                .execute(new JsonCallback<ListResponseBean<List<DriverListBean>>>(this, true) {
                    @Override
                    public void onSuccess(Response<ListResponseBean<List<DriverListBean>>> response, String msg) {
                        // Clearing first means a reload after an add replaces the rows instead of
                        // appending duplicates.
                        drivers.clear();
                        drivers.addAll(response.body().getData());
                        adapter.notifyDataSetChanged();
                        // Zero rows shows the empty view; one or more rows shows the list.
                        if (drivers.isEmpty()) {
                            statusLayout.showEmpty();
                        } else {
                            statusLayout.showContent();
                        }
                    }
                });
    }

    private void addDriver() {
        // An empty number is refused with the field's hint.
        if (ViewUtil.isNull(etTel)) {
            return;
        }
        Map<String, Object> payee = new LinkedHashMap<>();
        // Joining a fleet sends payeeTel, but this body sends the number as carrierTel.
        payee.put("carrierTel", ViewUtil.getViewString(etTel));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("carrierPayee", payee);
        HttpParams params = new HttpParams();
        params.put("formId", 1090231);
        params.put("json", JsonUtil.toJson(bean));
        OkGo.<ApiResponse<Object>>post("https://app.example/v1/app/model/doUpsert").params(params)
                .execute(new JsonCallback<ApiResponse<Object>>(this, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<Object>> response, String msg) {
                        showToastMessage(msg);
                        // The field is emptied only on success, so a failed add keeps the number
                        // for another try.
                        etTel.setText("");
                        EventBus.getDefault().post(new MessageEvent(1090231));
                        // Reusing loadData makes the rows and the empty or content view match the
                        // server after the add.
                        loadData();
                    }
                });
    }
}
