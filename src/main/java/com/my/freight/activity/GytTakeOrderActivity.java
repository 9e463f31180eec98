/*
 * Fills the take-order screen from a plan row whose parts sit under keys such as OrderPlan,
 * OrderGoods and OrderRoute, shows the preload quantity field, and requires a positive quantity.
 * buildBean copies the plan's goods, route and price into a waybill made by newWaybill(1). It
 * wraps that waybill with the row's plan, freight, route, goods, contract, logistics and service
 * maps for form 3051053. Both the shown freight and the stored goodsPrice come from price(), so
 * they agree.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.my.freight.common.util.TextUtil;
import com.my.freight.common.util.ViewUtil;

import shared.freight.core.base.model.DataMap;

/**
 * Takes a GYT plan: as TakeOrderActivity, for a plan row (form 3020511) and with the preload
 * quantity; the waybill is created through doUpsert on 3051053 in its first status (1, 待装货).
 */
public class GytTakeOrderActivity extends TakeOrderActivity {

    public static void start(Activity activity, String rowJson, boolean canTake) {
        activity.startActivity(new Intent(activity, GytTakeOrderActivity.class)
                .putExtra("rowJson", rowJson).putExtra("canTake", canTake));
    }

    @Override
    public void showRow() {
        DataMap<String, Object> plan = row.getMap("OrderPlan");
        DataMap<String, Object> goods = row.getMap("OrderGoods");
        llNums.setVisibility(View.VISIBLE);
        tvPlan.setText("计划号:" + plan.getAllString("orderCode"));
        tvGroup.setText(row.getMap("Logistics").getAllString("logisticsName"));
        tvRoute.setText("线路 | " + row.getMap("OrderRoute").getAllString("routeName"));
        tvLoad.setText("装货地：" + row.getMap("LoadArea").getAllString("areaAlias"));
        tvUnload.setText("卸货地：" + row.getMap("UnloadArea").getAllString("areaAlias"));
        // Shows the plan's availableNum as the quantity still to be assigned, in the goods' unit.
        tvGoods.setText(goods.getAllString("goodsName") + " | 待配" + TextUtil.getDouble(plan.getDouble("availableNum"))
                + goods.getAllString("goodsUnit"));
        // The freight is shown only when the service's pubicFreight flag is 1; any other value
        // masks it as "**".
        tvPrice.setText(row.getMap("Service").getInteger("pubicFreight") == 1
                ? "运费：" + TextUtil.getDouble(price()) + "/" + goods.getAllString("goodsUnit") : "运费：**");
    }

    /** The plan's price, as the plan list shows it. */
    public double price() {
        // Unit price less the plan's price difference: 120 per unit with a difference of 5 gives
        // 115.
        return row.getMap("OrderFreight").getDouble("goodsUnitPrice") - row.getMap("OrderPlan").getDouble("priceDifference");
    }

    @Override
    public boolean checkInput() {
        // A quantity that reads as zero or less is refused; the same value is what buildBean
        // stores as preloadNums.
        if (ViewUtil.getViewDouble(etNums) <= 0) {
            showToastMessage("请输入预装数量");
            return false;
        }
        return true;
    }

    @Override
    public int formId() {
        return 3051053;
    }

    @Override
    public DataMap<String, Object> buildBean() {
        DataMap<String, Object> goods = row.getMap("OrderGoods");
        DataMap<String, Object> route = row.getMap("OrderRoute");
        DataMap<String, Object> waybill = newWaybill(1);
        waybill.put("planId", row.getMap("OrderPlan").get("planId"));
        waybill.put("goodsName", goods.getAllString("goodsName"));
        waybill.put("goodsUnit", goods.getAllString("goodsUnit"));
        waybill.put("loadingAddress", route.getAllString("loadingAddress"));
        waybill.put("unloadAddress", route.getAllString("unloadAddress"));
        waybill.put("preloadNums", ViewUtil.getViewDouble(etNums));
        waybill.put("goodsPrice", price());
        DataMap<String, Object> bean = new DataMap<>();
        bean.put("waybill", waybill);
        bean.put("orderPlan", row.getMap("OrderPlan"));
        bean.put("orderFreight", row.getMap("OrderFreight"));
        bean.put("orderRoute", route);
        bean.put("orderGoods", goods);
        bean.put("contract", row.getMap("Contract"));
        bean.put("logistics", row.getMap("Logistics"));
        bean.put("service", row.getMap("Service"));
        // orderPayeer is sent as an empty map rather than left out of the bean.
        bean.put("orderPayeer", new DataMap<String, Object>());
        return bean;
    }
}
