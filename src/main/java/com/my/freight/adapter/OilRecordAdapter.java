/*
 * Lists recharge records or shop consumption records, chosen by mode. When mode is 0, convert
 * reads CarrierCard, CardType and PayType from each row; any other mode reads ShopConsume and
 * Type. Both paths write into the same info1–info6, orderNo, companyName and moneyCost views, then
 * put a mode-specific icon beside companyName and info1. Because mode is read on every bind,
 * setMode affects rows bound after the call.
 */
package com.my.freight.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.my.freight.R;
import com.my.freight.common.util.StringUtil;

import shared.freight.core.base.model.DataMap;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OilRecordAdapter extends BaseQuickAdapter<DataMap<String, Object>, BaseViewHolder> {
    /**
     * 0 selects recharge rows and any other value selects consumption rows; the default is 0.
     */
    public int mode;

    public OilRecordAdapter(int layoutResId, @Nullable List<? extends DataMap<String, Object>> data) {
        // The unchecked cast lets callers pass a list of any DataMap subtype as the base adapter's
        // list.
        super(layoutResId, (List<DataMap<String, Object>>) (List) data);
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @NotNull DataMap<String, Object> item) {
        if (this.mode == 0) {
            DataMap<String, Object> carrierCard = item.getMap("CarrierCard");
            Integer status = carrierCard.getInteger("cardStatus");
            // The cancel marker is visible only for cardStatus 3; the null check keeps a missing
            // status from being unboxed.
            helper.setGone(R.id.rlCancel, status != null && status == 3);
            DataMap<String, Object> payType = item.getMap("PayType");
            // Recharge rows hide the plate layout and clear tv_car_code, as this branch reads no
            // plate.
            helper.setText(R.id.info1, "充值类型  |  " + item.getMap("CardType").getAllString("typeName"))
                    .setText(R.id.info2, "充值人 |  " + carrierCard.getAllString("userName"))
                    .setText(R.id.info3, "支付类型")
                    .setText(R.id.info4, "  |  " + payType.getAllString("typeName"))
                    .setText(R.id.info5, "充值时间  |  ")
                    .setText(R.id.info6, carrierCard.getAllString("rechargeTime"))
                    .setText(R.id.orderNo, "充值单号:" + carrierCard.getAllString("cardCode"))
                    .setText(R.id.companyName, carrierCard.getAllString("payGroupName"))
                    .setText(R.id.tv_car_code, "")
                    .setText(R.id.moneyCost, carrierCard.getDoubleDecimalString("rechargeAmount").toString())
                    .setGone(R.id.carNoLayout, false);
        } else {
            DataMap<String, Object> shopConsume = item.getMap("ShopConsume");
            DataMap<String, Object> type = item.getMap("Type");
            item.getMap("ShopLngBill");
            Integer status = shopConsume.getInteger("payStatus");
            // In consumption mode the cancel marker shows only for payStatus -10.
            helper.setGone(R.id.rlCancel, status != null && status == -10);
            String carcode = shopConsume.getAllString("truckNum");
            // Splits the plate into first character and the rest, e.g. "京A12345" gives "京" and
            // "A12345". An empty plate clears both.
            if (!(carcode.length() == 0)) {
                helper.setText(R.id.tv_car_code, carcode.substring(1, carcode.length()));
                helper.setText(R.id.tv_first_car_code, carcode.substring(0, 1));
            } else {
                helper.setText(R.id.tv_car_code, "").setText(R.id.tv_first_car_code, "");
            }
            // goodsUnit follows the ￥ sign and unit follows a slash, e.g. goodsName 柴油, goodsUnit
            // 7.5 and unit L give 商品  |  柴油  ￥7.5/L.
            helper.setText(R.id.info1, "商品  |  " + shopConsume.getAllString("goodsName") + "  ￥" + shopConsume.getAllString("goodsUnit") + '/' + shopConsume.getAllString("unit"))
                    .setText(R.id.info2, "收银人 |  " + shopConsume.getAllString("checkerName"))
                    .setText(R.id.info3, "支付方式")
                    .setText(R.id.info4, "  |  " + type.getAllString("typeName"))
                    .setText(R.id.info5, "消费时间  |  ")
                    .setText(R.id.info6, shopConsume.getAllString("consumeTime"))
                    .setText(R.id.orderNo, "消费单号:" + shopConsume.getAllString("consumeCode"))
                    .setText(R.id.companyName, shopConsume.getAllString("shopName"))
                    .setText(R.id.moneyCost, shopConsume.getDoubleDecimalString("payAmount").toString())
                    .setGone(R.id.carNoLayout, true);
        }
        TextView companyView = helper.getView(R.id.companyName);
        TextView info1View = helper.getView(R.id.info1);
        // Mode 0 uses the company and pay-type icons, and other modes use the station and goods
        // icons, matching the texts written above.
        Drawable company = ContextCompat.getDrawable(this.mContext, this.mode == 0 ? R.mipmap.oil_record_order_company : R.mipmap.shop_station_icon);
        Drawable pay = ContextCompat.getDrawable(this.mContext, this.mode == 0 ? R.mipmap.oil_record_order_pay_type : R.mipmap.oil_record_order_goods);
        // Both views get the same numeric arguments, so the two icons are placed and sized alike.
        StringUtil.setTextDrawable(this.mContext, companyView, company, 0, 15, 16, 4);
        StringUtil.setTextDrawable(this.mContext, info1View, pay, 0, 15, 16, 4);
    }
}
