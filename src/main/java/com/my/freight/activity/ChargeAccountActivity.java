/*
 * Shows the cost-entry screen for one waybill. initData reads the waybill JSON and switchType from
 * the Intent. loadData fills the header from them and requests the stored cost bill by license.
 * fillCostViews then fills the nine expense rows, the three gas fields and the description. The
 * first seven rows report amount edits through onAmountChanged, which keeps a running total. A row
 * reports its own id through setPendingViewId, and that id later steers a picked or shot image to
 * it in onActivityResult. submitCostBill writes every row back into the fetched bill and posts it,
 * so it can only proceed after loadCostBill has succeeded.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.my.freight.R;
import com.my.freight.common.util.TextUtil;
import com.my.freight.common.util.ViewUtil;
import com.my.freight.common.view.MarqueeText;
import com.my.freight.common.view.tableview.TitleRowEditView;
import com.my.freight.view.ExpenseAccountView;
import com.my.freight.view.ExpenseAccountView2;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.util.FileUtil;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 记账页
 */
public class ChargeAccountActivity extends BaseActivity implements ExpenseAccountView.OnCallBackListener, ExpenseAccountView.OnTextChangedListener {

    @BindView(R.id.tv_start_city)
    public TextView tvStartCity;
    @BindView(R.id.tv_start_address)
    public TextView tvStartAddress;
    @BindView(R.id.tv_end_address)
    public TextView tvEndAddress;
    @BindView(R.id.iv_right_hint)
    public ImageView ivRightHint;
    @BindView(R.id.tv_end_city)
    public TextView tvEndCity;
    @BindView(R.id.tv_time_status)
    public MarqueeText tvTimeStatus;
    @BindView(R.id.tv_order_num)
    public TextView tvOrderNum;
    @BindView(R.id.tv_dispatch_order)
    public TextView tvDispatchOrder;
    @BindView(R.id.tv_goods_name)
    public TextView tvGoodsName;
    @BindView(R.id.tv_first_car_code)
    public TextView tvFirstCarCode;
    @BindView(R.id.tv_car_code)
    public TextView tvCarCode;
    /**
     * Rows one to seven are priced cost rows: each holds an amount plus an invoice image, and only
     * these feed the displayed total.
     */
    @BindView(R.id.eav_view_1)
    public ExpenseAccountView2 eavView1;
    @BindView(R.id.eav_view_2)
    public ExpenseAccountView2 eavView2;
    @BindView(R.id.eav_view_3)
    public ExpenseAccountView2 eavView3;
    @BindView(R.id.eav_view_4)
    public ExpenseAccountView2 eavView4;
    @BindView(R.id.eav_view_5)
    public ExpenseAccountView2 eavView5;
    @BindView(R.id.eav_view_6)
    public ExpenseAccountView2 eavView6;
    @BindView(R.id.eav_view_7)
    public ExpenseAccountView2 eavView7;
    /**
     * Rows eight and nine are mileage rows: their value is sent as startMileage or endMileage with
     * a picture, and they never count toward the total.
     */
    @BindView(R.id.eav_view_8)
    public ExpenseAccountView eavView8;
    @BindView(R.id.eav_view_9)
    public ExpenseAccountView eavView9;
    @BindView(R.id.tv_sure)
    public TextView tvSure;
    @BindView(R.id.mDescNumber)
    public TitleRowEditView mDescNumber;
    @BindView(R.id.sv_charge_layout)
    public ScrollView svChargeLayout;
    @BindView(R.id.mTvAllPrice)
    public TextView mTvAllPrice;

    /**
     * The three gas readings are shown blank when the stored value is zero and are sent back as
     * doubles rather than strings.
     */
    @BindView(R.id.rv_start_lng)
    public TitleRowEditView rvStartLng;
    @BindView(R.id.rv_end_lng)
    public TitleRowEditView rvEndLng;
    @BindView(R.id.rv_add_lng)
    public TitleRowEditView rvAddLng;

    /**
     * 0 selects the Waybill-only header and platformStatus 1 on submit; any other value uses
     * Contract names in the header and platformStatus 2.
     */
    public int switchType = 0;//派运单类型

    /**
     * Id of the row that last asked for an image; onActivityResult compares it with the nine row
     * ids, and when none matches the returned image is dropped.
     */
    public int pendingViewId;

    /**
     * Last amount reported by each of rows one to seven; each starts at 0, so the total counts
     * only rows that have reported since the screen opened.
     */
    public double etcFee, gasFee, insuranceFee, fineFee, otherFee, loadFee, unloadFee;
    /**
     * orderBean comes from the Intent extra; costBill is the "bean" map from the detail response
     * and stays null until that request succeeds, which is what blocks submitCostBill.
     */
    public DataMap<String, Object> orderBean, costBill;

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_charge;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    /**
     * Sets the two values loadData depends on; when orderBean ends up null, loadData does nothing,
     * no cost bill is fetched, and submitting only shows the error toast.
     */
    @Override
    public void initData() {
        super.initData();
        initTitleBar();
        setTitleText("记账");
        titleBar.setBackgroundResource(R.color.white);

        //派运单信息
        orderBean = JsonUtil.fromJson(getIntent().getStringExtra("orderListBean"), new com.google.gson.reflect.TypeToken<DataMap<String, Object>>() {
        }.getType());

        //派运单类型，默认0
        switchType = getIntent().getIntExtra("switchType", 0);
    }

    /**
     * The activity is registered as both listeners on all nine rows; mileage rows also get the
     * text listener, but onAmountChanged has no case for their ids.
     */
    @Override
    public void initListeners() {
        super.initListeners();
        eavView1.setOnCallBackListener(this);
        eavView2.setOnCallBackListener(this);
        eavView3.setOnCallBackListener(this);
        eavView4.setOnCallBackListener(this);
        eavView5.setOnCallBackListener(this);
        eavView6.setOnCallBackListener(this);
        eavView7.setOnCallBackListener(this);
        eavView8.setOnCallBackListener(this);
        eavView9.setOnCallBackListener(this);

        eavView1.setTextChangedListener(this);
        eavView2.setTextChangedListener(this);
        eavView3.setTextChangedListener(this);
        eavView4.setTextChangedListener(this);
        eavView5.setTextChangedListener(this);
        eavView6.setTextChangedListener(this);
        eavView7.setTextChangedListener(this);
        eavView8.setTextChangedListener(this);
        eavView9.setTextChangedListener(this);
    }

    /**
     * Called by a row before it asks for an image, so the result can be routed back to that row.
     */
    @Override
    public void setPendingViewId(int id) {
        this.pendingViewId = id;
    }

    /**
     * Both branches take bill code, truck code, times and dispatcher from the Waybill map and then
     * fetch the cost bill with the same form id and the order's license.
     */
    @Override
    public void loadData() {
        if (orderBean != null) {
            if (switchType == 0) {
                DataMap<String, Object> orderList = orderBean.getMap("Waybill");
                tvOrderNum.setText("运单编号：" + orderList.getAllString("billCode"));
                String truckCode = orderList.getAllString("truckCode");
                // The plate is split after its first character, e.g. "X12345" shows "X" and
                // "12345"; an empty code leaves both views unchanged because substring(0, 1) would
                // throw.
                if (!truckCode.isEmpty()) {
                    tvFirstCarCode.setText(truckCode.substring(0, 1));
                    tvCarCode.setText(truckCode.substring(1, truckCode.length()));
                }
                tvStartCity.setText(orderList.getAllString("loadAddress"));
                // This layout has only one line per end, so the address lines below the city lines
                // are hidden.
                tvStartAddress.setVisibility(View.GONE);
                tvEndCity.setText(orderList.getAllString("unloadAddress"));
                tvEndAddress.setVisibility(View.GONE);
                tvTimeStatus.setText(orderList.getAllString("createTime") + "创建");
                tvGoodsName.setText(orderList.getAllString("goodName"));
                tvDispatchOrder.setText("调度人:" + orderList.getAllString("creatorName"));

                //加载费用列表
                loadCostBill(1020221, orderBean.getAllString("license"));
            } else {
                DataMap<String, Object> orderList = orderBean.getMap("Waybill");
                DataMap<String, Object> orderContractList = orderBean.getMap("Contract");
                tvGoodsName.setText(orderList.getAllString("goodsName"));
                tvOrderNum.setText("运单编号：" + orderList.getAllString("billCode"));
                String truckCode = orderList.getAllString("truckCode");
                if (!truckCode.isEmpty()) {
                    tvFirstCarCode.setText(truckCode.substring(0, 1));
                    tvCarCode.setText(truckCode.substring(1, truckCode.length()));
                }
                // For non-zero switchType the city lines hold the Contract's sale and purchase
                // names, with the Waybill's loading and unloading addresses underneath.
                tvStartCity.setText(orderContractList.getAllString("saleName"));
                tvStartAddress.setText(orderList.getAllString("loadingAddress"));
                tvEndCity.setText(orderContractList.getAllString("purchaseName"));
                tvEndAddress.setText(orderList.getAllString("unloadAddress"));
                tvTimeStatus.setText(orderList.getAllString("createTime") + "创建");
                tvDispatchOrder.setText("调度人:" + orderList.getAllString("creatorName"));

                DataMap<String, Object> orderPlanList = orderBean.getMap("OrderPlan");

                //加载费用列表
                loadCostBill(1020221, orderBean.getAllString("license"));
            }
        }
    }

    @OnClick({
            R.id.tv_sure
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sure:
                submitCostBill();
                break;

        }
    }

    /**
     * Requires a fetched costBill; otherwise it shows a toast and sends nothing. Each row's
     * getKeepBean supplies CostAmount and CostInvoice, which are copied under fixed keys: row 1
     * etc, 2 lng, 3 insurance, 4 fine, 5 other, 6 load, 7 unload, 8 and 9 start and end mileage.
     * The key spellings must match what fillCostViews reads back.
     */
    public final void submitCostBill() {
        if (costBill == null) {
            showToastMessage("数据加载有误，请返回重试");
            return;
        }
        HttpParams params = new HttpParams();

        DataMap<String, Object> bean1 = eavView1.getKeepBean();
        DataMap<String, Object> bean2 = eavView2.getKeepBean();
        DataMap<String, Object> bean3 = eavView3.getKeepBean();
        DataMap<String, Object> bean4 = eavView4.getKeepBean();
        DataMap<String, Object> bean5 = eavView5.getKeepBean();
        DataMap<String, Object> bean6 = eavView6.getKeepBean();
        DataMap<String, Object> bean7 = eavView7.getKeepBean();

        DataMap<String, Object> bean8 = eavView8.getKeepBean();
        DataMap<String, Object> bean9 = eavView9.getKeepBean();

        // The edits go into the truckCostBill map taken from costBill, and the request below
        // serializes costBill as a whole.
        HashMap<String, Object> map = costBill.getMap("truckCostBill");
        map.put("costDesc", ViewUtil.getViewString(mDescNumber));//费用描述
        // The total is taken from the displayed text, so it carries the format TextUtil.getDouble
        // produced in updateTotalPrice.
        map.put("totalAmount", ViewUtil.getViewString(mTvAllPrice));//总费用
        map.put("etcAmount", bean1.getAllString("CostAmount"));
        map.put("etcInvoice", bean1.getAllString("CostInvoice"));
        map.put("fineAmount", bean4.getAllString("CostAmount"));
        map.put("fineInvoide", bean4.getAllString("CostInvoice"));
        map.put("insuranceAmount", bean3.getAllString("CostAmount"));
        map.put("insuranceInvoide", bean3.getAllString("CostInvoice"));
        map.put("lngAmount", bean2.getAllString("CostAmount"));
        map.put("lngInvoice", bean2.getAllString("CostInvoice"));
        map.put("otherAmount", bean5.getAllString("CostAmount"));
        map.put("otherInvoic", bean5.getAllString("CostInvoice"));
        map.put("loadAmount", bean6.getAllString("CostAmount"));
        map.put("loadAmountInvoice", bean6.getAllString("CostInvoice"));
        map.put("unloadAmount", bean7.getAllString("CostAmount"));
        map.put("unloadAmountInvoice", bean7.getAllString("CostInvoice"));

        map.put("startMileage", bean8.getAllString("CostAmount"));
        map.put("startMileagePicture", bean8.getAllString("CostInvoice"));
        map.put("endMileage", bean9.getAllString("CostAmount"));
        map.put("endMileagePicture", bean9.getAllString("CostInvoice"));

        map.put("startLng", ViewUtil.getViewDouble(rvStartLng));
        map.put("endLng", ViewUtil.getViewDouble(rvEndLng));
        map.put("addLng", ViewUtil.getViewDouble(rvAddLng));

        // billCode comes from the Waybill map in both branches; only platformStatus depends on
        // switchType.
        if (switchType == 0) {
            map.put("billCode", orderBean.getMap("Waybill").getAllString("billCode"));
            map.put("platformStatus", 1);
        } else {
            map.put("billCode", orderBean.getMap("Waybill").getAllString("billCode"));
            map.put("platformStatus", 2);
        }

        // This is the same form id that loadData passes to loadCostBill.
        params.put("formId", 1020221);


        // The whole cost bill travels as one JSON string under the json parameter.
        params.put("json", JsonUtil.toJson(costBill));

        // onError and onFail only defer to JsonCallback; on success an event with code 630 goes to
        // the default EventBus, the server message is shown, and the screen closes.
        com.lzy.okgo.OkGo.<ApiResponse<Object>>post("https://app.freight.example/v1/app/model/doUpsert").params(params).execute(new JsonCallback<ApiResponse<Object>>(ChargeAccountActivity.this, true) {
            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);

            }

            @Override
            public void onSuccess(Response<ApiResponse<Object>> it, String msg) {
                EventBus.getDefault().post(new MessageEvent(630));
                showToastMessage(msg);
                finish();
            }
        });
    }

    /**
     * Sums the seven fee fields, e.g. etc 120.5 plus gas 300 with the rest at 0 gives 420.5, which
     * TextUtil.getDouble formats for display.
     */
    public final void updateTotalPrice() {
        double zong = etcFee + gasFee + insuranceFee + fineFee + otherFee + loadFee + unloadFee;
        mTvAllPrice.setText(TextUtil.getDouble(zong));
    }

    /**
     * Posts the form id, the license as dataLicense and isLcf 1. On success the response's "bean"
     * map replaces costBill and is drawn into the views; on error or failure costBill keeps its
     * old value.
     */
    public void loadCostBill(int formId, String license) {
        HttpParams params = new HttpParams();
        params.put("formId", formId);
        params.put("dataLicense", license);
        params.put("isLcf", 1);

        com.lzy.okgo.OkGo.<ApiResponse<DataMap<String, Object>>>post("https://app.freight.example/v1/app/model/doSearchDetails").params(params).execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(ChargeAccountActivity.this, true) {
            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);

            }

            @Override
            public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                costBill = response.body().getData().getMap("bean");
                fillCostViews(costBill);
            }
        });
    }

    /**
     * A null bean leaves the views as they are. A signStatus of 1 marks the bill as returned: the
     * cost rows then get false as their last argument, and every input is locked further down.
     */
    public final void fillCostViews(DataMap<String, Object> bean) {
        if (bean == null) {
            return;
        }
        DataMap<String, Object> bill = bean.getMap("truckCostBill");
        //是否已回单
        boolean isReturn = bill.getInteger("signStatus") == 1 ? true : false;

        eavView1.setCostData(bill.getAllString("etcInvoice"), "路桥费", bill.getDouble("etcAmount"), !isReturn);
        eavView2.setCostData(bill.getAllString("lngInvoice"), "天然气", bill.getDouble("lngAmount"), !isReturn);
        eavView3.setCostData(bill.getAllString("insuranceInvoide"), "保险费", bill.getDouble("insuranceAmount"), !isReturn);
        eavView4.setCostData(bill.getAllString("fineInvoide"), "罚款", bill.getDouble("fineAmount"), !isReturn);
        eavView5.setCostData(bill.getAllString("otherInvoic"), "其他开支", bill.getDouble("otherAmount"), !isReturn);
        eavView6.setCostData(bill.getAllString("loadAmountInvoice"), "装货费用", bill.getDouble("loadAmount"), !isReturn);
        eavView7.setCostData(bill.getAllString("unloadAmountInvoice"), "卸货费用", bill.getDouble("unloadAmount"), !isReturn);
        //重新显示里程照片
        eavView8.setMileageData(bill.getAllString("startMileagePicture"), "开始里程", bill.getDouble("startMileage"));
        eavView9.setMileageData(bill.getAllString("endMileagePicture"), "结束里程", bill.getDouble("endMileage"));

        // A stored zero is shown as an empty field rather than "0"; any other value is shown as
        // its decimal string.
        rvStartLng.setValue(bill.getDouble("startLng") != 0 ? bill.getDoubleDecimalString("startLng") : "");
        rvEndLng.setValue(bill.getDouble("endLng") != 0 ? bill.getDoubleDecimalString("endLng") : "");
        rvAddLng.setValue(bill.getDouble("addLng") != 0 ? bill.getDoubleDecimalString("addLng") : "");

        mDescNumber.setValue(bill.getAllString("costDesc"));

        // Once signed, every row, gas field and the description are made read-only and the submit
        // button is hidden, so the bill cannot be sent again from this screen.
        if (bill.getInteger("signStatus") == 1) {

            eavView1.setIsInput(false);
            eavView2.setIsInput(false);
            eavView3.setIsInput(false);
            eavView4.setIsInput(false);
            eavView5.setIsInput(false);
            eavView6.setIsInput(false);
            eavView7.setIsInput(false);
            eavView8.setIsInput(false);
            eavView9.setIsInput(false);
            rvStartLng.setIsInput(false);
            rvEndLng.setIsInput(false);
            rvAddLng.setIsInput(false);
            mDescNumber.setIsInput(false);
            tvSure.setVisibility(View.GONE);
        }

    }

    /**
     * Routes a row's new total to its fee field by view id, then recomputes the displayed sum; the
     * mileage rows match no case, so the fees stay as they were and only the total is redrawn.
     */
    @Override
    public void onAmountChanged(View view, Editable output, Double totalAmount) {
        switch (view.getId()) {
            case R.id.eav_view_1:
                etcFee = totalAmount;
                break;
            case R.id.eav_view_2:
                gasFee = totalAmount;
                break;
            case R.id.eav_view_3:
                insuranceFee = totalAmount;
                break;
            case R.id.eav_view_4:
                fineFee = totalAmount;
                break;
            case R.id.eav_view_5:
                otherFee = totalAmount;
                break;
            case R.id.eav_view_6:
                loadFee = totalAmount;
                break;
            case R.id.eav_view_7:
                unloadFee = totalAmount;
                break;
        }
        updateTotalPrice();
    }

    /**
     * Only RESULT_OK results are handled. An album pick resolves the returned Uri to a file path,
     * while a camera shot is read from FileUtil.tempImagePath. Either path then goes to the row
     * named by pendingViewId: rows one to seven take it as an invoice image, and rows eight and
     * nine take it as a mileage image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            String imagePath = null;
            switch (requestCode) {
                case FileUtil.REQUEST_ALBUM:
                    //按返回的 Uri 取图片路径
                    imagePath = FileUtil.getPathFromUri(ChargeAccountActivity.this, data.getData());

                    if (this.pendingViewId == R.id.eav_view_1) {
                        eavView1.setInvoiceImage(imagePath);
                    } else if (this.pendingViewId == R.id.eav_view_2) {
                        eavView2.setInvoiceImage(imagePath);
                    } else if (this.pendingViewId == R.id.eav_view_3) {
                        eavView3.setInvoiceImage(imagePath);
                    } else if (this.pendingViewId == R.id.eav_view_4) {
                        eavView4.setInvoiceImage(imagePath);
                    } else if (this.pendingViewId == R.id.eav_view_5) {
                        eavView5.setInvoiceImage(imagePath);
                    } else if (this.pendingViewId == R.id.eav_view_6) {
                        eavView6.setInvoiceImage(imagePath);
                    } else if (this.pendingViewId == R.id.eav_view_7) {
                        eavView7.setInvoiceImage(imagePath);
                    } else if (this.pendingViewId == R.id.eav_view_8) {
                        eavView8.setMileageImage(imagePath);
                    } else if (this.pendingViewId == R.id.eav_view_9) {
                        eavView9.setMileageImage(imagePath);
                    }
                    break;
                case FileUtil.REQUEST_CAMERA:
                    //读取固定路径下的图片
                    Uri uri = Uri.fromFile(new File(FileUtil.tempImagePath));
                    // Building a file Uri and reading its path back yields the temp file path
                    // itself.
                    imagePath = uri.getPath();
                    if (this.pendingViewId == R.id.eav_view_1) {
                        eavView1.setInvoiceImage(imagePath);
                    } else if (this.pendingViewId == R.id.eav_view_2) {
                        eavView2.setInvoiceImage(imagePath);
                    } else if (this.pendingViewId == R.id.eav_view_3) {
                        eavView3.setInvoiceImage(imagePath);
                    } else if (this.pendingViewId == R.id.eav_view_4) {
                        eavView4.setInvoiceImage(imagePath);
                    } else if (this.pendingViewId == R.id.eav_view_5) {
                        eavView5.setInvoiceImage(imagePath);
                    } else if (this.pendingViewId == R.id.eav_view_6) {
                        eavView6.setInvoiceImage(imagePath);
                    } else if (this.pendingViewId == R.id.eav_view_7) {
                        eavView7.setInvoiceImage(imagePath);
                    } else if (this.pendingViewId == R.id.eav_view_8) {
                        eavView8.setMileageImage(imagePath);
                    } else if (this.pendingViewId == R.id.eav_view_9) {
                        eavView9.setMileageImage(imagePath);
                    }
                    break;
            }
        }
    }

}
