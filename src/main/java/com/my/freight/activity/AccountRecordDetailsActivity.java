/*
 * Shows one account record passed in as a JSON string, and for freight records lets the user open
 * the related waybill. start packs a type code and the JSON into an intent. initViews reads both
 * back into recordType and recordData and picks the title and header image. loadData then
 * relabels, shows or hides, and fills the shared rows for that type. A tap on value2 in a type 2
 * record searches the server for the waybill code and opens a detail screen with the first hit, or
 * shows a toast when nothing comes back. loadData and onClick read only recordType and recordData,
 * so both need initViews to have run first.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.net.response.ListResponseBean;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.json.JsonUtil;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.R;
import com.my.freight.common.util.StringUtil;
import com.my.freight.common.util.ToastUtils;
import com.my.freight.common.util.ViewUtil;
import com.my.freight.common.view.AlignedTextView;
import com.my.freight.common.view.BoldTextView;

import java.math.BigDecimal;
import java.util.List;

/**
 * Detail screen for one account record. A single layout serves three record types. loadData
 * relabels the rows and hides the ones a type does not use. initViews sets the header title and
 * image.
 */
public class AccountRecordDetailsActivity extends BaseActivity {

    /**
     * Label of the balance-after row. Type 1 and the freight path rewrite it, while type 0 keeps
     * the layout's text; amountBefore follows the same rule.
     */
    @BindView(R.id.amountAfter)
    public AlignedTextView amountAfter;
    @BindView(R.id.amountAfterValue)
    public TextView amountAfterValue;
    @BindView(R.id.amountBefore)
    public AlignedTextView amountBefore;
    @BindView(R.id.amountBeforeValue)
    public TextView amountBeforeValue;
    /**
     * Plate row. Type 1 and the freight path make it visible, and type 0 leaves it as the layout
     * sets it.
     */
    @BindView(R.id.carNoLayout)
    public LinearLayout carNoLayout;
    @BindView(R.id.companyName)
    public BoldTextView companyName;
    /**
     * Made visible only for a type 1 record whose payStatus is -10, and hidden for any other type
     * 1 record.
     */
    @BindView(R.id.ivCancel)
    public ImageView ivCancel;
    @BindView(R.id.ivPic)
    public ImageView ivPic;
    /**
     * Row holding name10 and value10. Only type 1 makes it visible; the freight path hides name10
     * and value10 instead.
     */
    @BindView(R.id.layout10)
    public LinearLayout layout10;
    /**
     * The field name differs from its id, ll_layout11. Only type 1 shows it, and only when
     * consumeDesc is non-empty.
     */
    @BindView(R.id.ll_layout11)
    public LinearLayout layout11;
    /**
     * Row holding name4 and value4. It is visible for type 1 and hidden for every other type, so
     * each branch of loadData sets it explicitly.
     */
    @BindView(R.id.layout4)
    public LinearLayout layout4;
    @BindView(R.id.layout7)
    public LinearLayout layout7;
    @BindView(R.id.llBottom)
    public LinearLayout llBottom;
    @BindView(R.id.llTop)
    public LinearLayout llTop;
    @BindView(R.id.name1)
    public AlignedTextView name1;
    @BindView(R.id.name10)
    public AlignedTextView name10;
    @BindView(R.id.name2)
    public AlignedTextView name2;
    @BindView(R.id.name3)
    public AlignedTextView name3;
    @BindView(R.id.name4)
    public AlignedTextView name4;
    @BindView(R.id.name5)
    public AlignedTextView name5;
    @BindView(R.id.name6)
    public AlignedTextView name6;
    @BindView(R.id.name7)
    public AlignedTextView name7;
    @BindView(R.id.name8)
    public AlignedTextView name8;
    @BindView(R.id.name9)
    public AlignedTextView name9;
    @BindView(R.id.orderStatus)
    public TextView orderStatus;
    @BindView(R.id.payMoney)
    public BoldTextView payMoney;
    @BindView(R.id.tv_car_code)
    public TextView tvCarCode;
    /**
     * The plate number is split in two: its first character goes here and the rest goes in
     * tvCarCode.
     */
    @BindView(R.id.tv_first_car_code)
    public TextView tvFirstCarCode;
    @BindView(R.id.value1)
    public TextView value1;
    @BindView(R.id.value10)
    public TextView value10;
    @BindView(R.id.value11)
    public TextView value11;
    /**
     * Target of onClick. The freight path styles it as a link, but only recordType 2 acts on a
     * tap.
     */
    @BindView(R.id.value2)
    public TextView value2;
    @BindView(R.id.value3)
    public TextView value3;
    @BindView(R.id.value4)
    public TextView value4;
    @BindView(R.id.value5)
    public TextView value5;
    @BindView(R.id.value6)
    public TextView value6;
    @BindView(R.id.value7)
    public TextView value7;
    @BindView(R.id.value8)
    public TextView value8;
    @BindView(R.id.value9)
    public TextView value9;
    /**
     * Any value other than 0 or 1 takes the freight path in initViews and loadData. Only 2 makes
     * the waybill number react to taps.
     */
    public int recordType; //0-充值账单  1-消费账单  2-运费账单

    /**
     * Set by initViews from the data extra. loadData returns early when it is null. Its nested
     * maps are read by key: CarrierCard, PayType, CardType and PayClass for type 0, ShopConsume
     * and PayType for type 1, WaybillSettlement and Status otherwise.
     */
    public DataMap<String, Object> recordData;

    /**
     * The extras keys type and data are the ones initViews reads back. data must be JSON for an
     * object so that it parses into a DataMap.
     */
    public static void start(Activity activity, int type, String data) {
        Intent intent = new Intent(activity, AccountRecordDetailsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    /**
     * Fills the views from recordData and recordType, which initViews reads from the intent. If no
     * record was parsed, the screen keeps its layout defaults.
     */
    @Override
    public void loadData() {
        if (recordData == null) {
            return;
        }
        // Type 0 keeps the layout's row labels and only fills values. The other branches overwrite
        // the labels before filling values.
        if (recordType == 0) {
            DataMap<String, Object> carCardMap = recordData.getMap("CarrierCard");
            DataMap<String, Object> payTypeMap = recordData.getMap("PayType");
            DataMap<String, Object> cardTypeMap = recordData.getMap("CardType");
            DataMap<String, Object> payClassMap = recordData.getMap("PayClass");

            companyName.setText(carCardMap.getAllString("payGroupName"));
            payMoney.setText("+" + carCardMap.getDoubleDecimalString("rechargeAmount"));
            orderStatus.setText("交易成功");
            value1.setText(carCardMap.getAllString("cardCode"));
            value2.setText(cardTypeMap.getAllString("typeName"));
            value3.setText(carCardMap.getAllString("userName"));
            // Row 4 is blanked and hidden for type 0. Type 1 makes layout4 visible again.
            value4.setText("");
            layout4.setVisibility(View.GONE);
            value5.setText(payTypeMap.getAllString("typeName"));
            value6.setText(payClassMap.getAllString("className"));
            value7.setText(carCardMap.getAllString("rechargeTime"));
            // An empty rechargeDesc, and below it an empty cardDesc, shows fixed placeholder text
            // instead of a blank value.
            if (TextUtils.isEmpty(carCardMap.getAllString("rechargeDesc"))) {
                value8.setText("暂无");
            } else {
                value8.setText(carCardMap.getAllString("rechargeDesc"));
            }

            if (TextUtils.isEmpty(carCardMap.getAllString("cardDesc"))) {
                value9.setText("暂无");
            } else {
                value9.setText(carCardMap.getAllString("cardDesc"));
            }
            amountBeforeValue.setText("￥" + carCardMap.getDoubleDecimalString("rechargeBeforeAmount"));
            amountAfterValue.setText("￥" + carCardMap.getDoubleDecimalString("rechargeAfterAmount"));
        } else if (recordType == 1) {
            DataMap<String, Object> shopConsumeMap = recordData.getMap("ShopConsume");
            DataMap<String, Object> payTypeMap = recordData.getMap("PayType");
            recordData.getMap("ShopLngBill");

            // Rows hidden by the freight path are made visible explicitly here, and every label
            // this type uses is set.
            carNoLayout.setVisibility(View.VISIBLE);
            name1.setText("车牌号");
            name2.setText("消费单号");
            name3.setText("消费商品");
            layout10.setVisibility(View.VISIBLE);
            name10.setText("商品单价");
            name4.setText("消费数量");
            layout4.setVisibility(View.VISIBLE);
            name5.setText("收银人");
            name6.setText("折扣金额");
            name7.setText("支付账号");
            name8.setText("支付方式");
            name9.setText("消费时间");
            amountBefore.setText("消费前余额");
            amountAfter.setText("消费后余额");

            companyName.setText(shopConsumeMap.getAllString("shopName"));
            payMoney.setText("-" + shopConsumeMap.getDoubleDecimalString("payAmount"));
            // payStatus -10 shows the cancelled status text and ivCancel. Any other value shows
            // the success text and hides ivCancel.
            if (shopConsumeMap.getInteger("payStatus") == -10) {
                orderStatus.setText("交易撤销");
                ivCancel.setVisibility(View.VISIBLE);
            } else {
                orderStatus.setText("交易成功");
                ivCancel.setVisibility(View.GONE);
            }
            // Example: truckNum "X12345" puts "X" in tvFirstCarCode and "12345" in tvCarCode. The
            // isEmpty check keeps substring(0, 1) from throwing on an empty plate.
            String carNo = shopConsumeMap.getAllString("truckNum");
            if (!carNo.isEmpty()) {
                tvFirstCarCode.setText(carNo.substring(0, 1));
                tvCarCode.setText(carNo.substring(1, carNo.length()));
            }
            // value1 is blanked because the plate is shown in tvFirstCarCode and tvCarCode
            // instead.
            value1.setText("");
            value2.setText(shopConsumeMap.getAllString("consumeCode"));
            value3.setText(shopConsumeMap.getAllString("goodsName"));
            value4.setText(shopConsumeMap.getDoubleDecimalString3("goodsNum"));
            value5.setText(shopConsumeMap.getAllString("checkerName"));
            value6.setText("￥" + shopConsumeMap.getDoubleDecimalString("discountAmount"));
            value7.setText(shopConsumeMap.getAllString("payAccountCode"));
            value8.setText(payTypeMap.getAllString("typeName"));
            value9.setText(shopConsumeMap.getAllString("consumeTime"));
            // Joins two raw strings without number formatting. For example, goodsUnit "7.5" and
            // unit "L" give ￥7.5/L.
            value10.setText("￥" + shopConsumeMap.getAllString("goodsUnit") + "/" + shopConsumeMap.getAllString("unit"));
            // layout11 is only ever made visible, never hidden, so a record without consumeDesc
            // keeps the layout's visibility for that row.
            if (!shopConsumeMap.getAllString("consumeDesc").isEmpty()) {
                layout11.setVisibility(View.VISIBLE);
                value11.setText(shopConsumeMap.getAllString("consumeDesc"));
            }

            amountBeforeValue.setText("￥" + shopConsumeMap.getDoubleDecimalString("payBeforeAmount"));
            amountAfterValue.setText("￥" + shopConsumeMap.getDoubleDecimalString("payAfterAmount"));
        } else {

            DataMap<String, Object> waybillSettlementMap = recordData.getMap("WaybillSettlement");
            DataMap<String, Object> statusMap = recordData.getMap("Status");

            carNoLayout.setVisibility(View.VISIBLE);
            name1.setText("车牌号");
            name2.setText("运单号");
            name3.setText("信息费");
            name4.setText("差价");
            // Row 4 gets a label but stays hidden. With rows 6 to 10 hidden below, rows 1, 2, 3
            // and 5 remain, along with the balance rows.
            layout4.setVisibility(View.GONE);
            name5.setText("收入时间");
            name6.setVisibility(View.GONE);
            name7.setVisibility(View.GONE);
            name8.setVisibility(View.GONE);
            name9.setVisibility(View.GONE);
            name10.setVisibility(View.GONE);
            amountBefore.setText("收入前余额");
            amountAfter.setText("收入后余额");

            // payeeStatus 1 selects one heading text and any other value selects the other. Both
            // append the Status map's statusName in parentheses.
            if (waybillSettlementMap.getInteger("payeeStatus") == 1) {
                companyName.setText("车队长运费收入(" + statusMap.getAllString("statusName") + ")");
            } else {
                companyName.setText("本人运费收入(" + statusMap.getAllString("statusName") + ")");
            }
            // The income shown is settlementAmount minus infoAmount, also less discountAmount when
            // that is present and above 0. Example: settlement 1000, discount 50 and info 100 give
            // 1000 - 50 - 100 = 850; an empty or zero discount gives 900. The discount step goes
            // through BigDecimal on the exact binary values of both doubles, then returns to
            // double before infoAmount is subtracted.
            if (TextUtils.isEmpty(waybillSettlementMap.getAllString("discountAmount")) || !(waybillSettlementMap.getDoubleDecimal("discountAmount") > 0)) {
                payMoney.setText("+" + StringUtil.doubleToString(waybillSettlementMap.getDouble("settlementAmount") - waybillSettlementMap.getDouble("infoAmount")));

            } else {
                BigDecimal settlementBig = new BigDecimal(waybillSettlementMap.getDoubleDecimal("settlementAmount"));
                BigDecimal discountBig = new BigDecimal(waybillSettlementMap.getDoubleDecimal("discountAmount"));
                payMoney.setText("+" + StringUtil.doubleToString(settlementBig.subtract(discountBig).doubleValue() - waybillSettlementMap.getDouble("infoAmount")));

            }


            // Same plate split as type 1, read from waybillPlateNum.
            String carNo = waybillSettlementMap.getAllString("waybillPlateNum");
            if (!carNo.isEmpty()) {
                tvFirstCarCode.setText(carNo.substring(0, 1));
                tvCarCode.setText(carNo.substring(1, carNo.length()));
            }
            value1.setText("");
            // value2 is styled as a link: blue text, the right_icon drawable on its right, and 5
            // pixels of padding between them. This marks the value that onClick opens.
            value2.setTextColor(getResources().getColor(R.color.blue_4D86FD));
            value2.setCompoundDrawables(null, null, ViewUtil.getDrawble(this, R.mipmap.right_icon), null);
            value2.setCompoundDrawablePadding(5);
            value2.setText(waybillSettlementMap.getAllString("waybillCode"));
            value3.setText("￥" + waybillSettlementMap.getDoubleDecimalString("infoAmount"));
            value5.setText(waybillSettlementMap.getAllString("settlementTime"));
            value6.setVisibility(View.GONE);
            value7.setVisibility(View.GONE);
            value8.setVisibility(View.GONE);
            value9.setVisibility(View.GONE);
            value10.setVisibility(View.GONE);
            amountBeforeValue.setText("￥" + waybillSettlementMap.getDoubleDecimalString("payeeAccountBeforeBalance"));
            amountAfterValue.setText("￥" + waybillSettlementMap.getDoubleDecimalString("payeeAccountAfterBalance"));
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_oil_record_detatils;
    }

    @Override
    public void initViews() {
        super.initViews();
        initTitleBar();
        titleBar.setBackgroundResource(R.color.white);
        // A missing type extra falls back to 0, so an intent without it shows as type 0.
        recordType = getIntent().getIntExtra("type", 0);
        recordData = JsonUtil.fromJson(getIntent().getStringExtra("data"), new TypeToken<DataMap<String, Object>>() {
        }.getType());
        // Any type other than 0 or 1 gets the freight title and image, matching the else branch of
        // loadData.
        if (recordType == 0) {
            setTitleText("充值账单");
            ivPic.setImageResource(R.mipmap.oil_record_details_company);
        } else if (recordType == 1) {
            setTitleText("消费账单");
            ivPic.setImageResource(R.mipmap.oil_record_details_station);
        } else {
            setTitleText("运费账单");
            ivPic.setImageResource(R.mipmap.ic_account_details);
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @OnClick(R.id.value2)
    public void onClick(View view) {
        // Taps do nothing for recordType 0 or 1, or for a waybillType other than 1 or 2.
        // waybillType 1 uses the Gyt search and 2 the order-detail search, both keyed by
        // waybillCode.
        switch (view.getId()) {
            case R.id.value2: //运单号点击事件
                if (recordType == 2) {
                    DataMap<String, Object> waybillSettlementMap = recordData.getMap("WaybillSettlement");
                    if (waybillSettlementMap.getInteger("waybillType") == 1) {
                        openGytOrderBySearch(waybillSettlementMap.getAllString("waybillCode"));
                    } else if (waybillSettlementMap.getInteger("waybillType") == 2) {
                        openOrderDetailBySearch(waybillSettlementMap.getAllString("waybillCode"));
                    }
                }
                break;
        }
    }

    //按运单号查询运单，打开运单详情
    public final void openGytOrderBySearch(String searchValue) {
        // Posts the waybill code as search, with a fixed formId, to the form-search endpoint. The
        // two open methods differ only in formId and in the screen they open.
        HttpParams params = new HttpParams();
        params.put("search", searchValue);
        params.put("formId", 3051012);
        OkGo
                .<ListResponseBean<List<DataMap<String, Object>>>>post("https://api.example/v1/app/model/doSearchByForm")
                .params(params)
                .execute(new JsonCallback<ListResponseBean<List<DataMap<String, Object>>>>(this, true) {
                    @Override
                    public void onSuccess(Response<ListResponseBean<List<DataMap<String, Object>>>> response, String s) {
                        // Only the first match is used, serialized back to JSON for
                        // GytOrderDetailActivity. A null or empty list shows a not-found toast and
                        // opens nothing.
                        List<DataMap<String, Object>> list = response.body().data;
                        if (list != null && list.size() > 0) {
                            GytOrderDetailActivity.launch(AccountRecordDetailsActivity.this, JsonUtil.toJson(list.get(0)));
                        } else {
                            ToastUtils.showToast(AccountRecordDetailsActivity.this, "未查到运单！");
                        }
                    }

                    // JsonCallback's own onError and onFail handling runs, as in
                    // openOrderDetailBySearch.
                    @Override
                    public void onError(String message) {
                        super.onError(message);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                    }
                });
    }

    //按运单号查询运单，打开订单详情
    public final void openOrderDetailBySearch(String searchValue) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("search", searchValue);
        // Uses a different formId from openGytOrderBySearch against the same endpoint.
        httpParams.put("formId", 1021111);
        OkGo.<ListResponseBean<List<DataMap<String, Object>>>>post("https://api.example/v1/app/model/doSearchByForm")
                .params(httpParams)
                .execute(new JsonCallback<ListResponseBean<List<DataMap<String, Object>>>>(this, true) {
                    @Override
                    public void onError(String message) {
                        super.onError(message);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                    }

                    @Override
                    public void onSuccess(Response<ListResponseBean<List<DataMap<String, Object>>>> response, String s) {
                        // Same first-match and not-found rule as openGytOrderBySearch, opening
                        // OrderDetailActivity instead.
                        List<DataMap<String, Object>> list = response.body().data;
                        if (list != null && list.size() > 0) {
                            OrderDetailActivity.start(AccountRecordDetailsActivity.this, JsonUtil.toJson(list.get(0)));
                        } else {
                            ToastUtils.showToast(AccountRecordDetailsActivity.this, "未查到运单！");
                        }
                    }
                });
    }
}
