/*
 * Shows the details of one waybill. The order arrives as a JSON string extra, which initViews
 * parses into a DataMap whose sections are looked up by key. fillOrderData fills the header text
 * views, a four-column grid of labelled values, two time-node lists and two image grids. It then
 * calls calculateAmounts, which turns the numeric fields into settlement figures and writes them
 * back into grid rows found by title through setNodeValue. The numeric fields are the state shared
 * by fillOrderData and calculateAmounts. fillOrderData needs orderMap and the adapters that
 * initViews creates.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.my.freight.R;
import com.my.freight.bean.ShowNodeBean;
import com.my.freight.bean.TimeNodeBean;
import com.my.freight.common.util.MathUtil;
import com.my.freight.common.util.TextUtil;
import com.my.freight.common.view.MarqueeText;
import com.my.freight.common.view.ScrollRecycleView;
import com.my.freight.view.MyLinearLayout;

import shared.freight.core.base.adapter.ImageListAdapter;
import shared.freight.core.base.adapter.ShowNodeAdapter;
import shared.freight.core.base.adapter.TimeNodeAdapter;
import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.net.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 运单明细
 */
public class OrderDetailActivity extends BaseActivity {

    @BindView(R.id.my_ll_order_detail)
    public MyLinearLayout mLlOrderDetail;
    @BindView(R.id.rv_goods_msg)
    public RecyclerView mRvGoodsMsg;//基础信息
    @BindView(R.id.recyclerView)
    public ScrollRecycleView mRecyclerView;//时间节点
    @BindView(R.id.rlv_image)
    public RecyclerView rlvImage;
    @BindView(R.id.ivRightHint)
    public ImageView ivRightHint;
    @BindView(R.id.tvDispatchOrder)
    public MarqueeText tvDispatchOrder;
    @BindView(R.id.tvTimeStatus)
    public MarqueeText tvTimeStatus;
    @BindView(R.id.tvFirstCarCode)
    public TextView tvFirstCarCode;
    @BindView(R.id.tvCarCode)
    public TextView tvCarCode;
    @BindView(R.id.tvGoodsName)
    public TextView tvGoodsName;
    @BindView(R.id.tvGroupName)
    public TextView tvGroupName;
    @BindView(R.id.tvOrderType)
    public TextView tvOrderType;
    @BindView(R.id.tvOrderNum)
    public TextView tvOrderNum;
    @BindView(R.id.tvStartCity)
    public TextView tvStartCity;
    @BindView(R.id.tvStartAddress)
    public TextView tvStartAddress;
    @BindView(R.id.tvEndCity)
    public TextView tvEndCity;
    @BindView(R.id.tvEndAddress)
    public TextView tvEndAddress;

    @BindView(R.id.recyclerView_chargenode)
    public ScrollRecycleView recyclerViewChargenode;
    @BindView(R.id.rlv_image2)
    public RecyclerView rlvImage2;
    @BindView(R.id.rvBoxNumLayout)
    public RelativeLayout rvBoxNumLayout;
    @BindView(R.id.tvBoxNumTable)
    public TextView tvBoxNumTable;
    @BindView(R.id.tvPaymentWayTable)
    public TextView tvPaymentWayTable;
    @BindView(R.id.rvPaymentWayLayout)
    public RelativeLayout rvPaymentWayLayout;
    @BindView(R.id.tvDescTable)
    public TextView tvDescTable;

    /**
     * Backing list of goodsMsgAdapter; rows are looked up by title in setNodeValue, so every row
     * with a matching title receives the new value.
     */
    public ArrayList<ShowNodeBean> showNodes = new ArrayList<>();
    public ShowNodeAdapter goodsMsgAdapter;

    /**
     * Backs timeNodeAdapter; gets the accept time and, past status 10, the load time.
     */
    public List<TimeNodeBean> timeNodes = new ArrayList<>();
    public TimeNodeAdapter timeNodeAdapter;

    /**
     * Backs chargeNodeAdapter; it only ever receives the unload-time entry, and only when
     * billStatus is neither 10 nor 20.
     */
    public List<TimeNodeBean> chargeTimeNodes = new ArrayList<>();
    public TimeNodeAdapter chargeNodeAdapter;

    /**
     * Image paths split from the comma-separated loadPoundImg string; unloadImages below is built
     * the same way from unloadPoundImg.
     */
    public List<String> loadImages = new ArrayList<>();
    public ImageListAdapter loadImageAdapter;

    public List<String> unloadImages = new ArrayList<>();
    public ImageListAdapter unloadImageAdapter;

    /**
     * Parsed from the intent extra in initViews; fillOrderData returns at once when it is null.
     */
    public DataMap<String, Object> orderMap;

    /**
     * Callers pass the order already serialized as JSON, because initViews parses the extra back
     * into a DataMap<String, Object>.
     */
    public static void start(Activity activity, String orderdetailmap) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        // The extra key must match the one read in initViews.
        intent.putExtra("orderdetailmap", orderdetailmap);
        activity.startActivity(intent);
    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.acitivty_order_detail;
    }

    @Override
    public boolean isEventBusEnabled() {
        return false;
    }

    /**
     * Relies on initViews having already set orderMap and created the adapters that fillOrderData
     * appends to and notifies.
     */
    @Override
    public void initData() {
        fillOrderData(orderMap);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("运单详情");
        initTitleBar(titleBar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));

        // The anonymous TypeToken carries the generic DataMap type to Gson, so the nested sections
        // can later be read with getMap.
        orderMap = JsonUtil.fromJson(getIntent().getStringExtra("orderdetailmap"), new com.google.gson.reflect.TypeToken<DataMap<String, Object>>() {
        }.getType());

        // Four columns lay out the label/value rows of showNodes as a grid.
        GridLayoutManager manager = new GridLayoutManager(OrderDetailActivity.this, 4);
        mRvGoodsMsg.setLayoutManager(manager);
        goodsMsgAdapter = new ShowNodeAdapter(this, showNodes);
        mRvGoodsMsg.setAdapter(goodsMsgAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        timeNodeAdapter = new TimeNodeAdapter(this, timeNodes);
        mRecyclerView.setAdapter(timeNodeAdapter);

        // Load-side images shown three per row; rlvImage2 below uses the same layout for unload
        // images.
        GridLayoutManager manager2 = new GridLayoutManager(this, 3);
        rlvImage.setLayoutManager(manager2);
        loadImageAdapter = new ImageListAdapter(this, loadImages, false,5);
        rlvImage.setAdapter(loadImageAdapter);

        // Second vertical time-node list, fed only by chargeTimeNodes.
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewChargenode.setLayoutManager(linearLayoutManager2);
        chargeNodeAdapter = new TimeNodeAdapter(this, chargeTimeNodes);
        recyclerViewChargenode.setAdapter(chargeNodeAdapter);

        GridLayoutManager manager3 = new GridLayoutManager(this, 3);
        rlvImage2.setLayoutManager(manager3);
        unloadImageAdapter = new ImageListAdapter(this, unloadImages, false,5);
        rlvImage2.setAdapter(unloadImageAdapter);
    }

    /**
     * Copied from the Service section's "pubicFreight" key; calculateAmounts and fillOrderData
     * show prices only when it is 1 and mask them otherwise.
     */
    public int publicFreight = 0;//0 价格保密  1 价格不保密
    public int lossType = 0;//0默认,1无亏损,2吨,3比例
    public double lossDeduction;//亏损扣款
    public double overflowDeduction;//盈涨扣款
    public double shippingInfoAmt;//信息费
    public double insuranceUnitAmount;//保险费用


    public boolean fixedUnitPrice;//是否固定单价(true 金额，false 单价)
    public double goodsPrice;//结算单价
    public double loadNums;//提货数量
    public double unloadNums;//卸货数量
    public double lossNums;//亏损数量
    public double overflowNums;//涨溢数量
    public double lossPrice;//亏损单价
    public double overflowPrice;//涨溢单价
    public double grossAmount;//毛收入
    public double shippingOtherDeduct;//其他扣款
    public double shippingAdvanceAmt;//订金
    public double lngAmount;//油气费
    public double roundingAmount;//抹零金额
    public double freightIncome;//运费收入
    public double payAmount;//支付金额
    public int weightType;//计重规则(1、原发净重，2、收货净重，3、取二者最小值)
    /**
     * Held as a double although it is read with getInteger; calculateAmounts compares it with 2
     * and 4.
     */
    public double shippingAdvanceStatus;//预付状态
    public double settlementNums;//结算数量



    /**
     * Builds the settlement figures in a fixed order: gross, minus loss or overflow deduction,
     * info fee, insurance and other deduction, giving freightIncome; then minus a paid deposit and
     * the fuel amount, then rounding, giving payAmount. Example: load 30, unload 29.5, weightType
     * 3, lossType 2, lossNums 0.2, lossPrice 100, goodsPrice 50, info fee 10, insurance 5, no
     * other deduction, deposit 200 with status 2, fuel 105. Settlement is 29.5, the deduction is
     * 30, and gross is 1475, so freightIncome is 1430 and payAmount is 1125 before rounding.
     */
    public final void calculateAmounts() {

        // A weightType other than 1 to 3 leaves settlementNums as it was, which is the value
        // fillOrderData assigned or the field's default of 0.0.
        switch (weightType) {
            case 1:
                settlementNums = loadNums;
                break;
            case 2:
                settlementNums = unloadNums;
                break;
            case 3:
                settlementNums = Math.min(loadNums, unloadNums);
                break;
        }

        // Negative for a loss and positive for an overflow; a change of exactly zero takes the
        // loss branch.
        double increase = unloadNums - loadNums;//涨溢
        lossDeduction = 0.0;//亏损扣款
        overflowDeduction = 0.0;//盈涨扣款

        // Both deductions were zeroed above, so only the branch taken can leave a non-zero
        // deduction.
        if (unloadNums - loadNums <= 0) { // 亏损
            // 计算亏损扣款
            if (lossPrice > 0) {
                double sub = 0;
                // lossType 1, or any unlisted value, leaves sub at 0 and so charges nothing. Case
                // 2 treats lossNums as an absolute tolerance. Case 3 treats it as a percentage of
                // settlementNums: with settlement 29.5 and lossNums 1 the tolerance is 0.295, so a
                // 0.5 loss gives sub 0.205.
                switch (lossType) {
                    case 1:
                        break;
                    case 2://吨
                        sub = Math.abs(increase) - lossNums;
                        break;
                    case 3://比例
                        sub = Math.abs(increase) - (settlementNums * lossNums) / 100f;
                        break;
                }
                // Only the amount beyond the tolerance is charged; a loss within the tolerance
                // gives a negative sub and no deduction.
                if (sub > 0) {
                    lossDeduction = sub * lossPrice;
                } else {
                    lossDeduction = 0;
                }
            } else {
                lossDeduction = 0;
            }
        } else { // 盈涨
            // 计算盈涨扣款
            if (overflowPrice > 0) {
                double sub = 0;
                // Mirrors the loss branch, using overflowNums as the tolerance and overflowPrice
                // as the rate.
                switch (lossType) {
                    case 1:
                        break;
                    case 2://吨
                        sub = increase - overflowNums;
                        break;
                    case 3://比例
                        sub = increase - (settlementNums * overflowNums) / 100f;
                        break;
                }
                if (sub > 0) {
                    overflowDeduction = sub * overflowPrice;
                } else {
                    overflowDeduction = 0;
                }
            } else {
                overflowDeduction = 0;
            }
        }

        // 计算毛收入
        if (fixedUnitPrice) {
            grossAmount = goodsPrice;
        } else {
            grossAmount = goodsPrice * settlementNums;
        }

        freightIncome = grossAmount;

        // 减去亏损扣款和盈涨扣款
        freightIncome -= lossDeduction;
        freightIncome -= overflowDeduction;

        // 减去信息费和保险费用
        freightIncome -= shippingInfoAmt;
        freightIncome -= insuranceUnitAmount;

        // Only a positive other-deduction is subtracted; zero or negative values leave
        // freightIncome unchanged.
        if (shippingOtherDeduct > 0) {//其他扣款
            freightIncome -= shippingOtherDeduct;
        }

        // 计算实际支付金额
        payAmount = freightIncome;
        // The deposit comes off only when the advance status is 2 or 4, the same two values
        // fillOrderData shows as paid; otherwise payAmount starts equal to freightIncome.
        if (shippingAdvanceAmt != 0) {
            //已支付订金 已支付后付款时才减去订金
            if (shippingAdvanceStatus == 2 || shippingAdvanceStatus == 4) {
                payAmount = freightIncome - shippingAdvanceAmt;
            }
        }

        if (lngAmount != 0) {//减去加油费
            payAmount -= lngAmount;
        }

        // 应用抹零
        double dvalue = 0;
        // With no positive roundingAmount, dvalue stays 0. Otherwise any positive value
        // MathUtil.mod returns for payAmount and roundingAmount is cut from payAmount and shown as
        // the rounding amount.
        if (roundingAmount > 0) {
            dvalue = MathUtil.mod(payAmount, roundingAmount);
        }
        if (dvalue > 0) {
            payAmount -= dvalue;
        }

        // Titles that were never added are silently skipped. When hasLoss is false, that covers
        // the loss and payment rows.
        setNodeValue("结算数量", TextUtil.getDouble(settlementNums), false);//设置标题相应的值
        // The displayed rows follow the same branch as the deduction, so the price, tolerance and
        // deduction shown are either all loss values or all overflow values. A percent sign marks
        // the tolerance when lossType is 3.
        if (unloadNums - loadNums <= 0) {
            setNodeValue("亏涨数量", TextUtil.getDouble(unloadNums - loadNums), false);
            setNodeValue("认亏值", TextUtil.getDouble(lossNums) + (lossType == 3 ? "%" : ""), false);
            setNodeValue("亏涨单价", TextUtil.getDouble(lossPrice), false);
            setNodeValue("亏涨扣款", TextUtil.getDouble(lossDeduction), false);
        } else {
            setNodeValue("亏涨数量", TextUtil.getDouble(unloadNums - loadNums), false);
            setNodeValue("认亏值", TextUtil.getDouble(overflowNums) + (lossType == 3 ? "%" : ""), false);
            setNodeValue("亏涨单价", TextUtil.getDouble(overflowPrice), false);
            setNodeValue("亏涨扣款", TextUtil.getDouble(overflowDeduction), false);
        }
        setNodeValue("抹零金额", TextUtil.getDouble(dvalue), false);

        // Only these last calls pass true, so the grid is refreshed once after every row has been
        // updated. When prices are confidential, income and payment show "*" although they are
        // still computed.
        if (publicFreight == 1) {
            setNodeValue("运费收入", TextUtil.getDouble(freightIncome), false);
            setNodeValue("支付金额", TextUtil.getDouble(payAmount), true);
        } else {
            setNodeValue("运费收入", "*", false);
            setNodeValue("支付金额", "*", true);
        }
    }

    /*
     * 从 List<ShowNodeBean> 数据中更新相应标题的值，并在需要时刷新适配器
     */
    public final void setNodeValue(String title, String value, boolean refreshAdapter) {
        // Returns before touching the adapter, so nothing is refreshed in that case.
        if (showNodes == null) {
            return;
        }
        // 遍历 List 中的每个 ShowNodeBean
        for (ShowNodeBean node : showNodes) {
            // 检查节点的 title 是否与参数相等
            if (node.getTitle().equals(title)) {
                // 如果相等，则用参数的 value 更新节点的 value
                node.setValue(value);
            }
        }
        // Callers pass false for a run of updates and true on the last one, so
        // notifyDataSetChanged runs once.
        if (refreshAdapter) {
            goodsMsgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the views and the shared fields from the parsed order, then runs calculateAmounts
     * last. Each call appends to the lists, so the rows are built once per call.
     */
    public final void fillOrderData(DataMap<String, Object> orderMap) {
        if (orderMap == null) return;
        // Each section of the order is a nested map read by its key; the sections are used
        // directly below without a null check.
        DataMap<String, Object> freight = orderMap.getMap("Freight");
        DataMap<String, Object> orderType = orderMap.getMap("OrderType");
        DataMap<String, Object> route = orderMap.getMap("Route");
        DataMap<String, Object> service = orderMap.getMap("Service");
        DataMap<String, Object> tmsOrder = orderMap.getMap("TmsOrder");
        DataMap<String, Object> truckBill = orderMap.getMap("TruckCostBill");
        DataMap<String, Object> waybill = orderMap.getMap("Waybill");
        DataMap<String, Object> waybillStatus = orderMap.getMap("WaybillStatus");
        DataMap<String, Object> logistics = orderMap.getMap("Logistics");
        DataMap<String, Object> unit = orderMap.getMap("Unit");

        publicFreight = service.getInteger("pubicFreight");
        unit.getAllString("goodsUnit");

        tvGroupName.setText(logistics.getAllString("logisticsName"));
        tvGoodsName.setText(waybill.getAllString("goodName"));
        tvOrderNum.setText("运单编号：" + waybill.getAllString("billCode"));
        // 车牌首字单独显示
        String truckCode = waybill.getAllString("truckCode");
        // The first character of the plate gets its own view and the rest goes to tvCarCode, so a
        // seven-character plate splits into 1 and 6 characters. An empty plate leaves both views
        // untouched.
        if (!truckCode.isEmpty()) {
            tvFirstCarCode.setText(truckCode.substring(0, 1));
            tvCarCode.setText(truckCode.substring(1, truckCode.length()));
        }
        tvStartCity.setText(waybill.getAllString("loadAddress"));
        tvStartAddress.setVisibility(View.GONE);
        tvEndCity.setText(waybill.getAllString("unloadAddress"));
        tvEndAddress.setVisibility(View.GONE);
        tvTimeStatus.setText(waybill.getAllString("createTime") + "创建");
        tvDispatchOrder.setText("调度人:" + waybill.getAllString("creatorName"));

        // orderTansport 2 marks a container order; the same test later shows the container-code
        // row.
        if (tmsOrder.getInteger("orderTansport") == 2) {
            tvOrderType.setText("甩箱");
        } else {
            tvOrderType.setText("普货");
        }

        //订单付款方(1本人,2车队长)
        if (waybill.getInteger("paymentWay") == 1) {
            tvPaymentWayTable.setText("本人");
        } else if (waybill.getInteger("paymentWay") == 2) {
            tvPaymentWayTable.setText("车队长:" + waybill.getAllString("goodsPayeeName"));// 货物收款人
        } else {
            tvPaymentWayTable.setText("未知");
        }
        // 结算数量
        weightType = waybill.getInteger("weightType");//计重规则(1、原发净重，2、收货净重，3、取二者最小值)
        // Computed here as well so that the 结算数量 row has a value when it is added;
        // calculateAmounts later recomputes it from the copied fields.
        switch (waybill.getInteger("weightType")) {
            case 1:
                settlementNums = waybill.getDouble("loadNums");
                break;
            case 2:
                settlementNums = waybill.getDouble("unloadNums");
                break;
            case 3:
                settlementNums = Math.min(waybill.getDouble("loadNums"), waybill.getDouble("unloadNums"));
                break;
        }
        // These fields feed calculateAmounts. roundingAmount comes from the Freight section and
        // the rest from Waybill.
        roundingAmount = freight.getDouble("roundingAmount");//抹零金额
        shippingInfoAmt = waybill.getDouble("shippingInfoAmt");//信息费
        goodsPrice = waybill.getDouble("goodsPrice");//结算单价
        lossType = waybill.getInteger("lossType");//1无亏损,2吨,3比例
        shippingAdvanceAmt = waybill.getDouble("shippingAdvanceAmt");//订金
        loadNums = waybill.getDouble("loadNums");//提货数量
        unloadNums = waybill.getDouble("unloadNums");//卸货数量
        lossNums = waybill.getDouble("lossNums");//亏损数量
        overflowNums = waybill.getDouble("overflowNums");//涨溢数量
        lossPrice = waybill.getDouble("lossPrice");//亏损单价
        overflowPrice = waybill.getDouble("overflowPrice");//涨溢单价
        insuranceUnitAmount = waybill.getDouble("insuranceUnitAmount");//保险费用
        shippingOtherDeduct = waybill.getDouble("shippingOtherDeduct");//其他扣款费用
        lngAmount = waybill.getDouble("lngAmount");//油气费
        shippingAdvanceStatus = waybill.getInteger("shippingAdvanceStatus");//预付状态
        // True only when both quantities are positive; for example, load 30 with unload 0 gives
        // false. The four loss rows and the rounding, other-deduction, income and payment rows are
        // then never added.
        boolean hasLoss = Math.min(waybill.getDouble("loadNums"), waybill.getDouble("unloadNums")) > 0;//提货量和卸货量均大于0
        // Rows are added in display order, so their position in the four-column grid follows the
        // order of these calls.
        showNodes.add(new ShowNodeBean("提货量", R.color.blue_4D86FD, waybill.getDoubleDecimalString("loadNums")));
        showNodes.add(new ShowNodeBean("卸货量", R.color.color_FB7E2B, waybill.getDoubleDecimalString("unloadNums")));
        showNodes.add(new ShowNodeBean("结算数量", TextUtil.getDouble(settlementNums)));
        // The unit price is shown only when prices are public; otherwise a fixed placeholder text
        // appears instead of the number.
        if (publicFreight == 1) {
            showNodes.add(new ShowNodeBean("结算单价", "¥" + waybill.getDoubleDecimalString("goodsPrice")));
        } else {
            showNodes.add(new ShowNodeBean("结算单价", "¥ " + "时价"));
        }
        showNodes.add(new ShowNodeBean("保险费用", R.color.blue_4D86FD, waybill.getDoubleDecimalString("insuranceUnitAmount")));
        showNodes.add(new ShowNodeBean("预付金额", waybill.getDoubleDecimalString("shippingAdvanceAmt")));
        if (hasLoss) {
            // Added with empty values; calculateAmounts fills them in through setNodeValue.
            showNodes.add(new ShowNodeBean("亏涨数量", ""));
            showNodes.add(new ShowNodeBean("认亏值", ""));
            showNodes.add(new ShowNodeBean("亏涨单价", ""));
            showNodes.add(new ShowNodeBean("亏涨扣款", R.color.color_FB7E2B, ""));
        }
        showNodes.add(new ShowNodeBean("固定油气费", R.color.blue_4D86FD, waybill.getDoubleDecimalString("lngLockAmount")));
        showNodes.add(new ShowNodeBean("油气费", R.color.blue_4D86FD, waybill.getDoubleDecimalString("lngAmount")));
        showNodes.add(new ShowNodeBean("信息费", R.color.color_FB7E2B, waybill.getDoubleDecimalString("shippingInfoAmt")));

        // A weightType outside 1 to 3 adds no weighing-rule row.
        switch (waybill.getInteger("weightType")) {
            case 1:
                showNodes.add(new ShowNodeBean("计重规则", "原发净重"));
                break;
            case 2:
                showNodes.add(new ShowNodeBean("计重规则", "收货净重"));
                break;
            case 3:
                showNodes.add(new ShowNodeBean("计重规则", "收发最小值"));
                break;
        }
        // Statuses 2 and 4 both show as paid; every other value shows as unpaid.
        if (waybill.getInteger("shippingAdvanceStatus") == 2) {
            showNodes.add(new ShowNodeBean("预付状态", "支付成功"));
        } else if (waybill.getInteger("shippingAdvanceStatus") == 4) {
            showNodes.add(new ShowNodeBean("预付状态", "支付成功"));
        } else {
            showNodes.add(new ShowNodeBean("预付状态", "未支付"));
        }
        if (hasLoss) {
            showNodes.add(new ShowNodeBean("抹零金额", R.color.color_FB7E2B, ""));
            showNodes.add(new ShowNodeBean("其他扣款", waybill.getDoubleDecimalString("shippingOtherDeduct")));
            showNodes.add(new ShowNodeBean("运费收入", ""));
            showNodes.add(new ShowNodeBean("支付金额", ""));
        }

        // The container-number layout is visible only for container orders and hidden otherwise.
        if (tmsOrder.getInteger("orderTansport") == 2) {
            rvBoxNumLayout.setVisibility(View.VISIBLE);
            tvBoxNumTable.setText(waybill.getAllString("containerCode"));
        } else {
            rvBoxNumLayout.setVisibility(View.GONE);
        }
        tvDescTable.setText(waybill.getAllString("waybillDesc"));

        String loadPoundImg = waybill.getAllString("loadPoundImg");
        // For example, "a.jpg,b.jpg" gives two entries. String.split keeps empty pieces in the
        // middle and drops trailing empty ones.
        if (loadPoundImg != null && !loadPoundImg.isEmpty()) {
            String[] imagePaths = loadPoundImg.split(",");
            for (int i = 0; i < imagePaths.length; i++) {
                loadImages.add(imagePaths[i]);
            }
        }
        String unloadPoundImg = waybill.getAllString("unloadPoundImg");
        if (unloadPoundImg != null && !unloadPoundImg.isEmpty()) {
            String[] imagePaths = unloadPoundImg.split(",");
            for (int i = 0; i < imagePaths.length; i++) {
                unloadImages.add(imagePaths[i]);
            }
        }

        // The image lists were filled after the adapters were created, so both adapters must be
        // told that their data changed.
        loadImageAdapter.notifyDataSetChanged();
        unloadImageAdapter.notifyDataSetChanged();

        // Status 10 shows only the accept time and 20 adds the load time. Every other status also
        // puts the unload time into the second list.
        switch (waybill.getInteger("billStatus")) {//订单状态
            case 10:
                timeNodes.add(new TimeNodeBean("接单时间", waybill.getAllString("createTime")));
                break;
            case 20:
                timeNodes.add(new TimeNodeBean("接单时间", waybill.getAllString("createTime")));
                timeNodes.add(new TimeNodeBean("提货时间", waybill.getAllString("loadTime")));
                break;
            default:
                timeNodes.add(new TimeNodeBean("接单时间", waybill.getAllString("createTime")));
                timeNodes.add(new TimeNodeBean("提货时间", waybill.getAllString("loadTime")));
                chargeTimeNodes.add(new TimeNodeBean("卸货时间", waybill.getAllString("unloadTime")));
                break;
        }
        timeNodeAdapter.notifyDataSetChanged();
        chargeNodeAdapter.notifyDataSetChanged();

        // Runs last because it reads the fields copied above and updates rows that must already
        // exist; its final setNodeValue call refreshes the grid.
        calculateAmounts();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
