/*
 * Shows one truck cost bill with an editable list of fuel cost rows, and submits the edited bill
 * to the server. initViews reads the order JSON and switchType from the host activity's intent and
 * sets up Account2Adapter over costItems. An outside caller starts loading with loadOrderDetail,
 * which fetches the bill into detailBean and then fills the rows through showBill and
 * loadCostList, and fetches the station list for the adapter. Adapter callbacks record which row
 * and which image is being picked before onActivityResult uploads it. saveForm checks every row
 * that is not flagged deleted, writes the rows back into detailBean and posts the whole bean.
 */
package com.my.freight.fragment.chargeAccount.car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.R;
import com.my.freight.adapter.Account2Adapter;
import com.my.freight.common.util.PickImage;
import com.my.freight.common.util.TextUtil;
import com.my.freight.common.util.ToastUtils;
import com.my.freight.view.ExpenseAccountView;
import com.my.freight.view.MyRelativeLayout;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChargeAccountFragment2 extends BaseFragment implements View.OnClickListener, ExpenseAccountView.OnPositionChangedListener, ExpenseAccountView.OnItemEditListener {
    @BindView(R.id.tv_order_num)
    public TextView tvOrderNum;
    @BindView(R.id.tv_first_car_code)
    public TextView tvFirstCarCode;
    @BindView(R.id.tv_car_code)
    public TextView tvCarCode;
    @BindView(R.id.tv_driver_name)
    public TextView tvDriverName;
    @BindView(R.id.tv_sure)
    public TextView tvSure;
    @BindView(R.id.rv_shipper)
    public RecyclerView mRecyclerView;
    @BindView(R.id.tv_all_price)
    public TextView mTvAllPrice;
    @BindView(R.id.ll_add)
    public RelativeLayout llAdd;
    @BindView(R.id.rl_salesman_layout)
    public MyRelativeLayout rlSaleLayout;
    public Account2Adapter adapter;
    /**
     * The same list is given to Account2Adapter in initViews, and this fragment reads it by index,
     * sums it and clears it expecting the adapter to show the change, so it must stay this one
     * instance.
     */
    public List<DataMap<String, Object>> costItems = new ArrayList<>();
    public ConfirmDialog resultDialog;
    /**
     * clickType is 1 for an invoice image and 2 for a mileage image, and clickPosition is the row
     * index; uploadInvoice reads both only when the upload response arrives. switchType 1 changes
     * what saveForm writes.
     */
    public int position, clickType, clickPosition, switchType = 0;
    public OnScrollFragmentListener scrollListener;
    /**
     * Stays null until loadFormDetails succeeds; saveForm refuses to submit while it is null.
     */
    public DataMap<String, Object> detailBean;
    /**
     * Parsed from the intent extra "orderListBean"; loadOrderDetail does nothing while it is null.
     */
    public DataMap<String, Object> orderBean;

    @Override
    public void onPositionChanged(int position) {
        this.position = position;
    }

    public ChargeAccountFragment2() {
        // Required empty public constructor
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_charge_account2;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("记账");
        orderBean = JsonUtil.fromJson(getActivity().getIntent().getStringExtra("orderListBean"),
                new com.google.gson.reflect.TypeToken<DataMap<String, Object>>() {
                }.getType());
        // Falls back to 0 when the extra is absent, which skips both switchType 1 branches in
        // saveForm.
        switchType = getActivity().getIntent().getIntExtra("switchType", 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // initListeners dereferences adapter, so it relies on initViews having run before it.
        adapter = new Account2Adapter(getContext(), costItems);
        mRecyclerView.setAdapter(adapter);
        // The negative button ("下一项") scrolls the host to index 2, and only if a listener was
        // set. The positive one ("记账完成") posts event 630 and closes the activity.
        resultDialog = new ConfirmDialog(getActivity()).setTitleText("记账").setContentText("此次流水已记录！").setConfirmText("记账完成").setCancelText("下一项").setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(Dialog dialog, boolean isPositive) {
                if (!isPositive) {
                    if (scrollListener != null)
                        scrollListener.setCurrentPage(2);
                } else {
                    EventBus.getDefault().post(new MessageEvent(630));
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before the fragment reports ready are dropped, so no upload starts.
        if (!isReady()) return;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100://相册
                    // The gallery result gives a content Uri, which is turned into a file path
                    // before compressing and uploading.
                    String path = FileUtil.getPathFromUri(getActivity(), data.getData());
                    uploadInvoice(path);
                    break;
                // Camera result: the image is read from the fixed FileUtil.tempImagePath, not from the
                // returned intent.
                case 1000://相机拍照
                    Uri fromFile = Uri.fromFile(new File(FileUtil.tempImagePath));
                    uploadInvoice(fromFile.getPath());
                    break;
            }
        }
    }

    /**
     * The ButterKnife binding class also routes these two ids here through debounced listeners.
     */
    @OnClick({R.id.ll_add, R.id.tv_sure})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                saveForm();
                break;
            case R.id.ll_add://添加
                // Adds a row to the adapter; saveForm checks it like any other row unless it is
                // flagged deleted.
                adapter.addItem();
                break;
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        adapter.setOnCarClickListener(new Account2Adapter.CarClickListener() {
            @Override
            public void onInvoiceClick(int position) {
                // Only records which image the next upload fills; the pick itself is not started
                // here.
                clickType = 1;
                clickPosition = position;
            }

            @Override
            public void onMileageClick(int position) {
                clickType = 2;
                clickPosition = position;
            }

            @Override
            public void onTotalChanged() {
                // Sums lngAmount over rows whose deleteFlag is not -1; rows of 100 (flag 0), 50
                // (flag -1) and 30.5 (flag 0) give 130.5.
                double all = 0;
                for (DataMap<String, Object> item : costItems) {
                    if (item.getInteger("deleteFlag") != -1) {
                        all += item.getDouble("lngAmount");
                    }
                }
                mTvAllPrice.setText(TextUtil.getDouble(all));
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean isLazyLoad() {
        return false;
    }

    /**
     * The host sets this so the dialog's negative button can move it to page 2; without it that
     * button only closes the dialog.
     */
    public void setOnScrollFragmentListener(OnScrollFragmentListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onItemEdited(View v, Editable s, Double value) {

    }

    /**
     * 保存
     */
    public final void saveForm() {
        // detailBean comes from loadFormDetails, so saving before that request succeeds only shows
        // a toast.
        if (detailBean == null) {
            showToastMessage("数据加载有误，请返回重试");
            return;
        }
        // Stops at the first failing row with a toast; rows whose deleteFlag is -1 are skipped
        // here.
        for (DataMap<String, Object> item : costItems) {
            if (item.getInteger("deleteFlag") != -1) {
                if (item.getInteger("payType") == 0) {
                    showToastMessage("请选择支付方式");
                    return;
                }
                // 支付方式为 2 时必须选择加注站
                if (item.getInteger("payType") == 2) {
                    if (item.getInteger("shopId") == 0) {
                        showToastMessage("请选择加注站");
                        return;
                    }
                }
                // The checks compare with exactly 0, so an empty or zero amount, quantity or
                // mileage blocks saving.
                if (item.getDouble("lngAmount") == 0) {
                    showToastMessage("请输入燃气费用");
                    return;
                }
                if (item.getDouble("lngNumber") == 0) {
                    showToastMessage("请输入加注数量");
                    return;
                }
                if (item.getInteger("mileageNum") == 0) {
                    showToastMessage("请输入仪表盘里程");
                    return;
                }
            }
        }
        // The whole list goes in, rows flagged -1 included, so deleted rows reach the server as
        // flags.
        detailBean.put("truckCostLngList", costItems);
        DataMap<String, Object> wayBillBean = orderBean.getMap("Waybill");
        // The waybill loading address and goods name are copied into the bean's nested waybill
        // only when switchType is 1 and the order's waybill has a non-empty loading address.
        if (wayBillBean != null && !wayBillBean.getAllString("loadingAddress").isEmpty()) {
            if (switchType == 1) {
                HashMap<String, Object> waybill = detailBean.getMap("waybill");
                waybill.put("loadAddress", wayBillBean.getAllString("loadingAddress"));
                waybill.put("goodName", wayBillBean.getAllString("goodsName"));
            }
        }
        HashMap<String, Object> truckCostBill = detailBean.getMap("truckCostBill");
        // With switchType 1 the bill is also marked with platformType 2.
        if (switchType == 1) {
            truckCostBill.put("platformType", 2);
        }
        HttpParams params = new HttpParams();
        params.put("formId", 1490431);
        // The whole detail bean, now holding the edited rows, is sent as one JSON string under
        // form 1490431.
        params.put("json", JsonUtil.toJson(detailBean));
        OkGo.<ApiResponse<Object>>post("https://api.freight.example/v1/app/model/doUpsert")
                .params(params)
                .execute(new JsonCallback<ApiResponse<Object>>(getActivity(), true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<Object>> response, String msg) {
                        // The server's message replaces the dialog's default text before it is
                        // shown.
                        resultDialog.setContentText(msg);
                        resultDialog.show();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                    }
                });
    }

    /**
     * 加载加注列表
     */
    public void loadCostList(int listId) {
        HttpParams params = new HttpParams();
        params.put("listId", listId);
        OkGo.<ApiResponse<List<DataMap<String, Object>>>>get("https://api.freight.example/v1/app/cost/getCostLngList")
                .params(params)
                .execute(new JsonCallback<ApiResponse<List<DataMap<String, Object>>>>(getActivity(), true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<List<DataMap<String, Object>>>> response, String msg) {
                        List<DataMap<String, Object>> list = response.body().getData();
                        // A missing or empty list still leaves one blank row for the user to fill
                        // in.
                        if (list != null && list.size() > 0) {
                            adapter.addItems(list);
                        } else adapter.addItem();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                    }
                });
    }

    /**
     * 加载账单详情
     */
    public void loadOrderDetail() {
        // Both requests start together, with no ordering between them; the station list can reach
        // the adapter before or after the rows.
        if (orderBean != null) {
            loadFormDetails(1490431, orderBean.getAllString("license"));
            loadFormOptions();
        }
    }

    /**
     * 获取表单选项列表
     */
    public final void loadFormOptions() {
        HttpParams params = new HttpParams();
        params.put("formId", 1490431);
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://api.freight.example/v1/app/model/initFormSelect")
                .params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                        DataMap<String, Object> map = response.body().getData();
                        // The options map holds the selectable stations under the "shopId" key.
                        List<DataMap<String, Object>> data = map.getList("shopId");
                        adapter.setShopList(data);
                    }

                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                });
    }

    /**
     * 加载表单详情 展示
     */
    public void loadFormDetails(int formId, String license) {
        HttpParams params = new HttpParams();
        params.put("formId", formId);
        // The order's license value identifies which record of the form to load.
        params.put("dataLicense", license);
        params.put("isLcf", 1);
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://api.freight.example/v1/app/model/doSearchDetails")
                .params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(getActivity(), true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                        DataMap<String, Object> map = response.body().getData();
                        // Only the nested "bean" map is kept; this is the object saveForm later
                        // edits and posts.
                        detailBean = map.getMap("bean");
                        showBill(detailBean);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                    }
                });
    }

    /**
     * 车次信息展示
     */
    public final void showBill(DataMap<String, Object> fillBean) {
        if (fillBean == null) return;
        DataMap<String, Object> bill = fillBean.getMap("truckCostBill");
        tvOrderNum.setText("运单编号：" + bill.getAllString("billCode"));
        String truckCode = bill.getAllString("truckCode");
        if (!truckCode.isEmpty()) {
            // The first character goes to one view and the rest to another; "AB1234" shows "A" and
            // "B1234".
            tvFirstCarCode.setText(truckCode.substring(0, 1));
            tvCarCode.setText(truckCode.substring(1, truckCode.length()));
        }
        tvDriverName.setText("驾驶员：" + bill.getAllString("driverName") + " " + bill.getAllString("driverTel"));
        if (bill.getInteger("signStatus") == 1) { // 已签收，隐藏操作入口
            tvSure.setVisibility(View.GONE);
            llAdd.setVisibility(View.GONE);
            // Besides hiding the save and add controls, the layout's setPower is turned off for a
            // signed bill.
            rlSaleLayout.setPower(false);
        }
        List<DataMap<String, Object>> list = fillBean.getList("truckCostLngList");
        // Clearing first keeps a repeated showBill from appending rows to those already shown.
        costItems.clear();
        adapter.notifyDataSetChanged();
        if (list != null && list.size() > 0) {
            // The first row of the detail's own list goes to the adapter through setDefaultItem
            // before any rows are loaded or added.
            adapter.setDefaultItem(list.get(0));
        }
        // A non-zero listId fetches the saved rows; 0 adds a single blank row.
        if (bill.getInteger("listId") != 0)
            loadCostList(bill.getInteger("listId"));
        else adapter.addItem();
    }

    /**
     * 图片上传
     */
    public void uploadInvoice(String path) {
        HttpParams params = new HttpParams();
        // The picked image is compressed and watermarked before upload, with 200 passed through as
        // given.
        params.put("file", PickImage.compressAndWatermark(getContext(), path, 200));
        params.put("type", 100);
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://api.freight.example/v1/file/upload")
                .params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(getContext(), true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                        DataMap<String, Object> dataMap = response.body().getData();
                        if (dataMap != null) {
                            // The URL goes into lngInvoice for clickType 1 or mileageUrl for
                            // clickType 2; any other clickType writes nothing, yet row
                            // clickPosition is still refreshed.
                            switch (clickType) {
                                case 1://发票
                                    costItems.get(clickPosition).put("lngInvoice", dataMap.getAllString("url"));
                                    break;
                                case 2://仪表盘
                                    costItems.get(clickPosition).put("mileageUrl", dataMap.getAllString("url"));
                                    break;
                            }
                            adapter.notifyItemChanged(clickPosition);
                        } else
                            ToastUtils.showToast(getContext(), "图片上传失败，请重试");
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                    }
                });

    }
}
