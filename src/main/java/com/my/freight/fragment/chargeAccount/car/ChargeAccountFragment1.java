/*
 * A fragment page that loads one truck cost bill for the order passed in the activity intent,
 * shows its fixed ETC, LNG and other amounts and four editable expense rows, keeps a running
 * total, and saves the edited bill back. initData reads the order and switchType from the intent
 * and builds the confirm dialog. loadData then fetches the details, and fillBill writes them into
 * the views and amount fields. Each row edit flows through onAmountChanged into updateTotal. Photo
 * picks are routed through pendingViewId and onActivityResult. submitCost copies the rows into the
 * loaded billData and posts it, and on success the dialog either switches page or finishes the
 * activity.
 */
package com.my.freight.fragment.chargeAccount.car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.my.freight.R;
import com.my.freight.common.util.TextUtil;
import com.my.freight.common.util.ViewUtil;
import com.my.freight.common.view.tableview.TitleRowEditView;
import com.my.freight.view.ExpenseAccountView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.google.gson.reflect.TypeToken;
import shared.freight.core.base.listener.OnScrollFragmentListener;
import shared.freight.core.base.fragment.BaseFragment;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.widget.dialog.ConfirmDialog;
import shared.freight.core.base.util.FileUtil;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * The two ExpenseAccountView interfaces let all four expense rows report photo picks and amount
 * edits back to this fragment.
 */
public class ChargeAccountFragment1 extends BaseFragment implements View.OnClickListener,
        ExpenseAccountView.OnPhotoPickListener, ExpenseAccountView.OnTextChangedListener {


    @BindView(R.id.tv_order_num)
    public TextView tvOrderNum;
    @BindView(R.id.tv_first_car_code)
    public TextView tvFirstCarCode;
    @BindView(R.id.tv_car_code)
    public TextView tvCarCode;
    @BindView(R.id.tv_driver_name)
    public TextView tvDriverName;
    @BindView(R.id.tv_value1)
    public TextView tvValue1;
    @BindView(R.id.tv_value2)
    public TextView tvValue2;
    @BindView(R.id.tv_value3)
    public TextView tvValue3;
    @BindView(R.id.tv_sure)
    public TextView tvSure;

    @BindView(R.id.eav_view_1)
    public ExpenseAccountView eavView1;
    @BindView(R.id.eav_view_2)
    public ExpenseAccountView eavView2;
    @BindView(R.id.eav_view_3)
    public ExpenseAccountView eavView3;
    @BindView(R.id.eav_view_4)
    public ExpenseAccountView eavView4;
    @BindView(R.id.tv_all_price)
    public TextView mTvAllPrice;
    @BindView(R.id.rv_desc_number)
    public TitleRowEditView mDescNumber;


    /**
     * Set by the host through setOnScrollFragmentListener. Every use checks it for null, so page
     * switches are skipped silently when no host has set it.
     */
    public OnScrollFragmentListener scrollListener;
    /**
     * The id of the row that last asked for a photo. It stays set until the next request and
     * decides which row receives the result in onActivityResult.
     */
    public int pendingViewId;

    /**
     * The four row amounts come from onAmountChanged, and the ETC, LNG and other amounts come from
     * fillBill. All start at 0.0, so a total shown before loading counts only the rows.
     */
    public double eavAmount1, eavAmount2, eavAmount3, eavAmount4, etcAmount, lngAmount, otherAmount;
    public ConfirmDialog confirmDialog;
    /**
     * billData is the "bean" map from the last successful detail fetch and stays null until then;
     * submitCost refuses to run without it. orderMap is the order parsed from the intent.
     */
    public DataMap<String,Object> billData,orderMap;
    /**
     * A value of 1 adds the order's loading address and goods name and sets platformType in the
     * submit payload. Intent.getIntExtra falls back to 0 when the extra is absent.
     */
    public int switchType=0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_charge_account1;
    }

    @Override
    public boolean isLazyLoad() {
        return false;
    }

    @Override
    public void initData() {
        super.initData();
        setTitleText("记账");

        // loadData and reloadDetail both skip the fetch when this map is null.
        orderMap =JsonUtil.fromJson(getActivity().getIntent().getStringExtra("orderListBean"), new TypeToken<DataMap<String,Object>>(){}.getType());
        switchType=getActivity().getIntent().getIntExtra("switchType",0);
        // Built once and reused for every save; submitCost replaces its content text with the
        // server message before showing it.
        confirmDialog = new ConfirmDialog(getActivity())
                .setTitleText("记账")
                .setContentText("此次流水已记录！")
                .setConfirmText("记账完成")
                .setCancelText("下一项")
                .setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(Dialog dialog, boolean isPositive) {
                        // "下一项" scrolls to the next page; "记账完成" posts 630 and closes.
                        if (!isPositive) {
                            if (scrollListener!=null)scrollListener.setCurrentPage(1);
                        } else {
                            // Posts the event before finishing, so subscribers still receive it
                            // after this page closes.
                            EventBus.getDefault().post(new MessageEvent(630));
                            getActivity().finish();
                        }
                    }
                });
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // Both listener kinds are registered on every row. Without them onItemSelected and
        // onAmountChanged never fire, and the total never updates.
        eavView1.setOnCallBackListener(this);
        eavView2.setOnCallBackListener(this);
        eavView3.setOnCallBackListener(this);
        eavView4.setOnCallBackListener(this);
        eavView1.setTextChangedListener(this);
        eavView2.setTextChangedListener(this);
        eavView3.setTextChangedListener(this);
        eavView4.setTextChangedListener(this);
    }

    @Override
    public void onItemSelected(int picViewId) {
        // Only records which row wants a photo; the image path itself arrives later in
        // onActivityResult.
        pendingViewId = picViewId;
    }

    @Override
    public void onAmountChanged(View view, Editable s, Double amount) {
        // Dispatches on the reporting row's id. Example: rows 1 and 2 report 10 and 20 and the
        // rest stay 0, so updateTotal sums 30 plus the three loaded amounts.
        switch (view.getId()) {
            case R.id.eav_view_1:
                eavAmount1 = amount;
                break;
            case R.id.eav_view_2:
                eavAmount2 = amount;
                break;
            case R.id.eav_view_3:
                eavAmount3 = amount;
                break;
            case R.id.eav_view_4:
                eavAmount4 = amount;
                break;
            default:
                break;
        }
        updateTotal();
    }

    public final void updateTotal() {
        // Adds all seven amounts on each call. Example: rows 10, 20, 0, 0 with ETC 5, LNG 0 and
        // other 2.5 give 37.5, which TextUtil.getDouble formats for display.
        mTvAllPrice.setText(TextUtil.getDouble(eavAmount1 + eavAmount2 + eavAmount3 + eavAmount4+etcAmount+lngAmount+otherAmount));
    }
    public void reloadDetail(){
        // Repeats loadData's request. Form id 1490231 and the order's license pick the bill to
        // load.
        if (orderMap!=null)
            fetchDetail(1490231,orderMap.getAllString("license"));
    }
    @Override
    public void loadData() {
        if (orderMap!=null)
            fetchDetail(1490231,orderMap.getAllString("license"));
    }

    public void fetchDetail(int formId, String dataLicense) {
        // Sends formId, dataLicense and isLcf=1 as form parameters.
        HttpParams params = new HttpParams();
        params.put("formId", formId);
        params.put("dataLicense", dataLicense);
        params.put("isLcf", 1);
        OkGo.<ApiResponse<DataMap<String,Object>>>post("https://api.freight.example/v1/app/model/doSearchDetails")
                .params(params).execute(new JsonCallback<ApiResponse<DataMap<String,Object>>>(getActivity(),true) {
            @Override
            public void onSuccess(Response<ApiResponse<DataMap<String,Object>>> response, String msg) {
                // Replaces billData on every successful fetch, so a later submit works on the
                // latest bill.
                billData=response.body().getData().getMap("bean");
                fillBill(billData);
            }

            @Override
            public void onFail(int state, String msg) {
                // Failures and errors only run JsonCallback's default handling; billData and the
                // views keep their previous values.
                super.onFail(state, msg);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
            }
        });
    }
    public final void fillBill(DataMap<String,Object> data){
        if (data==null)return;
        // The bill fields sit under "truckCostBill" in the bean; submitCost writes back under the
        // same key.
        DataMap<String,Object> bill=data.getMap("truckCostBill");
        tvOrderNum.setText("运单编号："+bill.getAllString("billCode"));
        String carcode=bill.getAllString("truckCode");
        // The plate is split after its first character, so "A12345" shows "A" and "12345". An
        // empty code is skipped so that substring is not called on it.
        if (!carcode.isEmpty()){
            tvFirstCarCode.setText(carcode.substring(0,1));
            tvCarCode.setText(carcode.substring(1,carcode.length()));
        }
        tvDriverName.setText("驾驶员："+bill.getAllString("driverName")+" "+bill.getAllString("driverTel"));
        // The three fixed amounts are shown as decimal strings and also stored as doubles, because
        // updateTotal uses the stored values.
        tvValue1.setText(bill.getDoubleDecimalString("etcAmount"));
        tvValue2.setText(bill.getDoubleDecimalString("lngAmount"));
        tvValue3.setText(bill.getDoubleDecimalString("otherAmount"));
        etcAmount=bill.getDouble("etcAmount");
        lngAmount=bill.getDouble("lngAmount");
        otherAmount=bill.getDouble("otherAmount");
        // Each row gets its invoice value, a fixed label and its amount. The server keys
        // "insuranceInvoide" and "fineInvoide" are written back under the same names.
        eavView1.setAmountInfo(bill.getAllString("loadAmountInvoice"),"装货费用",bill.getDouble("loadAmount"));
        eavView2.setAmountInfo(bill.getAllString("unloadAmountInvoice"),"卸货费用",bill.getDouble("unloadAmount"));
        eavView3.setAmountInfo(bill.getAllString("insuranceInvoide"),"信息费",bill.getDouble("insuranceAmount"));
        eavView4.setAmountInfo(bill.getAllString("fineInvoide"),"罚款",bill.getDouble("fineAmount"));
        mDescNumber.setValue(bill.getAllString("costDesc"));
        // A bill with signStatus 1 becomes read-only: rows and description stop taking input, and
        // the submit button is hidden so submitCost cannot be reached from it. Any other status
        // leaves the page editable.
        if (bill.getInteger("signStatus")==1){
            eavView1.setIsInput(false);
            eavView2.setIsInput(false);
            eavView3.setIsInput(false);
            eavView4.setIsInput(false);
            mDescNumber.setIsInput(false);
            tvSure.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera branch never reads data and takes the image from FileUtil.tempImagePath. A result
        // whose pendingViewId matches no row is dropped.
        if (resultCode == Activity.RESULT_OK) {
            // 100: picked from album, 1000: taken with camera
            if (requestCode == 100) {
                // An album result gives a content Uri, which FileUtil resolves to a file path.
                String picPath = FileUtil.getPathFromUri(getActivity(), data.getData());
                if (pendingViewId == R.id.eav_view_1) {
                    eavView1.setImagePath(picPath);
                } else if (pendingViewId == R.id.eav_view_2) {
                    eavView2.setImagePath(picPath);
                } else if (pendingViewId == R.id.eav_view_3) {
                    eavView3.setImagePath(picPath);
                } else if(pendingViewId == R.id.eav_view_4) {
                    eavView4.setImagePath(picPath);
                }
            } else if (requestCode == 1000) {
                // A camera result is read from the fixed temp path, turned into a file Uri, and
                // back into a path string.
                String picPath = Uri.fromFile(new File(FileUtil.tempImagePath)).getPath();
                if (pendingViewId == R.id.eav_view_1) {
                    eavView1.setImagePath(picPath);
                } else if (pendingViewId == R.id.eav_view_2) {
                    eavView2.setImagePath(picPath);
                } else if (pendingViewId == R.id.eav_view_3) {
                    eavView3.setImagePath(picPath);
                } else if(pendingViewId == R.id.eav_view_4) {
                    eavView4.setImagePath(picPath);
                }
            }
        }
    }

    /**
     * Handles the three layout rows and the submit button. ll_layout1 moves to page 2, ll_layout2
     * to page 1 and ll_layout3 to page 3.
     */
    @OnClick({R.id.ll_layout1,R.id.ll_layout2,R.id.ll_layout3,R.id.tv_sure})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_layout1:
                if (scrollListener!=null)scrollListener.setCurrentPage(2);
                break;
            case R.id.ll_layout2:
                if (scrollListener!=null)scrollListener.setCurrentPage(1);
                break;
            case R.id.ll_layout3:
                if (scrollListener!=null)scrollListener.setCurrentPage(3);
                break;
            case R.id.tv_sure://完成
                submitCost();
                break;
        }
    }
    public final void submitCost(){
        if (billData==null){
            showToastMessage("数据加载有误，请返回重试");
            return;
        }
        HttpParams params = new HttpParams();
        // Each row's getKeepBean supplies its "CostAmount" and "CostInvoice" entries, which are
        // copied below under the bill's own key names.
        DataMap<String,Object>
                loadCost=eavView1.getKeepBean(),
                unloadCost=eavView2.getKeepBean(),
                infoCost=eavView3.getKeepBean(),
                fineCost=eavView4.getKeepBean();

        HashMap<String,Object> bill=billData.getMap("truckCostBill");
        bill.put("costDesc",ViewUtil.getViewString(mDescNumber));
        // Amounts are put as strings read through getAllString, not as the doubles that fillBill
        // stored.
        bill.put("loadAmount",loadCost.getAllString("CostAmount"));
        bill.put("loadAmountInvoice",loadCost.getAllString("CostInvoice"));
        bill.put("unloadAmount",unloadCost.getAllString("CostAmount"));
        bill.put("unloadAmountInvoice",unloadCost.getAllString("CostInvoice"));
        bill.put("insuranceAmount",infoCost.getAllString("CostAmount"));
        bill.put("insuranceInvoide",infoCost.getAllString("CostInvoice"));
        bill.put("fineAmount",fineCost.getAllString("CostAmount"));
        bill.put("fineInvoide",fineCost.getAllString("CostInvoice"));
        // orderWaybill comes from the order passed in, waybill from the loaded bill. Loading details
        // are copied only when switchType is 1 and the order's loading address is non-empty.
        DataMap<String,Object> orderWaybill = orderMap.getMap("Waybill");
        // The order's loading address and goods name are copied only when switchType is 1 and that
        // address is non-empty.
        if (orderWaybill!=null&&!orderWaybill.getAllString("loadingAddress").isEmpty()) {
            if (switchType==1){
                HashMap<String,Object> waybill =billData.getMap("waybill");
                waybill.put("loadAddress",orderWaybill.getAllString("loadingAddress"));
                waybill.put("goodName",orderWaybill.getAllString("goodsName"));
            }
        }
        if (switchType==1){
            // Set whenever switchType is 1, even when the address copy above was skipped.
            bill.put("platformType",2);
        }

        params.put("formId",1490231);
        // The whole billData map, including the edited "truckCostBill" and any "waybill" changes,
        // is serialized as the "json" parameter.
        params.put("json", JsonUtil.toJson(billData));

        OkGo.<ApiResponse<Object>>post("https://api.freight.example/v1/app/model/doUpsert")
                .params(params).execute(new JsonCallback<ApiResponse<Object>>(getActivity(),true){
            @Override
            public void onSuccess(Response<ApiResponse<Object>> response, String msg) {

                // Shows the server's message in place of the default text. The user's choice is
                // handled by the listener set in initData.
                confirmDialog.setContentText(msg);
                confirmDialog.show();
            }

            @Override
            public void onFail(int state, String msg) {
                super.onFail(state, msg);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
            }
        });

    }


    /**
     * Called by the host that owns the pager; until then, page-switch requests are dropped.
     */
    public void setOnScrollFragmentListener(OnScrollFragmentListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
