/*
 * Shows the detail screen for one waybill. initViews parses the JSON string from the launching
 * intent into orderMap and attaches an adapter to each list view. loadData then passes that map to
 * bindOrderData, which fills the text views, copies the waybill's quantities, prices and fees into
 * fields, and builds the grid rows, the image list and the time rows. It ends by calling
 * calculateAmounts, which derives the settlement quantity, the loss or overflow deduction, the
 * freight income and the pay amount, and writes them into existing rows through updateNode. Each
 * list is shared by reference with its adapter, so adding to the list and notifying the adapter is
 * how the screen changes.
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

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GytOrderDetailActivity extends BaseActivity {

    @BindView(R.id.ll_order_detail)
    public MyLinearLayout mLlOrderDetail;
    @BindView(R.id.tv_order_num)
    public TextView tvOrderNum;
    @BindView(R.id.tv_first_car_code)
    public TextView tvFirstCarCode;
    @BindView(R.id.tv_car_code)
    public TextView tvCarCode;
    @BindView(R.id.tv_start_city)
    public TextView tvStartCity;
    @BindView(R.id.tv_start_address)
    public TextView tvStartAddress;
    @BindView(R.id.iv_right_hint)
    public ImageView ivRightHint;
    @BindView(R.id.tv_end_city)
    public TextView tvEndCity;
    @BindView(R.id.tv_end_address)
    public TextView tvEndAddress;
    @BindView(R.id.tv_time_status)
    public MarqueeText tvTimeStatus;
    @BindView(R.id.tv_dispatch_order)
    public TextView tvDispatchOrder;
    @BindView(R.id.tv_order_type)
    public TextView tvOrderType;
    @BindView(R.id.tv_group_name)
    public TextView tvGroupName;
    @BindView(R.id.tv_goods_name)
    public TextView tvGoodsName;
    @BindView(R.id.rl_boxnum_layout)
    public RelativeLayout rvBoxNumLayout;
    @BindView(R.id.tv_boxnum_table)
    public TextView tvBoxNumTable;
    @BindView(R.id.rl_paymentway_layout)
    public RelativeLayout rvPaymentWayLayout;
    @BindView(R.id.tv_paymentway_table)
    public TextView tvPaymentWayTable;
    @BindView(R.id.tv_desc_table)
    public TextView tvDescTable;
    @BindView(R.id.rv_goods_msg)
    public RecyclerView mRvGoodsMsg;
    @BindView(R.id.recyclerView_timenode)
    public ScrollRecycleView mRecyclerView;
    @BindView(R.id.rlv_image)
    public RecyclerView rlvImage;
    @BindView(R.id.rlv_charge)
    public RecyclerView rlvImage2;
    @BindView(R.id.recyclerView_chargenode)
    public ScrollRecycleView recyclerViewChargenode;

    /**
     * Each adapter is built in initViews over the same list object declared below it, so
     * bindOrderData only adds to a list and notifies; assigning a new list object would leave its
     * adapter showing the old one.
     */
    public ShowNodeAdapter showNodeAdapter;
    public TimeNodeAdapter timeNodeAdapter;
    public ImageListAdapter loadImageAdapter;
    public ImageListAdapter chargeImageAdapter;
    public ArrayList<ShowNodeBean> showNodes = new ArrayList<>();
    public List<TimeNodeBean> timeNodes = new ArrayList<>();
    public List<String> loadImages = new ArrayList<>();
    public List<String> chargeImages = new ArrayList<>();

    /**
     * Quantities and money values that bindOrderData copies from the waybill map and
     * calculateAmounts reads; calculateAmounts also writes lossDeduction, overflowDeduction,
     * freightIncome and payAmount here.
     */
    public double loadNums, unloadNums, lossNums, overflowNums, shippingAdvanceAmt, roundingAmount, goodsPrice, lossPrice, overflowPrice, lossDeduction, overflowDeduction, freightIncome, payAmount,insuranceUnitAmount;
    public double settleNums, shippingInfoAmt, shippingAdvanceStatus, shippingOtherAmt, lngAmount;
    public DataMap<String, Object> orderMap;
    /**
     * weightType selects settleNums (1 load, 2 unload, 3 the smaller). publicFreight 1 shows the
     * price, income and pay figures, and any other value masks them. lossType 3 turns the loss and
     * overflow tolerances into percentages of settleNums.
     */
    public int weightType, publicFreight = 0, lossType= 0;
    /**
     * When true, goodsPrice is taken as the whole gross amount instead of a price per unit of
     * settleNums.
     */
    public boolean fixedPrice;
    public double grossAmount;

    @Override
    public int getLayoutId() {
        // The layout must contain every id that GytOrderDetailActivity_ViewBinding looks up, since
        // each of those lookups is required.
        return R.layout.acitivty_order_detail;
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
    public void initViews() {
        super.initViews();
        setTitleText("\u8fd0\u5355\u8be6\u60c5");
        initTitleBar(this.titleBar);
        this.titleBar.setBackgroundColor(this.getResources().getColor(R.color.white));
        //传值
        String orderdetailmap = getIntent().getStringExtra("orderdetailmap");
        // The anonymous TypeToken subclass carries the full generic DataMap<String, Object> type,
        // so the parse result can be assigned to orderMap directly.
        orderMap = JsonUtil.fromJson(orderdetailmap, new TypeToken<DataMap<String, Object>>() {
        }.getType());
        //订单详情信息
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        // Four columns, so the rows that bindOrderData appends to showNodes fill the grid left to
        // right in the order they are added.
        mRvGoodsMsg.setLayoutManager(layoutManager);
        showNodeAdapter = new ShowNodeAdapter(this, showNodes);
        mRvGoodsMsg.setAdapter(showNodeAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        timeNodeAdapter = new TimeNodeAdapter(this, timeNodes);
        mRecyclerView.setAdapter(timeNodeAdapter);
        GridLayoutManager layoutManager1 = new GridLayoutManager(this, 3);
        rlvImage.setLayoutManager(layoutManager1);
        // Both image grids use three columns and are given the same adapter arguments;
        // bindOrderData puts load and unload images together in this first grid.
        loadImageAdapter = new ImageListAdapter(this, loadImages, false, 5);
        rlvImage.setAdapter(loadImageAdapter);
        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 3);
        rlvImage2.setLayoutManager(layoutManager2);
        chargeImageAdapter = new ImageListAdapter(this, chargeImages, false, 5);
        rlvImage2.setAdapter(chargeImageAdapter);
        // The charge image grid and the charge node list start hidden, and nothing in this class
        // shows them again.
        rlvImage2.setVisibility(View.GONE);
        recyclerViewChargenode.setVisibility(View.GONE);
    }

    /**
     * 计算各费用金额
     */
    public final void calculateAmounts() {
        // Recomputes settleNums from the current fields; with a weightType other than 1, 2 or 3 no
        // case matches and settleNums keeps its previous value.
        switch (weightType) {
            case 1:
                settleNums = loadNums;
                break;
            case 2:
                settleNums = unloadNums;
                break;
            case 3:
                settleNums = Math.min(loadNums, unloadNums);
                break;
        }
        // Negative means less was unloaded than loaded, positive means more. Zero takes the loss
        // branch, where the shortfall equals minus the tolerance, so a non-negative tolerance
        // yields no deduction.
        double lossGap = unloadNums - loadNums;
        //亏损扣款
        lossDeduction = 0;
        //溢出金额
        overflowDeduction = 0;

        // Example: loadNums 30, unloadNums 28, lossType not 3, lossNums 1 and lossPrice 100 give a
        // shortfall of 30-28-1 = 1 and a lossDeduction of 100. With lossType 3, weightType 3
        // (settleNums 28) and lossNums 5, the tolerance is 28*5/100 = 1.4, the shortfall 0.6 and
        // the deduction 60.
        if (lossGap <= 0) {
            // 亏方：只算亏损
            if (lossPrice > 0) {
                // Only the part beyond the tolerated lossNums is charged (with lossType 3 a
                // percentage of the settlement quantity). A shortfall within tolerance gives a
                // non-positive value and leaves the deduction at 0.
                double shortfallAmount = loadNums - unloadNums - (lossType == 3 ? settleNums * lossNums / 100 : lossNums);
                if (shortfallAmount > 0) {
                    lossDeduction = shortfallAmount * lossPrice;
                }
            }
        } else {
            if (overflowPrice > 0) {
                // Mirrors the loss case with overflowNums as the tolerance; e.g. load 20, unload
                // 21, tolerance 0.5 and overflowPrice 40 give 0.5 * 40 = 20.
                double overflowAmount = unloadNums - loadNums - (lossType == 3 ? settleNums * overflowNums / 100 : overflowNums);
                if (overflowAmount > 0) {
                    overflowDeduction = overflowAmount * overflowPrice;
                }
            }
        }

        // 结算金额
        if (fixedPrice) {
            grossAmount = goodsPrice;
        } else {
            // Per-unit pricing: a goodsPrice of 50 with a settleNums of 28 gives a grossAmount of
            // 1400.
            grossAmount = goodsPrice * settleNums;
        }
        // 运费收入
        freightIncome = grossAmount - lossDeduction - overflowDeduction - shippingInfoAmt - insuranceUnitAmount;
        // A zero or negative other deduction is skipped rather than added back.
        if (shippingOtherAmt > 0) {
            freightIncome = freightIncome - shippingOtherAmt;
        }
        // 最终支付
        payAmount = freightIncome;
        // 预付款抵扣
        if (shippingAdvanceAmt != 0 && (shippingAdvanceStatus == 2 || shippingAdvanceStatus == 4)) {
            payAmount = payAmount - shippingAdvanceAmt;
        }
        // Any non-zero lngAmount is subtracted, so a negative value would raise payAmount.
        if (lngAmount != 0) {
            payAmount = payAmount - lngAmount;
        }

        // 抹零
        double wipeZeroAmount = 0.00;
        // MathUtil.mod is called only with a positive roundingAmount, and its result is subtracted
        // only when positive; otherwise payAmount is left as it is.
        if (roundingAmount > 0) {
            wipeZeroAmount = MathUtil.mod(payAmount, roundingAmount);
        }
        if (wipeZeroAmount > 0) {
            payAmount = payAmount - wipeZeroAmount;
        }
        // Every call except the last passes false, so the grid is redrawn only once, at the end.
        // Rows from the hasLoss blocks in bindOrderData exist only when both quantities are
        // positive.
        updateNode("\u7ed3\u7b97\u6570\u91cf", TextUtil.getDouble(settleNums), false);
        if (lossGap <= 0) {
            updateNode("\u4e8f\u6da8\u6570\u91cf", TextUtil.getDouble(lossGap), false);
            // The % suffix marks lossNums as a percentage of settleNums when lossType is 3.
            updateNode("\u8ba4\u4e8f\u503c", TextUtil.getDouble(lossNums) + (lossType == 3 ? "%" : ""), false);
            updateNode("\u4e8f\u6da8\u5355\u4ef7", TextUtil.getDouble(lossPrice), false);
            updateNode("\u4e8f\u6da8\u6263\u6b3e", TextUtil.getDouble(lossDeduction), false);
        } else {
            // The overflow branch fills the same four row titles as the loss branch, using the
            // overflow tolerance, price and deduction; lossGap is positive here.
            updateNode("\u4e8f\u6da8\u6570\u91cf", TextUtil.getDouble(lossGap), false);
            updateNode("\u8ba4\u4e8f\u503c", TextUtil.getDouble(overflowNums) + (lossType == 3 ? "%" : ""), false);
            updateNode("\u4e8f\u6da8\u5355\u4ef7", TextUtil.getDouble(overflowPrice), false);
            updateNode("\u4e8f\u6da8\u6263\u6b3e", TextUtil.getDouble(overflowDeduction), false);
        }
        updateNode("\u62b9\u96f6\u91d1\u989d", TextUtil.getDouble(wipeZeroAmount), false);
        // Unless publicFreight is 1, the income and pay rows show an asterisk, although both
        // figures are still computed and kept in their fields.
        if (publicFreight == 1) {
            updateNode("\u8fd0\u8d39\u6536\u5165", TextUtil.getDouble(freightIncome), false);
            updateNode("\u652f\u4ed8\u91d1\u989d", TextUtil.getDouble(payAmount), true);
        }else{
            updateNode("\u8fd0\u8d39\u6536\u5165", "*", false);
            // This is the only call with refreshAdapter true, so it must stay last for all of the
            // row changes above to be drawn.
            updateNode("\u652f\u4ed8\u91d1\u989d","*", true);
        }

    }

    /**
     * title is compared with each bean's title and value becomes that bean's value. Every bean with
     * a matching title is updated. If no bean has that title, nothing changes, for example the
     * loss rows when hasLoss was false.
     */
    public final void updateNode(String title, String value, boolean refreshAdapter) {
        if(null == showNodes)
            return;
        for (ShowNodeBean bean : showNodes) {
            // Matching is exact string equality on the title.
            if (bean.getTitle().equals(title)) {
                bean.setValue(value);
            }
        }
        // With false, the beans change but the grid is not redrawn until a later call notifies the
        // adapter.
        if(refreshAdapter)
            showNodeAdapter.notifyDataSetChanged();
    }

    /**
     * 绑定订单数据
     */
    public final void bindOrderData(DataMap<String, Object> orderResMap) {
        // Returns before touching any view or list when there is no map.
        if (orderResMap == null) return;

        // The code below uses all six sections without null checks, so the order map is expected
        // to contain each of them.
        DataMap<String, Object> Waybill = orderResMap.getMap("Waybill");
        DataMap<String, Object> Contract = orderResMap.getMap("Contract");
        DataMap<String, Object> Logistics = orderResMap.getMap("Logistics");
        DataMap<String, Object> OrderPlan = orderResMap.getMap("OrderPlan");
        DataMap<String, Object> OrderFreight = orderResMap.getMap("OrderFreight");
        DataMap<String, Object> ServiceMap = orderResMap.getMap("Service");
        // The key is read exactly as the data spells it. Its value controls the unit-price row and
        // whether calculateAmounts shows real figures or masks them.
        publicFreight = ServiceMap.getInteger("pubicFreight");
        String goodsUnit = Waybill.getAllString("goodsUnit");
        tvGroupName.setText(Logistics.getAllString("logisticsName"));
        tvGoodsName.setText(Waybill.getAllString("goodsName"));
        tvOrderNum.setText("\u8fd0\u5355\u7f16\u53f7\uff1a" + Waybill.getAllString("billCode"));
        String truckCode = Waybill.getAllString("truckCode");
        // The isEmpty check keeps substring away from an empty code. For example, a truckCode of
        // "A12345" puts "A" in the first view and "12345" in the second.
        if (!truckCode.isEmpty()) {
            tvFirstCarCode.setText(truckCode.substring(0, 1));
            tvCarCode.setText(truckCode.substring(1, truckCode.length()));
        }
        tvStartCity.setText(Contract.getAllString("saleName"));
        tvStartAddress.setText(Waybill.getAllString("loadingAddress"));
        tvEndCity.setText(Contract.getAllString("purchaseName"));
        tvEndAddress.setText(Waybill.getAllString("unloadAddress"));
        tvTimeStatus.setText(Waybill.getAllString("createTime") + "\u521b\u5efa");
        tvDispatchOrder.setText("\u8c03\u5ea6\u4eba:" + Waybill.getAllString("creatorName"));
        //订单类型
        if (OrderPlan.getInteger("orderTansportId") == 1) tvOrderType.setText("\u666e\u8d27");
        else tvOrderType.setText("\u7529\u7bb1");

        // paymentWay 1 and 2 get their own labels, and 2 also appends goodsPayeeName; any other
        // value gets a fallback label.
        if (Waybill.getInteger("paymentWay") == 1) tvPaymentWayTable.setText("\u672c\u4eba");
        else if (Waybill.getInteger("paymentWay") == 2)
            tvPaymentWayTable.setText("\u8f66\u961f\u957f:" + Waybill.getAllString("goodsPayeeName"));
        else tvPaymentWayTable.setText("\u672a\u77e5");

        // weightType is stored for calculateAmounts. settleNums is also set here so the settlement
        // row can be created with a value before calculateAmounts recomputes it the same way.
        weightType = Waybill.getInteger("weightType");
        // 结算数量按计重规则取自运单数据
        switch (Waybill.getInteger("weightType")) {
            case 1:
                settleNums = Waybill.getDouble("loadNums");
                break;
            case 2:
                settleNums = Waybill.getDouble("unloadNums");
                break;
            case 3:
                settleNums = Math.min(Waybill.getDouble("loadNums"), Waybill.getDouble("unloadNums"));
                break;
        }
        // Every field calculateAmounts reads must be assigned before it runs at the end of this
        // method. Only roundingAmount comes from the freight section; the rest come from the
        // waybill.
        roundingAmount = OrderFreight.getDouble("roundingAmount");
        shippingInfoAmt = Waybill.getDouble("shippingInfoAmt");
        goodsPrice = Waybill.getDouble("goodsPrice");
        lossType = Waybill.getInteger("lossType");
        shippingAdvanceAmt = Waybill.getDouble("shippingAdvanceAmt");

        loadNums = Waybill.getDouble("loadNums");
        unloadNums = Waybill.getDouble("unloadNums");
        lossNums = Waybill.getDouble("lossNums");
        overflowNums = Waybill.getDouble("overflowNums");
        lossPrice = Waybill.getDouble("lossPrice");
        overflowPrice = Waybill.getDouble("overflowPrice");
        insuranceUnitAmount = Waybill.getDouble("insuranceUnitAmount");
        shippingOtherAmt = Waybill.getDouble("shippingOtherAmt");
        lngAmount = Waybill.getDouble("lngAmount");
        // The field is a double, so the integer status codes 2 and 4 still compare exactly in
        // calculateAmounts.
        shippingAdvanceStatus = Waybill.getInteger("shippingAdvanceStatus");

        // True only when both quantities are above zero. For example, loadNums 30 with unloadNums
        // 0 gives a min of 0, so neither hasLoss block adds its rows and calculateAmounts finds no
        // pay amount row to update.
        boolean hasLoss = Math.min(Waybill.getDouble("loadNums"), Waybill.getDouble("unloadNums")) > 0;
        // Rows are appended without clearing showNodes, so the grid follows this order. The rows
        // created with an empty value are placeholders that calculateAmounts fills by title.
        showNodes.add(new ShowNodeBean("\u63d0\u8d27\u91cf", R.color.blue_4D86FD, Waybill.getDoubleDecimalString("loadNums")));
        showNodes.add(new ShowNodeBean("\u5378\u8d27\u91cf", R.color.color_FB7E2B, Waybill.getDoubleDecimalString("unloadNums")));
        showNodes.add(new ShowNodeBean("\u7ed3\u7b97\u6570\u91cf", TextUtil.getDouble(settleNums)));
        // Unless publicFreight is 1, the unit-price row shows fixed text instead of goodsPrice.
        if (publicFreight == 1) {
            showNodes.add(new ShowNodeBean("\u7ed3\u7b97\u5355\u4ef7", "\u00a5" + Waybill.getDoubleDecimalString("goodsPrice")));
        }else{
            showNodes.add(new ShowNodeBean("\u7ed3\u7b97\u5355\u4ef7", "\u00a5 \u65f6\u4ef7"));
        }
        showNodes.add(new ShowNodeBean("\u4fdd\u9669\u8d39\u7528", R.color.blue_4D86FD, Waybill.getDoubleDecimalString("insuranceUnitAmount")));
        showNodes.add(new ShowNodeBean("\u9884\u4ed8\u91d1\u989d", Waybill.getDoubleDecimalString("shippingAdvanceAmt")));
        if (hasLoss) {
            showNodes.add(new ShowNodeBean("\u4e8f\u6da8\u6570\u91cf", ""));
            showNodes.add(new ShowNodeBean("\u8ba4\u4e8f\u503c", ""));
            showNodes.add(new ShowNodeBean("\u4e8f\u6da8\u5355\u4ef7", ""));
            showNodes.add(new ShowNodeBean("\u4e8f\u6da8\u6263\u6b3e", R.color.color_FB7E2B, ""));
        }
        //固定油气费
        showNodes.add(new ShowNodeBean("\u56fa\u5b9a\u6cb9\u6c14\u8d39", R.color.blue_4D86FD, Waybill.getDoubleDecimalString("lngLockAmount")));
        //油气费
        showNodes.add(new ShowNodeBean("\u6cb9\u6c14\u8d39", R.color.blue_4D86FD, Waybill.getDoubleDecimalString("lngAmount")));
        showNodes.add(new ShowNodeBean("\u4fe1\u606f\u8d39", R.color.color_FB7E2B, Waybill.getDoubleDecimalString("shippingInfoAmt")));

        int weight = Waybill.getInteger("weightType");
        // A weightType outside 1 to 3 adds no row for this switch, which shifts the positions of
        // every later row.
        switch (weight) {
            case 1:
                showNodes.add(new ShowNodeBean("\u8ba1\u91cd\u89c4\u5219", "\u539f\u53d1\u51c0\u91cd"));
                break;
            case 2:
                showNodes.add(new ShowNodeBean("\u8ba1\u91cd\u89c4\u5219", "\u6536\u8d27\u51c0\u91cd"));
                break;
            case 3:
                showNodes.add(new ShowNodeBean("\u8ba1\u91cd\u89c4\u5219", "\u6536\u53d1\u6700\u5c0f\u503c"));
                break;
        }
        // Statuses 2 and 4 produce the same value; every other status gets the other value.
        if (Waybill.getInteger("shippingAdvanceStatus") == 2)
            showNodes.add(new ShowNodeBean("\u9884\u4ed8\u72b6\u6001", "\u652f\u4ed8\u6210\u529f"));
        else if (Waybill.getInteger("shippingAdvanceStatus") == 4)
            showNodes.add(new ShowNodeBean("\u9884\u4ed8\u72b6\u6001", "\u652f\u4ed8\u6210\u529f"));
        else
            showNodes.add(new ShowNodeBean("\u9884\u4ed8\u72b6\u6001", "\u672a\u652f\u4ed8"));

        // Like the first hasLoss block, these four rows exist only when both quantities are
        // positive. Three start empty and are filled by calculateAmounts; the one built from
        // shippingOtherAmt is not updated there.
        if (hasLoss) {
            showNodes.add(new ShowNodeBean("\u62b9\u96f6\u91d1\u989d", R.color.color_FB7E2B, ""));
            showNodes.add(new ShowNodeBean("\u5176\u4ed6\u6263\u6b3e", Waybill.getDoubleDecimalString("shippingOtherAmt")));
            showNodes.add(new ShowNodeBean("\u8fd0\u8d39\u6536\u5165", ""));
            showNodes.add(new ShowNodeBean("\u652f\u4ed8\u91d1\u989d", ""));
        }

        // The box-number layout, showing containerCode, appears only when orderTansportId is not
        // 1, the same test that set tvOrderType above.
        if (OrderPlan.getInteger("orderTansportId") == 1) {
            rvBoxNumLayout.setVisibility(View.GONE);
        } else {
            rvBoxNumLayout.setVisibility(View.VISIBLE);
            tvBoxNumTable.setText(Waybill.getAllString("containerCode"));
        }
        tvDescTable.setText(Waybill.getAllString("waybillDesc"));
        //封装图片
        String loadImgInfo = Waybill.getAllString("loadPoundImg");
        if (loadImgInfo != null && !loadImgInfo.isEmpty()) {
            String[] loadArray = loadImgInfo.split(",");
            for (int i = 0; i < loadArray.length; i++) {
                loadImages.add(loadArray[i]);
            }
        }

        String UnloadImgInfo = Waybill.getAllString("unloadPoundImg");
        if (UnloadImgInfo != null && !UnloadImgInfo.isEmpty()) {
            String[] unloadArray = UnloadImgInfo.split(",");
            for (int i = 0; i < unloadArray.length; i++) {
                loadImages.add(unloadArray[i]);
            }
        }
        // A single notify after both loops redraws the image grid once.
        loadImageAdapter.notifyDataSetChanged();
        int status = Waybill.getInteger("billStatus");
        // billStatus 1 gives one time row, 2 gives two, and 3 or any other value gives all three.
        switch (status) {
            case 1:
                timeNodes.add(new TimeNodeBean("\u63a5\u5355\u65f6\u95f4", Waybill.getAllString("createTime")));
                break;
            case 2:
                timeNodes.add(new TimeNodeBean("\u63a5\u5355\u65f6\u95f4", Waybill.getAllString("createTime")));
                timeNodes.add(new TimeNodeBean("\u63d0\u8d27\u65f6\u95f4", Waybill.getAllString("loadTime")));
                break;
            case 3:
                timeNodes.add(new TimeNodeBean("\u63a5\u5355\u65f6\u95f4", Waybill.getAllString("createTime")));
                timeNodes.add(new TimeNodeBean("\u63d0\u8d27\u65f6\u95f4", Waybill.getAllString("loadTime")));
                timeNodes.add(new TimeNodeBean("\u5378\u8d27\u65f6\u95f4", Waybill.getAllString("unloadTime")));
                break;
            default:
                timeNodes.add(new TimeNodeBean("\u63a5\u5355\u65f6\u95f4", Waybill.getAllString("createTime")));
                timeNodes.add(new TimeNodeBean("\u63d0\u8d27\u65f6\u95f4", Waybill.getAllString("loadTime")));
                timeNodes.add(new TimeNodeBean("\u5378\u8d27\u65f6\u95f4", Waybill.getAllString("unloadTime")));
                break;
        }
        timeNodeAdapter.notifyDataSetChanged();
        // Runs last because it needs both the fields assigned above and the rows already in
        // showNodes; its final updateNode call refreshes the grid.
        calculateAmounts();
    }

    /**
     * 启动订单详情
     */
    public static void launch(Activity activity, String orderdetailmap) {
        // The extra key must match the one initViews reads.
        Intent intent = new Intent(activity, GytOrderDetailActivity.class);
        intent.putExtra("orderdetailmap", orderdetailmap);
        activity.startActivity(intent);
    }

    @Override
    public void loadData() {
        // Uses the adapters and lists created in initViews, so it must run after initViews.
        bindOrderData(orderMap);
    }


    @Override
    public void onResume() {
        // Adds nothing to BaseActivity's onResume.
        super.onResume();
    }

}
