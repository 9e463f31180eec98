/*
 * Builds a new waybill from a goods-list row plus the chosen truck and optional trailer, and sends
 * it for creation. initViews parses the row extra, fills the labels and prepares the confirm
 * dialog. loadData preselects the user's first truck only while none is chosen, and
 * onActivityResult replaces the truck or sets the trailer from the car screen. Tapping take needs
 * a truck and checkInput, then confirmation; confirming calls takeOrder, which serialises
 * buildBean under formId. formId, checkInput, buildBean and newWaybill are public and non-final,
 * so a subclass can change the form, the checks or the bean.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.R;
import com.my.freight.common.util.Constant;
import com.my.freight.common.util.TextUtil;
import com.my.freight.common.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.widget.dialog.ConfirmDialog;

/**
 * Takes a goods order: shows the goods row (form 1060511) the list passes, the truck it is taken
 * with (the carrier's first truck from /login/loadUserInfo until one is picked on the car screen)
 * and the trailer, if any, picked there too; after "确定接单吗？" creates the waybill through
 * doUpsert on 1020143 in its first status (10, 待装货), posts 604 (the waybill tab opens on 待装货)
 * and finishes.
 */
public class TakeOrderActivity extends BaseActivity {

    /** canTake: the take button is shown (the lists always pass true). */
    public static void start(Activity activity, String rowJson, boolean canTake) {
        // The extra is read with false as its default, so a missing canTake hides the take button.
        activity.startActivity(new Intent(activity, TakeOrderActivity.class)
                .putExtra("rowJson", rowJson).putExtra("canTake", canTake));
    }

    /**
     * These request codes tell onActivityResult whether a truck or a trailer came back from the
     * car screen.
     */
    public static final int REQUEST_TRUCK = 1, REQUEST_TRAILER = 2;

    /**
     * The parsed goods row, with nested maps such as Freight, TmsOrder, Unit, Route, Logistics,
     * Service, loadArea and unloadArea. Both showRow and buildBean read it.
     */
    public DataMap<String, Object> row;
    /** The Truck and (optional) Trailer entities the waybill is taken with. */
    public DataMap<String, Object> truck, trailer;
    public TextView tvPlan, tvGroup, tvRoute, tvLoad, tvUnload, tvGoods, tvPrice, tvTruck, tvTrailer, tvTake;
    public View llNums;
    public EditText etNums;
    /**
     * Built once in initViews and shown again on each confirmed take tap.
     */
    public ConfirmDialog confirmDialog;

    @Override
    public int getLayoutId() {
        return R.layout.orders_activity_take_order;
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
        setTitleText("接单");
        tvPlan = findViewById(R.id.orders_tv_plan);
        tvGroup = findViewById(R.id.orders_tv_group);
        tvRoute = findViewById(R.id.orders_tv_route);
        tvLoad = findViewById(R.id.orders_tv_load);
        tvUnload = findViewById(R.id.orders_tv_unload);
        tvGoods = findViewById(R.id.orders_tv_goods);
        tvPrice = findViewById(R.id.orders_tv_price);
        tvTruck = findViewById(R.id.orders_tv_truck);
        tvTrailer = findViewById(R.id.orders_tv_trailer);
        tvTake = findViewById(R.id.orders_tv_take);
        llNums = findViewById(R.id.orders_ll_nums);
        etNums = findViewById(R.id.orders_et_nums);
        // This must run before showRow, which reads row's nested maps.
        row = JsonUtil.fromJson(getIntent().getStringExtra("rowJson"), new TypeToken<DataMap<String, Object>>() {
        }.getType());
        tvTake.setVisibility(getIntent().getBooleanExtra("canTake", false) ? View.VISIBLE : View.GONE);
        showRow();
        // The listener gets a confirm flag: only true starts takeOrder, and cancelling leaves
        // everything as it was.
        confirmDialog = new ConfirmDialog(this)
                .setTitleText("提示")
                .setContentText("确定接单吗？")
                .setCancelText("取消")
                .setConfirmText("确定")
                .setOnConfirmListener((dialog, confirm) -> {
                    if (confirm) {
                        takeOrder();
                    }
                });
    }

    /** The goods row: plan number, carrier company, route, places, goods and price. */
    public void showRow() {
        DataMap<String, Object> freight = row.getMap("Freight");
        DataMap<String, Object> order = row.getMap("TmsOrder");
        // goodsUnit 5 labels amounts with 车; any other value uses the Unit map's unitName.
        // buildBean repeats the same rule.
        String unit = freight.getInteger("goodsUnit") == 5 ? "车" : row.getMap("Unit").getAllString("unitName");
        llNums.setVisibility(View.GONE);
        tvPlan.setText("计划号:" + order.getAllString("code"));
        tvGroup.setText(row.getMap("Logistics").getAllString("logisticsName"));
        tvRoute.setText("线路 | " + row.getMap("Route").getAllString("routeName"));
        tvLoad.setText("装货地：" + row.getMap("loadArea").getAllString("areaDesc"));
        tvUnload.setText("卸货地：" + row.getMap("unloadArea").getAllString("areaDesc"));
        // The open amount is totalStock minus totalSendnums, formatted by TextUtil.getDouble. For
        // example, 100 and 35 give 65, shown after 待配 and followed by the unit.
        tvGoods.setText(order.getAllString("goodsName") + " | 待配"
                + TextUtil.getDouble(order.getDouble("totalStock") - order.getDouble("totalSendnums")) + unit);
        // pubicFreight 1 shows payUnitPrice per unit, as 运费：price/unit; any other value shows 时价.
        tvPrice.setText(row.getMap("Service").getInteger("pubicFreight") == 1
                ? "运费：" + freight.getDoubleDecimalString("payUnitPrice") + "/" + unit : "运费：时价");
    }

    @Override
    public void loadData() {
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://app.freight.example/login/loadUserInfo")
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                        List<DataMap<String, Object>> list = response.body().getData().getList("truckList");
                        // The null check keeps a truck picked on the car screen before this
                        // response arrives. A missing or empty truckList leaves no truck, so the
                        // take tap asks for one.
                        if (truck == null && list != null && !list.isEmpty()) {
                            selectTruck(list.get(0));
                        }
                    }
                });
    }

    @Override
    public void initListeners() {
        // The car screen is opened with 0 for trucks and 3 for trailers. The request code decides
        // which field the result fills.
        tvTruck.setOnClickListener(v -> CarManageActivity.startForResult(this, 0, REQUEST_TRUCK));
        tvTrailer.setOnClickListener(v -> CarManageActivity.startForResult(this, 3, REQUEST_TRAILER));
        tvTake.setOnClickListener(v -> {
            // A truck is required because newWaybill reads its fields; checkInput runs before the
            // dialog opens.
            if (truck == null) {
                showToastMessage("请选择车辆");
            } else if (checkInput()) {
                confirmDialog.show();
            }
        });
    }

    /**
     * loadData and onActivityResult both go through here, so the field and its label always change
     * together.
     */
    public void selectTruck(DataMap<String, Object> truck) {
        this.truck = truck;
        tvTruck.setText(truck.getAllString("truckPlateNum"));
    }

    /** The truck or trailer row picked on the car screen ("carMap"). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result keeps the current selection.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // carMap is JSON holding the picked entity under Truck or Trailer.
        DataMap<String, Object> car = JsonUtil.fromJson(data.getStringExtra("carMap"), new TypeToken<DataMap<String, Object>>() {
        }.getType());
        if (requestCode == REQUEST_TRUCK) {
            selectTruck(car.getMap("Truck"));
        } else if (requestCode == REQUEST_TRAILER) {
            // The trailer can only be set here, and it stays until another one is picked.
            trailer = car.getMap("Trailer");
            tvTrailer.setText(trailer.getAllString("trailerCode"));
        }
    }

    /** Input the taking needs besides the truck; a goods order needs none. */
    public boolean checkInput() {
        // A goods order has no extra input, so this always passes.
        return true;
    }

    public int formId() {
        // The waybill form the doUpsert call writes to.
        return 1020143;
    }

    /** The new waybill as a detail bean (the entity names the cancel flow reads): status 10. */
    public DataMap<String, Object> buildBean() {
        DataMap<String, Object> freight = row.getMap("Freight");
        DataMap<String, Object> order = row.getMap("TmsOrder");
        // Status 10 is the waybill's first state, which the 604 event shows.
        DataMap<String, Object> waybill = newWaybill(10);
        waybill.put("orderId", order.get("orderId"));
        waybill.put("goodName", order.getAllString("goodsName"));
        waybill.put("loadAddress", row.getMap("loadArea").getAllString("areaDesc"));
        waybill.put("unloadAddress", row.getMap("unloadArea").getAllString("areaDesc"));
        waybill.put("goodsPrice", freight.getDouble("payUnitPrice"));
        DataMap<String, Object> orderType = new DataMap<>();
        // orderTansport 2 gives 甩箱 and any other value gives 普货.
        orderType.put("typeName", order.getInteger("orderTansport") == 2 ? "甩箱" : "普货");
        DataMap<String, Object> unit = new DataMap<>();
        // This uses the same unit rule as showRow, but here the label is stored as text under
        // goodsUnit.
        unit.put("goodsUnit", freight.getInteger("goodsUnit") == 5 ? "车" : row.getMap("Unit").getAllString("unitName"));
        DataMap<String, Object> bean = new DataMap<>();
        bean.put("waybill", waybill);
        bean.put("freight", freight);
        bean.put("tmsOrder", order);
        bean.put("route", row.getMap("Route"));
        bean.put("service", row.getMap("Service"));
        bean.put("logistics", row.getMap("Logistics"));
        bean.put("orderType", orderType);
        bean.put("unit", unit);
        // An empty cost bill goes with the new waybill.
        bean.put("truckCostBill", new DataMap<String, Object>());
        return bean;
    }

    /** The waybill fields both kinds share: status, truck, trailer, creator and times. */
    public DataMap<String, Object> newWaybill(int billStatus) {
        // One timestamp is used for both createTime and updateTime, so a new waybill's times are
        // equal.
        String now = TimeUtil.getNowStr();
        DataMap<String, Object> waybill = new DataMap<>();
        waybill.put("billStatus", billStatus);
        // This dereferences truck, so it may only run once a truck is selected; the take listener
        // ensures that.
        waybill.put("truckId", truck.get("truckId"));
        waybill.put("truckCode", truck.getAllString("truckPlateNum"));
        // Without a trailer, the trailer keys are left out of the waybill.
        if (trailer != null) {
            waybill.put("trailerId", trailer.get("trailerId"));
            waybill.put("trailerCode", trailer.getAllString("trailerCode"));
        }
        // The creator and updater come from the logged-in user stored in Constant.mPreManager.
        waybill.put("creatorName", Constant.mPreManager.getUserName());
        waybill.put("createTime", now);
        waybill.put("updateId", Constant.mPreManager.getUserId());
        waybill.put("updateName", Constant.mPreManager.getUserName());
        waybill.put("updateTime", now);
        return waybill;
    }

    public void takeOrder() {
        HttpParams params = new HttpParams();
        params.put("formId", formId());
        // The whole bean is sent as one JSON string under the form id.
        params.put("json", JsonUtil.toJson(buildBean()));
        OkGo.<ApiResponse<Object>>post("https://api.freight.example/v1/app/model/doUpsert")
                .params(params)
                .execute(new JsonCallback<ApiResponse<Object>>(this, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<Object>> response, String msg) {
                        showToastMessage("接单成功");
                        // Event 604 makes the waybill tab open on 待装货.
                        EventBus.getDefault().post(new MessageEvent(604));
                        finish();
                    }
                });
    }
}
