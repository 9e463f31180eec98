/*
 * Runs one step of a charge-account flow for a freight bill. It reads an order JSON and a
 * switchType from the host activity's intent and fetches the bill's cost detail by license. It
 * then shows the bill header and lets the user edit ETC cost rows kept in costList and drawn by
 * Account3Adapter. Row edits refresh the total, and picked photos are uploaded and stored on the
 * selected row. Submitting checks the live rows, folds them into the fetched cost data, upserts it
 * and shows a reusable dialog that either moves the host pager to page 3 or posts an event and
 * finishes the activity. loadDetailsByLicense has to succeed first, because submitAccount refuses
 * to run while truckCostData is null.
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
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.R;
import com.my.freight.adapter.Account3Adapter;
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

public class ChargeAccountFragment3 extends BaseFragment implements View.OnClickListener, ExpenseAccountView.OnPositionListener, ExpenseAccountView.OnAmountChangeListener {

    @BindView(R.id.tv_order_num)
    TextView tvOrderNum;
    @BindView(R.id.tv_first_car_code)
    TextView tvFirstCarCode;
    @BindView(R.id.tv_car_code)
    TextView tvCarCode;
    @BindView(R.id.tv_driver_name)
    TextView tvDriverName;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.rv_shipper)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_all_price)
    TextView mTvAllPrice;
    @BindView(R.id.ll_add)
    RelativeLayout llAdd;
    @BindView(R.id.rl_salesman_layout)
    MyRelativeLayout rlSaleLayout;

    private OnScrollFragmentListener scrollListener;
    /**
     * Parsed from the intent's orderListBean extra. It supplies the license for the detail fetch
     * and the optional Waybill block that submitAccount reads.
     */
    private DataMap<String, Object> orderBean;

    /**
     * Passed to the adapter when it is built. The total and validation loops skip rows whose
     * deleteFlag is -1, but the whole list, those rows included, is sent on submit.
     */
    private List<DataMap<String, Object>> costList = new ArrayList<>();
    private Account3Adapter adapter;
    private int clickPosition;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!isReady())
            return;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {  //拍摄
                // The camera result carries no URI here; the photo is read back from
                // FileUtil.tempImagePath instead.
                String path = Uri.fromFile(new File(FileUtil.tempImagePath)).getPath();
                uploadInvoice(path);
            } else if (requestCode == 100) {    //相册
                // A gallery pick returns a URI in data, and FileUtil converts it into a file path
                // for the upload.
                String path = FileUtil.getPathFromUri(getActivity(), data.getData());
                uploadInvoice(path);
            }
        }
    }

    /**
     * Read from the intent's switchType extra, which defaults to 0. The value 1 makes
     * submitAccount copy waybill fields into the payload and set platformType 2 on the bill.
     */
    private int switchType = 0;

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("记账");

        orderBean = JsonUtil.fromJson(getActivity().getIntent().getStringExtra("orderListBean"), new TypeToken<DataMap<String, Object>>() {
        }.getType());
        switchType = getActivity().getIntent().getIntExtra("switchType", 0);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        adapter = new Account3Adapter(getContext(), costList);
        mRecyclerView.setAdapter(adapter);

        // Built once and reused: each successful submit replaces its content with the server
        // message. Cancel ("下一项") scrolls to page 3; confirm ("记账完成") posts event 630 and
        // closes the activity.
        successDialog = new ConfirmDialog(getActivity()).setTitleText("记账").setContentText("此次流水已记录！").setConfirmText("记账完成").setCancelText("下一项").setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(Dialog dialog, boolean isConfirm) {
                if (!isConfirm) {
                    if (scrollListener != null)
                        scrollListener.setCurrentPage(3);
                } else {
                    EventBus.getDefault().post(new MessageEvent(630));
                    getActivity().finish();
                }
            }
        });
    }

    private ConfirmDialog successDialog;

    @Override
    public void onPositionChanged(int position) {
        clickPosition = position;
    }

    @Override
    public void onAmountChanged(View anchor, Editable editable, Double totalAmount) {
    }

    @Override
    @OnClick({R.id.ll_add, R.id.tv_sure})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add:
                adapter.addEmptyItem();
                break;
            case R.id.tv_sure:
                submitAccount();
                break;
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        adapter.setOnCarClickListener(new Account3Adapter.OnCarClickListener() {
            @Override
            public void onPriceChanged() {
                // The total is rebuilt from scratch on each change. For example, live rows of 12.5
                // and 30 plus a row flagged -1 holding 50 display 42.5.
                double total = 0;
                for (DataMap<String, Object> item : costList) {
                    if (item.getInteger("deleteFlag") != -1) {
                        total += item.getDouble("etcAmount");
                    }
                }
                mTvAllPrice.setText(TextUtil.getDouble(total));
            }

            @Override
            public void onItemSelected(int position) {
                selectedPosition = position;
            }
        });
    }

    /**
     * Index into costList of the row chosen in the adapter, starting at 0. uploadInvoice writes
     * the returned image URL to this row, so it must still point at the intended row when the
     * upload finishes.
     */
    private int selectedPosition;

    @Override
    public boolean needLogin() {
        return false;
    }

    /**
     * Compresses and watermarks the image with argument 200, then posts it as the file part with
     * type 100. On success the returned url is stored as etcInvoice on the row at
     * selectedPosition, and only that row is redrawn. A null data body shows a retry toast.
     */
    public void uploadInvoice(String path) {
        HttpParams params = new HttpParams();
        params.put("file", PickImage.compressAndWatermark(getContext(), path, 200));
        params.put("type", 100);
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://app.freight.example/v1/file/upload").params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(getContext(), true) {
            @Override
            public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String message) {
                DataMap<String, Object> data = response.body().getData();
                if (data != null) {
                    DataMap<String, Object> dataMap = costList.get(selectedPosition);
                    dataMap.put("etcInvoice", data.getAllString("url"));
                    adapter.notifyItemChanged(selectedPosition);
                } else {
                    ToastUtils.showToast(getContext(), "图片上传失败，请重试");
                }
            }

            @Override
            public void onError(String s) {
                super.onError(s);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }
        });
    }

    /**
     * Holds the bean map from the detail fetch. submitAccount mutates this same object and sends
     * it back, so nothing can be submitted until it is loaded.
     */
    private DataMap<String, Object> truckCostData;

    /**
     * Does nothing when the intent carried no parsable order. The form id is the same one
     * submitAccount posts to.
     */
    public void loadDetailsByLicense() {
        if (orderBean != null)
            fetchDetails(1490331, orderBean.getAllString("license"));
    }

    /**
     * Asks for the record matching the form id and license, with isLcf set to 1. On success it
     * keeps the response's bean map as truckCostData and renders it through showBill.
     */
    public void fetchDetails(int formId, String license) {
        HttpParams params = new HttpParams();
        params.put("formId", formId);
        params.put("dataLicense", license);
        params.put("isLcf", 1);
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://app.freight.example/v1/app/model/doSearchDetails").params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(getActivity(), true) {
            @Override
            public void onError(String s) {
                super.onError(s);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }

            @Override
            public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String message) {
                truckCostData = response.body().getData().getMap("bean");
                showBill(truckCostData);
            }
        });
    }

    /**
     * Fills the header from the truckCostBill sub-map and then seeds the cost rows. It returns
     * early when no bean came back.
     */
    private void showBill(DataMap<String, Object> data) {
        if (data == null) {
            return;
        }
        DataMap<String, Object> item = data.getMap("truckCostBill");
        tvOrderNum.setText("运单编号：" + item.getAllString("billCode"));
        String truckCode = item.getAllString("truckCode");
        // Splits the plate so its first character has its own view. For example, "A12345" shows
        // "A" and "12345". An empty code leaves both views unchanged.
        if (!truckCode.isEmpty()) {
            tvFirstCarCode.setText(truckCode.substring(0, 1));
            tvCarCode.setText(truckCode.substring(1, truckCode.length()));
        }
        tvDriverName.setText("驾驶员：" + item.getAllString("driverName") + " " + item.getAllString("driverTel"));

        // When signStatus is 1, the submit and add controls are hidden and setPower(false) is
        // called on rlSaleLayout.
        if (item.getInteger("signStatus") == 1) {
            tvSure.setVisibility(View.GONE);
            llAdd.setVisibility(View.GONE);
            rlSaleLayout.setPower(false);
        }


        List<DataMap<String, Object>> etcList = data.getList("truckCostEtcList");
        if (etcList != null && etcList.size() > 0) {
            adapter.addItem(etcList.get(0));
        }
        costList.clear();
        adapter.notifyDataSetChanged();

        // A nonzero listId fetches the stored rows for that id. A zero listId starts the list with
        // one blank row instead.
        if (item.getInteger("listId") != 0) {
            loadEtcList(item.getInteger("listId"));
        } else {
            adapter.addEmptyItem();
        }
    }

    /**
     * Replaces the adapter's data with the fetched rows. A null or empty result falls back to a
     * single blank row.
     */
    public void loadEtcList(int listId) {
        HttpParams params = new HttpParams();
        params.put("listId", listId);
        OkGo.<ApiResponse<List<DataMap<String, Object>>>>get("https://app.freight.example/v1/app/cost/getCostEtcList").params(params)
                .execute(new JsonCallback<ApiResponse<List<DataMap<String, Object>>>>(getActivity(), true) {
            @Override
            public void onError(String s) {
                super.onError(s);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }

            @Override
            public void onSuccess(Response<ApiResponse<List<DataMap<String, Object>>>> response, String message) {
                List<DataMap<String, Object>> data = response.body().getData();
                if (data != null && data.size() > 0) {
                    adapter.setData(data);
                } else {
                    adapter.addEmptyItem();
                }
            }
        });
    }

    private void submitAccount() {
        if (truckCostData == null) {
            showToastMessage("数据加载有误，请返回重试");
            return;
        }
        // Checks only live rows and stops at the first failure. A row with payType 0 or etcAmount
        // 0 shows a toast and returns before any request is sent.
        for (DataMap<String, Object> item : costList) {
            if (item.getInteger("deleteFlag") != -1) {
                if (item.getInteger("payType") == 0) {
                    showToastMessage("请选择支付方式");
                    return;
                } else if (item.getDouble("etcAmount") == 0) {
                    showToastMessage("请输入金额");
                    return;
                }
            }
        }

        // The full row list replaces truckCostEtcList in the payload that is serialised below.
        truckCostData.put("truckCostEtcList", costList);
        DataMap<String, Object> waybill = orderBean.getMap("Waybill");
        // Runs only when switchType is 1 and the order's Waybill has a non-empty loadingAddress.
        // The key names change on the way: loadingAddress is written as loadAddress, and goodsName
        // as goodName.
        if (waybill != null && !waybill.getAllString("loadingAddress").isEmpty() && switchType == 1) {
            HashMap<String, Object> billWaybill = truckCostData.getMap("waybill");
            billWaybill.put("loadAddress", waybill.getAllString("loadingAddress"));
            billWaybill.put("goodName", waybill.getAllString("goodsName"));
        }

        HashMap<String, Object> truckCostBill = truckCostData.getMap("truckCostBill");
        if (switchType == 1) {
            truckCostBill.put("platformType", 2);
        }
        HttpParams params = new HttpParams();
        params.put("formId", 1490331);
        // The whole cost data goes up as one JSON string, under the same form id that fetchDetails
        // used to load it.
        params.put("json", JsonUtil.toJson(truckCostData));
        OkGo.<ApiResponse<Object>>post("https://app.freight.example/v1/app/model/doUpsert").params(params)
                .execute(new JsonCallback<ApiResponse<Object>>(getActivity(), true) {
            @Override
            public void onError(String s) {
                super.onError(s);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }

            @Override
            public void onSuccess(Response<ApiResponse<Object>> response, String message) {
                // The server's message replaces the dialog's default text before it is shown.
                successDialog.setContentText(message);
                successDialog.show();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_charge_account3;
    }

    @Override
    public void loadData() {
    }

    /**
     * The host sets this listener. Without it, choosing the dialog's cancel button only dismisses
     * the dialog without moving to page 3.
     */
    public void setOnScrollFragmentListener(OnScrollFragmentListener listener) {
        scrollListener = listener;
    }
}
